/*
 * Drives the parcel screens through Robolectric against the backend that Device.startBackend
 * starts, reading what the user would see. openLists logs in, opens the list screen and waits
 * until both tabs have rows, and the tests then read rows through column and single views through
 * text. The first test checks both tabs, loading one more page at the end of the list, and the
 * month filter. The second opens a collected parcel's detail and follows its call and rules
 * actions. The third searches by phone and by waybill number.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.module.express.ExpressDetailActivity_;
import com.obberel.service.module.express.ExpressMainActivity_;
import com.obberel.service.module.express.ExpressSearchActivity_;
import com.obberel.service.module.express.PreExpressSearchActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/** Parcels: the lists by month, one parcel's detail, and the search, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

	/**
	 * Shared by every helper and test; setUp makes a fresh one for each test.
	 */
	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
	}

	/** Opens the parcel lists from the home tab and waits for both tabs' first page. */
	private Activity openLists() {
		// The user whose phone appears in the waiting rows and in the phone search below.
		device.login("13800000001", "123456");
		// The home tab's parcel entry; follow() returns the screen it started, which must be the
		// list screen.
		device.click(R.id.ll_layout_have);
		Activity lists = device.follow();
		assertEquals(ExpressMainActivity_.class, lists.getClass());
		// Gives start-up 600 ms, then polls until each tab has more than one item, since a count
		// of 1 is what a tab with no parcels shows (see the month filter below).
		device.idle(600);
		device.waitUntil(() -> list(lists, 0).getCount() > 1 && list(lists, 1).getCount() > 1);
		return lists;
	}

	/** The page of tab 0 (waiting) or 1 (collected). */
	private static View page(Activity lists, int tab) {
		// The tab number is the pager's child index, so both pages must already be attached, which
		// openLists waits for.
		return ((ViewPager) lists.findViewById(R.id.pager)).getChildAt(tab);
	}

	private static ListView list(Activity lists, int tab) {
		// The pull-to-refresh wrapper holds the real ListView, and all counts and adapter reads go
		// through that inner list.
		return ((PullToRefreshListView) page(lists, tab).findViewById(R.id.cc_lv)).getListView();
	}

	/** The texts of a view in each row of a list, as the rows are drawn. */
	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Leaves out the footer views, so only parcel rows are read.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built fresh by getView with no recycled view, so the texts come from the
			// adapter's data and not from what is on screen.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void listsShowWaitingAndCollectedParcels_pullUpLoadsMore_monthMenuFilters() {
		Activity lists = openLists();
		ListView waiting = list(lists, 0);
		// Three waiting parcels in the order served, the third past its time; that one parcel is
		// the overdue count of 1 checked next.
		assertEquals(List.of("YT1000000001", "ZT3000000002", "SF5000000003"), column(waiting, R.id.tv_number_value));
		assertEquals(List.of("待取", "待取", "超时"), column(waiting, R.id.tv_time));
		assertEquals("13800000001", column(waiting, R.id.tv_tel_value).get(0));
		// The home tab's badge counts the same overdue parcels.
		assertEquals("1", BaseApplication.getReflushPageInfo().getOvertimeExp());

		ListView collected = list(lists, 1);
		// The first page of the collected tab holds 10 rows, and collected rows show no time text.
		assertEquals(10, column(collected, R.id.tv_number_value).size());
		assertEquals("", column(collected, R.id.tv_time).get(0));
		// Scrolled to the end: the list reports that it has come to rest there.
		collected.setSelection(collected.getCount() - 1);
		// Lets the selection settle before the rest-at-end call below, which goes to the view two
		// levels up from the list, the one that listens for scrolling and loads the next page.
		device.idle(100);
		((AbsListView.OnScrollListener) collected.getParent().getParent()).onScrollStateChanged(collected,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page adds a single row, taking the count from 10 to 11.
		device.waitUntil(() -> column(collected, R.id.tv_number_value).size() == 11);

		// Two months back: no parcels in either tab.
		device.click(R.id.ll_month);
		// The month menu is a popup window, so its list is read from the latest popup shown.
		ListView months = (ListView) shadowOf(device.app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		// Four entries: item 0 is all months and item 1 is this month (both used below), so item 3
		// is two months back.
		assertEquals(4, months.getCount());
		months.performItemClick(null, 3, 3);
		// Both tabs drop to a count of 1, and the prompts checked next confirm that no parcels are
		// shown.
		device.waitUntil(() -> waiting.getCount() == 1 && collected.getCount() == 1);
		assertEquals(View.VISIBLE, page(lists, 0).findViewById(R.id.lp_prompt).getVisibility());
		assertEquals("无记录", ((TextView) page(lists, 1).findViewById(R.id.lp_prompt_title)).getText().toString());

		// This month: the waiting parcels (stored 2, 30 and 80 hours ago) stored since it began.
		List<String> thisMonth = new ArrayList<String>();
		// Codes and storage ages are paired by index.
		String[] codes = { "YT1000000001", "ZT3000000002", "SF5000000003" };
		int[] hours = { 2, 30, 80 };
		for (int i = 0; i < codes.length; i++) {
			// Keeps a parcel only if its storage time falls in the current month. For example, run
			// at 01:00 on the 2nd: 2 hours back is still this month, but 30 and 80 hours back fall
			// in the previous one, leaving only YT1000000001.
			if (YearMonth.from(LocalDateTime.now().minusHours(hours[i])).equals(YearMonth.now())) {
				thisMonth.add(codes[i]);
			}
		}
		device.click(R.id.ll_month);
		months.performItemClick(null, 1, 1);
		// The label is built from the current month's number, so this check holds in any month.
		assertEquals(YearMonth.now().getMonthValue() + "月 ", ((TextView) lists.findViewById(R.id.tv_month)).getText().toString());
		device.waitUntil(() -> column(waiting, R.id.tv_number_value).equals(thisMonth));

		// "All" brings every parcel back.
		device.click(R.id.ll_month);
		months.performItemClick(null, 0, 0);
		// All three waiting parcels return.
		device.waitUntil(() -> column(waiting, R.id.tv_number_value).size() == 3);
		assertEquals("默认", ((TextView) lists.findViewById(R.id.tv_month)).getText().toString());
	}

	@Test
	public void detailShowsTheParcel_callButtonDialsTheReceiver_rulesLinkOpensThePage() {
		Activity lists = openLists();
		// Opens the first collected parcel.
		list(lists, 1).performItemClick(null, 0, 0);
		Activity detail = device.follow();
		assertEquals(ExpressDetailActivity_.class, detail.getClass());
		// Waits for the detail to load; this is the first row of the collected tab.
		device.waitUntil(() -> "YT1000000004".equals(text(detail, R.id.tv_number)));
		assertEquals("已取件详情", text(detail, R.id.tv_Title));
		assertEquals("13800000001", text(detail, R.id.tv_tel));
		assertEquals("市民中心云柜", text(detail, R.id.tv_name));
		assertEquals("广东省深圳市福田区福中三路市民中心B区东侧", text(detail, R.id.tv_address));
		assertEquals("否", text(detail, R.id.tv_extended));
		// A collected parcel shows the pickup-time row. Its three time fields are checked only
		// against the date-time pattern, because their values depend on when the test runs.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_have_time).getVisibility());
		for (int id : new int[] { R.id.tv_into_time, R.id.tv_have_time, R.id.tv_extended_time }) {
			assertTrue(text(detail, id).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		}

		// The call icon opens a dialog. Its first list entry dials the receiver, and the call
		// intent is caught as the next started activity instead of being placed.
		device.click(R.id.iv_call);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbc_list)).performItemClick(null, 0, 0);
		Intent call = shadowOf(device.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		device.click(R.id.tv_rules);
		Intent rules = shadowOf(device.app).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), rules.getComponent().getClassName());
		// The rules address comes from the logged-in user's data, so it is read from there rather
		// than written into the test.
		assertEquals(BaseApplication.getUserInfo().getExplain().getOvertime(), rules.getStringExtra("url"));
	}

	@Test
	public void searchByPhoneOrWaybill_groupOfOneOpensTheDetail_noMatchSaysSo() {
		openLists();
		device.click(R.id.iv_rightImages);
		Activity search = device.follow();
		assertEquals(ExpressSearchActivity_.class, search.getClass());
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.listView)).getListView();

		// A five-character query is refused on the screen before any request; the check needs more
		// than five.
		search(search, "13800");
		assertEquals("运单号/手机号必须在5位以上", Device.toast());

		// By phone: one group holding all 14 of the user's parcels; a tap opens it.
		search(search, "13800000001");
		// Waits until the result list has drawn more than one child; child 0 is then the group for
		// this phone.
		device.waitUntil(() -> results.getChildCount() > 1);
		View group = results.getChildAt(0);
		assertEquals("13800000001", text(group, R.id.tv_number));
		assertEquals("14 条结果", text(group, R.id.tv_result));
		// Tapping a group with many results expands it in place into its 14 parcel rows instead of
		// opening a screen.
		results.performItemClick(group, 0, 0);
		ViewGroup parcels = (ViewGroup) group.findViewById(R.id.rl_item);
		assertEquals(14, parcels.getChildCount());
		assertEquals("SF5000000003", text(parcels.getChildAt(2), R.id.tv_no));
		// The third row's detail is started with expid 1003, the id the backend gives this parcel.
		parcels.getChildAt(2).performClick();
		Intent detail = shadowOf(device.app).getNextStartedActivity();
		assertEquals("1003", detail.getStringExtra("expid"));

		// By waybill number: a group of one opens its parcel at once.
		search(search, "SF5000000003");
		device.waitUntil(() -> "1 条结果".equals(text(results.getChildAt(0), R.id.tv_result)));
		// A group with one result opens its parcel's detail at once, unlike the phone group above.
		results.performItemClick(results.getChildAt(0), 0, 0);
		assertEquals(ExpressDetailActivity_.class, device.follow().getClass());
		device.waitUntil(() -> "SF5000000003".equals(text(device.current, R.id.tv_number)));
		// This parcel is still waiting and extended, so it carries the other title, not the
		// collected one from the previous test.
		assertEquals("是", text(device.current, R.id.tv_extended));
		assertEquals("未取件详情", text(device.current, R.id.tv_Title));

		// The detail screen is on top, so current is pointed back at the search screen; typing and
		// clicking then act there.
		device.current = search;
		search(search, "YD8000000001");
		device.waitUntil(() -> search.findViewById(R.id.lp_prompt).getVisibility() == View.VISIBLE);
		assertEquals("没有相符的结果~", text(search, R.id.lp_prompt_title));
		// The prompt stands over the previous result and hides it.
		assertEquals(PixelFormat.OPAQUE, search.findViewById(R.id.lp_prompt).getBackground().getOpacity());

		// The other title-bar icon (iv_rightImage, not iv_rightImages) leaves for the pre-search
		// screen.
		device.click(R.id.iv_rightImage);
		assertEquals(PreExpressSearchActivity_.class, device.follow().getClass());
	}

	/** Types the text into the search field and presses the keyboard's search key. */
	private void search(Activity search, String text) {
		device.type(R.id.et_search, text);
		((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// idle(0) runs what the search key posted, so callers can check a toast right after.
		device.idle(0);
	}

	private static String text(Activity activity, int id) {
		// Searches the window's whole decor view, so views outside the content area, such as the
		// title bar, are found too.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		// A null view gives null instead of throwing, so waitUntil can poll a list whose child 0
		// is not drawn yet.
		return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
	}
}
