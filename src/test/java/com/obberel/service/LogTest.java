/*
 * Checks the balance and points logs, a record's detail page and the coupons screen in
 * Robolectric, mostly opening them from the main screen after login. Lists are read through the
 * adapter of the PullToRefreshListView whose id is search_lv. waitForRows polls until the count
 * without footers matches, row rebuilds a single row view, and text and fields turn views into
 * strings that are compared whole. Paging is driven by telling the pull-to-refresh view that a
 * scroll came to rest with the last row in view. Expected times are built from LocalDate.now(),
 * and inFlight reads Volley's queue by reflection, so a test can wait for pending requests to
 * finish.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.module.account.BalanceActivity_;
import com.obberel.service.module.account.BalanceDetailActivity_;
import com.obberel.service.module.account.BalanceInfoActivity_;
import com.obberel.service.module.account.CouponsEditorActivity_;
import com.obberel.service.module.account.MyCouponsActivity_;
import com.obberel.service.volleyutil.RequestManager;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Set;

/** The balance log, the points log, a record's page and the coupons, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

	/**
	 * A new Device for each test, made after the backend starts.
	 */
	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
	}

	@Test
	public void balanceLogPagesFiltersIncomeAndOpensARecord() {
		device.login("13800000001", "123456");
		device.click(R.id.tv_balance);
		Activity log = device.follow();
		assertEquals(BalanceActivity_.class, log.getClass());
		assertEquals("收支明细", text(log, R.id.tv_Title));
		// The first page holds ten rows; row 0 is a spending of 2.50.
		ListView list = waitForRows(log, 10);
		assertEquals("-2.50", text(row(list, 0), R.id.ib_state));
		assertEquals("消费", text(row(list, 0), R.id.ib_title));

		// Scrolled to the end, the list asks for the next page.
		list.setSelection(9);
		// idle(100) lets the list lay out with row 9 in view before the scroll-state call checks
		// where the list stands.
		device.idle(100);
		((PullToRefreshListView) log.findViewById(R.id.search_lv)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page adds two rows, for 12 in all.
		waitForRows(log, 12);

		log.findViewById(R.id.ll_title).performClick();
		// Tapping the title opens a filter popup, which is the latest popup Robolectric saw.
		PopupWindow filter = shadowOf(device.app).getLatestPopupWindow();
		filter.getContentView().findViewById(R.id.ll_choose_get).performClick();
		// Only income is left: two rows, and the title changes with the filter.
		waitForRows(log, 2);
		assertEquals("收入明细", text(log, R.id.tv_Title));
		assertEquals("+20.00", text(row(list, 0), R.id.ib_state));
		assertEquals("充值", text(row(list, 1), R.id.ib_title));

		// Row 0 is the 20.00 recharge; its page lists its fields in order, with the time set 12
		// days before today.
		list.performItemClick(row(list, 0), 0, 0);
		Activity record = device.follow();
		assertEquals(BalanceDetailActivity_.class, record.getClass());
		assertEquals("流水号 EB000005|类型 充值|收入 20.00元|时间 " + LocalDate.now().minusDays(12) + " 11:30:00|备注 账户充值",
				fields(record));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void balanceLogShorterThanTheScreenAsksForTheNextPageAtRest() {
		device.login("13800000001", "123456");
		device.click(R.id.tv_balance);
		Activity log = device.follow();
		ListView list = waitForRows(log, 10);
		device.idle(100);
		// All ten rows fit on the screen: the list comes to rest with its last row in view.
		((PullToRefreshListView) log.findViewById(R.id.search_lv)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Coming to rest is still enough to ask for the second page.
		waitForRows(log, 12);
	}

	@Test
	public void pointsLogListsTheUsersPointRecords() {
		device.login("13800000001", "123456");
		device.click(R.id.rb_me);
		device.click(R.id.sl_integrals);
		Activity log = device.follow();
		assertEquals(BalanceActivity_.class, log.getClass());
		assertEquals("积分明细", text(log, R.id.tv_Title));
		// Six point records; row 0 is yesterday's +5 record.
		ListView list = waitForRows(log, 6);
		View first = row(list, 0);
		assertEquals("每日签到|收入|+5|" + LocalDate.now().minusDays(1) + " 08:30:12", text(first, R.id.ib_title) + "|"
				+ text(first, R.id.ib_form) + "|" + text(first, R.id.ib_state) + "|" + text(first, R.id.ib_time));
		assertEquals("-10", text(row(list, 4), R.id.ib_state));
	}

	@Test
	public void recordPageShowsASpendingRecordsFields() {
		device.login("13800000001", "123456");
		// Opens the record page directly from the record's JSON rather than from a list row.
		ActivityToActivity.toActivity(device.current, 10013, "{\"eboxlogid\":\"EB000012\",\"consumetime\":\"2024-05-01 18:20:05\","
				+ "\"seqflag\":\"1\",\"consumevalue\":\"-2.50\",\"moneytype\":\"0\",\"paytype\":\"余额支付\",\"content\":\"存件费\"}");
		Activity record = device.follow();
		assertEquals(BalanceInfoActivity_.class, record.getClass());
		assertEquals("收支详情", text(record, R.id.tv_Title));
		// Each field on the page comes from that JSON: the id, the value shown as spending, the
		// time and the content as the note.
		assertEquals("流水号 EB000012|类型 消费|支出 -2.50元|时间 2024-05-01 18:20:05|消费源类型 普通|备注 存件费", fields(record));
	}

	@Test
	public void couponsShowTheirUsesAndTotal_theRulesLinkOpensTheRules() {
		// a use of another money type is not one of the coupons' uses
		Device.stored("coupons").add(JSON.parseObject(
				"{\"account\":\"13800000001\",\"moneytype\":\"2\",\"consumeValue\":\"5.00\",\"consumeTime\":\"{today-1} 08:00:00\"}"));
		device.login("13800000001", "123456");
		device.click(R.id.rb_me);
		// The account tab asks whether the user has coupons; the user taps once it has its answer.
		device.waitUntil(() -> inFlight().isEmpty());
		device.click(R.id.sl_coupons);
		Activity coupons = device.follow();
		assertEquals(MyCouponsActivity_.class, coupons.getClass());
		// The total is 8.00 over three rows, so the record with moneytype 2 added above is counted
		// in neither.
		device.waitUntil(() -> "共计: 8.00 元".equals(text(coupons, R.id.tv_total)));
		ListView list = waitForRows(coupons, 3);
		assertEquals("3.00|存件抵用|" + LocalDate.now().minusDays(6) + " 10:12:44", text(row(list, 0), R.id.tv_moeny) + "|"
				+ text(row(list, 0), R.id.tv_desc) + "|" + text(row(list, 0), R.id.tv_datetime));
		// With rows present, the empty prompt stays gone.
		assertEquals(View.GONE, coupons.findViewById(R.id.lp_prompt).getVisibility());

		coupons.findViewById(R.id.tv_rightText).performClick();
		Activity rules = device.follow();
		assertEquals(CouponsEditorActivity_.class, rules.getClass());
		assertEquals("规则说明", text(rules, R.id.tv_Title));
	}

	@Test
	public void emptyLogsShowTheirPrompts() {
		// A second account whose logs and coupons are empty.
		device.login("13800000002", "123456");
		// type 1 opens the balance log and type 0 the points log, each with its own empty prompt.
		Activity balance = device.open(BalanceActivity_.intent(device.app).type("1").get());
		device.waitUntil(() -> balance.findViewById(R.id.lp_prompt).getVisibility() == View.VISIBLE);
		assertEquals("没有充值过，记录为空~", text(balance, R.id.lp_prompt_title));

		Activity points = device.open(BalanceActivity_.intent(device.app).type("0").get());
		device.waitUntil(() -> points.findViewById(R.id.lp_prompt).getVisibility() == View.VISIBLE);
		assertEquals("亲，你还没有收支明细哦！", text(points, R.id.lp_prompt_title));

		Activity coupons = device.open(MyCouponsActivity_.intent(device.app).ishavecoupon(false).get());
		// With ishavecoupon false, the prompt is already visible without waiting for any request.
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.lp_prompt).getVisibility());
		assertEquals("在终端充值会送优惠券\n         快去充值吧", text(coupons, R.id.lp_prompt_title));
	}

	/** The requests the app has sent that have not had their reply yet. */
	private static Set<?> inFlight() {
		try {
			// mCurrentRequests is Volley's private set of requests that have been added and not
			// yet finished; a rename surfaces as IllegalStateException.
			Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
			f.setAccessible(true);
			// RequestManager's static queue, which the app's requests go through.
			return (Set<?>) f.get(RequestManager.mRequestQueue);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the screen's list holds this many rows, and returns it. */
	private ListView waitForRows(Activity activity, int rows) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.search_lv)).getListView();
		// Polled, so a list that is still loading or paging is waited on; footers such as a
		// loading row are left out of the count.
		device.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	/** The row at this position as the list draws it. */
	private static View row(ListView list, int position) {
		// A null convertView gives a new view each call, showing the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The title and text of each field the record's page shows, joined: "title text|...". */
	private static String fields(Activity record) {
		// bi_lin holds one child per field, each with a title view and a text view.
		LinearLayout lines = (LinearLayout) record.findViewById(R.id.bi_lin);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lines.getChildCount(); i++) {
			out.append(i > 0 ? "|" : "").append(text(lines.getChildAt(i), R.id.ibi_title)).append(' ')
					.append(text(lines.getChildAt(i), R.id.ibi_text));
		}
		return out.toString();
	}
}
