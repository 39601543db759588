/*
 * Exercises the older parcel, search, grab, sign-in and plain screens. Tests log in on the older
 * login screen, then open screens either with ActivityToActivity.toActivity from device.current or
 * by starting the Intent that ActivityToActivity.getIntent builds. Helpers turn list rows and
 * detail rows into lists of strings, so assertions compare plain text. Several expectations depend
 * on the clock: the backend's parcels were stored a fixed number of hours ago, so waitingIn works
 * out at run time which month holds them.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.code.CaptureActivity_;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.libs.wheel.WheelView;
import com.obberel.service.module.account.LoginActivity_;
import com.obberel.service.module.body.ComplainActivity_;
import com.obberel.service.module.body.GrabMailActivity_;
import com.obberel.service.module.body.MailInfoActivity_;
import com.obberel.service.module.body.MyGrabActivity_;
import com.obberel.service.module.body.MyMailAtivity_;
import com.obberel.service.module.body.SearchListActivity_;
import com.obberel.service.module.body.SearchMailActivity_;
import com.obberel.service.module.body.SeeSendMailActivity_;
import com.obberel.service.module.body.SendInfoAcivity_;
import com.obberel.service.module.body.SendMailActivity_;
import com.obberel.service.module.body.SignActivity_;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.module.gui.SelectArkActivity_;
import com.obberel.service.widget.CustomerWheelDialog;
import com.obberel.service.widget.DialogTips;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/** The older screens of module/body and module/gui, reached through ActivityToActivity's codes. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

	/**
	 * Tests set device.current to choose the screen that later click and type calls act on, for
	 * example moving back to the parcel list after visiting the detail.
	 */
	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
	}

	/** Logs in on the older log-in screen: the older screens' user "name" is the phone number. */
	private void login() {
		device.open(new Intent(device.app, LoginActivity_.class));
		device.type(R.id.login_phone, "13800000001");
		device.type(R.id.login_pwd, "123456");
		device.click(R.id.btn_next);
		// Waits for the screen the login opens, so later open calls start from it as
		// device.current.
		device.waitForNext();
	}

	/** Opens the screen of a code as the app does, from the current screen. */
	private Activity open(int code, String... values) {
		// Starts from device.current, so callers must first point current at the screen that
		// should launch the next one.
		ActivityToActivity.toActivity(device.current, code, values);
		// The test for code 10019 expects null here because no screen starts.
		return device.follow();
	}

	/** Opens the screen of a code with the intent the app makes for it, as from a push or a link. */
	private Activity start(int code) {
		// Passes empty strings as the other two arguments.
		return device.open(ActivityToActivity.getIntent(device.app, "", code, ""));
	}

	private static ListView list(Activity screen, int id) {
		// Rows are read from the inner ListView that the pull-to-refresh wrapper holds.
		return ((PullToRefreshListView) screen.findViewById(id)).getListView();
	}

	/** The texts of a view in each row of a list, as the rows are drawn. */
	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Footer rows are left out of the count, and each remaining row is drawn fresh by getView
		// with no recycled view.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}

	/** Scrolls the list to its end, where the next page loads. */
	private void scrollToEnd(ListView list) {
		// Selecting the last row and letting 100 ms pass lays the list out at its end before the
		// idle scroll state is sent.
		list.setSelection(list.getCount() - 1);
		// The scroll listener is taken from the list's grandparent view; an idle state reported
		// there at the end asks for the next page.
		device.idle(100);
		((AbsListView.OnScrollListener) list.getParent().getParent()).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The rows of the detail screen. */
	private static List<String> rows(Activity detail) {
		List<String> texts = new ArrayList<String>();
		// Each child of mi_lin is one row, read by its imi_title text.
		ViewGroup lin = (ViewGroup) detail.findViewById(R.id.mi_lin);
		for (int i = 0; i < lin.getChildCount(); i++) {
			texts.add(text(lin.getChildAt(i), R.id.imi_title));
		}
		return texts;
	}

	/** The stand-in's parcels still in the cabinet (stored 2, 30 and 80 hours ago) stored in the month. */
	private static List<String> waitingIn(YearMonth month) {
		List<String> codes = new ArrayList<String>();
		// Because hours are counted back from now, the month is decided at run time. At 10:00 on
		// the 2nd, 2 and 30 hours back still fall in this month, while 80 hours back lands in the
		// month before, so this month lists the first two codes.
		String[] waiting = { "YT1000000001", "ZT3000000002", "SF5000000003" };
		int[] hours = { 2, 30, 80 };
		for (int i = 0; i < waiting.length; i++) {
			if (YearMonth.from(LocalDateTime.now().minusHours(hours[i])).equals(month)) {
				// The prefix matches how the list draws the waybill number.
				codes.add("单号：" + waiting[i]);
			}
		}
		return codes;
	}

	@Test
	public void myMail_listsByStatusAndMonthWithCounts_rowOpensTheDetailAndItsRules() {
		login();
		// Code 10003 with an empty value opens the parcel list.
		Activity mail = open(10003, "");
		assertEquals(MyMailAtivity_.class, mail.getClass());
		ListView lv = list(mail, R.id.mm_lv);
		List<String> waiting = waitingIn(YearMonth.now());
		// Waits until both the rows and the waiting count match the list worked out from the
		// clock.
		device.waitUntil(() -> column(lv, R.id.imm_num).equals(waiting)
				&& String.valueOf(waiting.size()).equals(text(mail, R.id.mm_no)));
		assertEquals("待取件", column(lv, R.id.imm_tag).get(0));
		// The collected count is read from the screen instead of fixed; the total must then equal
		// waiting plus collected.
		int collected = Integer.parseInt(text(mail, R.id.mm_yes));
		assertEquals("0", text(mail, R.id.mm_unusual));
		assertEquals(String.valueOf(waiting.size() + collected), text(mail, R.id.mm_total));

		// 已取件: the latest first, as many as counted.
		device.click(R.id.mm_tab3);
		// Switching to the collected tab must load exactly as many rows as the header counted.
		device.waitUntil(() -> column(lv, R.id.imm_num).size() == collected);
		assertEquals("单号：YT1000000004", column(lv, R.id.imm_num).get(0));
		assertEquals("派件员取件完成", column(lv, R.id.imm_tag).get(0));

		lv.performItemClick(null, 0, 0);
		// follow returns the detail screen started by the row click.
		Activity detail = device.follow();
		assertEquals(MailInfoActivity_.class, detail.getClass());
		// The detail rows arrive asynchronously.
		device.waitUntil(() -> !rows(detail).isEmpty());
		assertEquals(List.of("运单号：YT1000000004", "快递公司：圆通速递", "收件人电话：13800000001", "云柜名称：市民中心云柜",
				"云柜地址：广东省深圳市福田区福中三路市民中心B区东侧", "是否超期：否"), rows(detail).subList(0, 6));
		// Only the year prefix is checked, since the exact stored time depends on the clock.
		assertTrue(text(detail, R.id.mi_into).startsWith("入柜时间：" + LocalDate.now().getYear()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mi_exit).getVisibility());
		((ViewGroup) detail.findViewById(R.id.mi_lin)).getChildAt(5).findViewById(R.id.imi_notice).performClick();
		// The notice on the sixth row, the overdue row, starts a web screen with the user's
		// overtime rule URL.
		Intent rules = shadowOf(device.app).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), rules.getComponent().getClassName());
		assertEquals(BaseApplication.getUserInfo().getExplain().getOvertime(), rules.getStringExtra("url"));

		// The month wheel: its earliest month, with the waiting parcels stored in it.
		device.current = mail;
		// current had moved to the detail, so it is set back before these clicks so they reach the
		// parcel list.
		device.click(R.id.mm_tab1);
		device.click(R.id.mm_time);
		// getInstant returns the wheel dialog that the click showed.
		CustomerWheelDialog wheel = CustomerWheelDialog.getInstant();
		// It offers this month and up to two before it in the same year.
		int back = Math.min(3, YearMonth.now().getMonthValue()) - 1;
		((WheelView) wheel.findViewById(R.id.wv_center)).setCurrentItem(back);
		wheel.findViewById(R.id.tv_sure).performClick();
		// The month matches the wheel index: in February back is 1 and selects January, and in May
		// back is 2 and selects March.
		YearMonth month = YearMonth.now().minusMonths(back);
		// The label has no zero padding, so for March it ends in 3月.
		assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", text(mail, R.id.mm_time));
		List<String> earlier = waitingIn(month);
		// The list reloads for the chosen month, and its rows and count must match waitingIn for
		// that month.
		device.waitUntil(() -> column(lv, R.id.imm_num).equals(earlier)
				&& String.valueOf(earlier.size()).equals(text(mail, R.id.mm_no)));
	}

	@Test
	public void myMail_madeAnewWhileTheMonthWheelIsOpen_theNewScreensMonthOpensItsOwnWheel() {
		login();
		// Built with an ActivityController so the screen can be recreated while the dialog shows.
		ActivityController<MyMailAtivity_> screen = Robolectric.buildActivity(MyMailAtivity_.class,
				ActivityToActivity.getIntent(device.app, "", 10003, "")).setup();
		device.current = screen.get();
		device.click(R.id.mm_time);
		CustomerWheelDialog first = CustomerWheelDialog.getInstant();
		// Turned while the wheel is open: the screen is made anew.
		device.current = screen.recreate().get();
		device.click(R.id.mm_time);
		CustomerWheelDialog wheel = CustomerWheelDialog.getInstant();
		// A different wheel that is showing means the new screen did not reuse the old screen's
		// instance.
		assertTrue(wheel != first && wheel.isShowing());
		int back = Math.min(3, YearMonth.now().getMonthValue()) - 1;
		((WheelView) wheel.findViewById(R.id.wv_center)).setCurrentItem(back);
		wheel.findViewById(R.id.tv_sure).performClick();
		YearMonth month = YearMonth.now().minusMonths(back);
		// Reads through device.current because the recreated screen replaced the first one.
		Activity mail = device.current;
		assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", text(mail, R.id.mm_time));
		List<String> earlier = waitingIn(month);
		ListView lv = list(mail, R.id.mm_lv);
		device.waitUntil(() -> column(lv, R.id.imm_num).equals(earlier)
				&& String.valueOf(earlier.size()).equals(text(mail, R.id.mm_no)));
	}

	@Test
	public void searchMail_typedOrScannedWaybill_pagedResultsOpenTheDetail() {
		login();
		Activity mail = open(10003, "");
		// The right-hand image in the title bar opens the search screen.
		mail.findViewById(R.id.iv_rightImage).performClick();
		Activity search = device.follow();
		assertEquals(SearchMailActivity_.class, search.getClass());

		// Typed: part of a waybill number, held by 12 parcels, 10 a page.
		device.type(R.id.sm_num, "YT10000000");
		device.click(R.id.sm_next);
		Activity results = device.follow();
		assertEquals(SearchListActivity_.class, results.getClass());
		ListView lv = list(results, R.id.search_lv);
		device.idle(600);
		device.waitUntil(() -> column(lv, R.id.imm_num).size() == 10);
		// Scrolling to the end loads the second page, which adds the remaining 2 rows to make 12.
		scrollToEnd(lv);
		device.waitUntil(() -> column(lv, R.id.imm_num).size() == 12);

		// Scanned: the scanner's result fills the field.
		device.current = search;
		// Clears the typed prefix so that only the scanner's result fills the field.
		device.type(R.id.sm_num, "");
		device.click(R.id.sm_camera);
		Intent scan = shadowOf(device.app).getNextStartedActivity();
		assertEquals(CaptureActivity_.class.getName(), scan.getComponent().getClassName());
		// Hands back the scanner's reply for request code 1, with the waybill in the result extra.
		shadowOf(search).receiveResult(scan, 1, new Intent().putExtra("result", "SF5000000003"));
		device.click(R.id.sm_next);
		Activity scanned = device.follow();
		ListView one = list(scanned, R.id.search_lv);
		device.idle(600);
		device.waitUntil(() -> column(one, R.id.imm_num).equals(List.of("单号：SF5000000003")));
		one.performItemClick(null, 0, 0);
		Activity detail = device.follow();
		// The detail screen is opened with the parcel's id, 1003, as the expid extra.
		assertEquals("1003", detail.getIntent().getStringExtra("expid"));
		// SF5000000003 is the parcel stored 80 hours ago, and the test expects it marked overdue.
		device.waitUntil(() -> rows(detail).contains("是否超期：是"));
	}

	@Test
	public void grabOrders_countDownForAnHour_listOpensTheSender() {
		// Started straight from its intent, without any login.
		Activity grab = start(10006);
		assertEquals(GrabMailActivity_.class, grab.getClass());
		ListView orders = list(grab, R.id.gm_lv);
		// Nine orders, each with its own countdown label.
		assertEquals(9, column(orders, R.id.igm_time).size());
		// 100 seconds less the countdown's first tick, on start.
		assertEquals("  1:39", column(orders, R.id.igm_time).get(0));
		device.idle(1000);
		// One simulated second later the first label has dropped by one second.
		assertEquals("  1:38", column(orders, R.id.igm_time).get(0));

		device.click(R.id.tv_rightText);
		Activity mine = device.follow();
		assertEquals(MyGrabActivity_.class, mine.getClass());
		ListView grabbed = list(mine, R.id.mg_lv);
		assertEquals(List.of(" 待取件", " 派送中", " 已完成", " 已完成"), column(grabbed, R.id.myg_state));
		// Opens the second grabbed order, and its sender screen follows.
		grabbed.performItemClick(null, 1, 1);
		Activity sender = device.follow();
		assertEquals(SendInfoAcivity_.class, sender.getClass());
		assertEquals("寄件人详情", text(sender, R.id.tv_Title));
		// No number to call: the call button starts nothing.
		device.click(R.id.si_call);
		assertNull(shadowOf(device.app).getNextStartedActivity());

		// An hour of simulated time ends the countdown: the first label shows the end text and the
		// grab screen finishes itself.
		device.idle(60 * 60 * 1000);
		assertEquals("  抢单结束", column(orders, R.id.igm_time).get(0));
		assertTrue(grab.isFinishing());
	}

	@Test
	public void grabOrders_countdownStopsOnceTheScreenIsLeft() {
		// Built through a controller so the test can pause, stop and destroy it.
		ActivityController<GrabMailActivity_> controller = Robolectric.buildActivity(GrabMailActivity_.class,
				ActivityToActivity.getIntent(device.app, "", 10006, "")).setup();
		ListView orders = list(controller.get(), R.id.gm_lv);
		controller.get().findViewById(R.id.iv_back).performClick();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		device.idle(2000);
		// Two more simulated seconds after destruction leave the first label at 1:39, so no tick
		// ran once the screen was gone.
		assertEquals("  1:39", column(orders, R.id.igm_time).get(0));
	}

	@Test
	public void oldSignIn_showsPointsAndDays_signsTodayAndCountsUp() {
		login();
		// Code 10017 opens the older sign-in screen.
		Activity sign = open(10017, "");
		assertEquals(SignActivity_.class, sign.getClass());
		device.waitUntil(() -> !text(sign, R.id.sb_date1).isEmpty());
		// After the date strip fills, one more second lets the other figures settle.
		device.idle(1000);
		assertEquals("120", text(sign, R.id.sign_total));
		assertEquals("签到", text(sign, R.id.sign_state));
		assertEquals("+5 积分", text(sign, R.id.sign_num));
		// Today's cell uses month.day with no zero padding, for example 3.7 for the seventh of
		// March.
		assertEquals(LocalDate.now().getMonthValue() + "." + LocalDate.now().getDayOfMonth(), text(sign, R.id.sb_date1));

		device.click(R.id.sign_next);
		device.waitUntil(() -> "已签到".equals(text(sign, R.id.sign_state)));
		device.idle(1000);
		// The earlier 120 plus the 5 points just earned.
		assertEquals("125", text(sign, R.id.sign_total));
		device.click(R.id.sign_next);
		// A second tap is refused on the screen itself, so the toast is read without waiting.
		assertEquals("今天的签到完成了", Device.toast());

		// The stand-in keeps today's sign-in.
		Activity again = open(10017, "");
		device.waitUntil(() -> "已签到".equals(text(again, R.id.sign_state)));
		device.idle(1000);
		assertEquals("125", text(again, R.id.sign_total));
	}

	@Test
	public void plainPages_openAndShowTheirLayouts() {
		// Code 10004 opens the send screen, whose layout holds the instructions text.
		Activity send = start(10004);
		assertEquals(SendMailActivity_.class, send.getClass());
		assertTrue(texts(send).contains("寄件请到附近的云柜，在柜机上选择“我要寄件”，按提示放入快件。"));
		assertTrue(texts(device.open(new Intent(device.app, ComplainActivity_.class))).contains("投诉建议"));
		assertTrue(texts(device.open(new Intent(device.app, SeeSendMailActivity_.class))).contains("暂无寄件记录"));
		Activity ark = device.open(new Intent(device.app, SelectArkActivity_.class));
		assertTrue(texts(ark).contains("请选择要使用的云柜箱格"));
		device.click(R.id.btn_settlement);
		// The settlement button on the cabinet picker neither closes it nor starts another screen.
		assertTrue(!ark.isFinishing() && shadowOf(device.app).getNextStartedActivity() == null);
	}

	@Test
	public void activityToActivity_opensEachCodesScreen_anUnknownCodeOffersTheUpdate() throws Exception {
		login();
		Activity home = device.current;
		// Each entry holds a code, the simple class name of the screen it must open and, for some
		// codes, the value passed with it. {base} is replaced by the backend's URL so the web page
		// loads from it.
		String[][] codes = { { "10001", "PayPhoneActivity_" }, { "10002", "WebActivity_", "{base}/files/page.html" },
				{ "10003", "MyMailAtivity_" }, { "10004", "SendMailActivity_" }, { "10005", "SearchMailActivity_" },
				{ "10006", "GrabMailActivity_" }, { "10007", "MailInfoActivity_", "1001" }, { "10008", "PayActivity_" },
				{ "10009", "MyGrabActivity_" }, { "10010", "SendInfoAcivity_" }, { "10011", "SettingActivity_" },
				{ "10012", "BalanceActivity_" }, { "10013", "BalanceInfoActivity_", "{}" }, { "10014", "BalanceActivity_" },
				{ "10015", "CommunicationActivity_" }, { "10016", "ApplyForBoxActivity_" }, { "10017", "SignActivity_" },
				{ "10018", "LifeFeesActivity_" } };
		for (String[] code : codes) {
			// Reset to home on each pass, because open follows into the new screen.
			device.current = home;
			String value = code.length > 2 ? code[2].replace("{base}", Device.backend.url()) : "";
			Activity screen = open(Integer.parseInt(code[0]), value);
			// The code is the assertion message, so a failure names the code.
			assertEquals(code[0], code[1], screen.getClass().getSimpleName());
		}
		device.current = home;
		// An unknown code opens no screen and shows the update offer instead.
		assertNull(open(10019, ""));
		assertEquals("当前版本不支持该功能，请安装新版本",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_Content));
		// 取消 closes the offer, and nothing holds it, nor the screen under it, any longer.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// Reads DialogTips' static dialogTips field by reflection, which must be null once the
		// offer is cancelled.
		Field kept = DialogTips.class.getDeclaredField("dialogTips");
		kept.setAccessible(true);
		assertNull(kept.get(null));
	}

	private static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		// Walks the whole window from the decor view down.
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Any TextView, including buttons and edit fields, adds its text; other views are only
		// descended into if they are groups.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		// The id must name a TextView or a subclass of it under view.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
