/*
 * Tests daily sign-in, the lucky draw reached from it, and the web page screen. openSignIn logs
 * in, follows the home entry and waits until the shown sign count is 3, so the sign-in tests begin
 * from that count and 120 points. Points are checked both on screen and in BaseApplication's user
 * info. The web page tests drive the WebView's shadow: its last loaded url, its JavaScript
 * interface and its back history.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.module.account.BalanceActivity_;
import com.obberel.service.module.body.SignNewActivity_;
import com.obberel.service.module.body.WebActivity;
import com.obberel.service.widget.DialogTips;
import com.obberel.service.module.body.WebActivity_;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

/** Daily sign-in, the lucky draw and web pages, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
	}

	/** Opens the sign-in screen from the home tab's entry and waits for the user's sign-in figures. */
	private Activity openSignIn() {
		device.login("13800000001", "123456");
		device.click(R.id.rl_layout);
		Activity sign = device.follow();
		assertEquals(SignNewActivity_.class, sign.getClass());
		// The figures load asynchronously; waiting for the count to read 3 means the screen has
		// been filled in.
		device.waitUntil(() -> "3".equals(text(sign, R.id.tv_sign_number)));
		return sign;
	}

	@Test
	public void signInMarksTodayAndAddsPoints_aSecondSignInTheSameDayIsRefused() {
		// Kept open so that a second sign-in can later be tried from a screen that still offers
		// the button.
		Activity stale = openSignIn();
		Activity sign = device.open(new Intent(device.app, SignNewActivity_.class));
		device.waitUntil(() -> "3".equals(text(sign, R.id.tv_sign_number)));
		assertEquals("120", text(sign, R.id.tv_integral_number));
		assertTrue(text(sign, R.id.tv_week).startsWith(LocalDate.now().toString()));
		// The strip runs from three days ago in day1 to three days ahead in day7, so today is
		// day4.
		assertEquals(day(-3), text(sign, R.id.sign_day1_text));
		assertEquals(day(3), text(sign, R.id.sign_day7_text));
		// Signed 3 days ago and yesterday, not 2 days ago nor yet today.
		assertEquals(R.drawable.ic_sign_have_sign, image(sign, R.id.sign_day1));
		assertEquals(R.drawable.ic_sign_day_left_up, image(sign, R.id.sign_day2));
		assertEquals(R.drawable.ic_sign_have_sign, image(sign, R.id.sign_day3));
		// Before signing in, today's slot uses the up icon.
		assertEquals(R.drawable.ic_sign_day_up, image(sign, R.id.sign_day4));

		// Signing in raises the count from 3 to 4 and the points by 5, from 120 to 125; idle(2000)
		// lets pending screen updates run before the status is read.
		device.click(R.id.ll_sign_bt);
		device.waitUntil(() -> "4".equals(text(sign, R.id.tv_sign_number)));
		device.idle(2000);
		assertEquals("签到成功", text(sign, R.id.tv_sign_status));
		assertEquals("125", text(sign, R.id.tv_integral_number));
		// After signing in, today's slot switches to the down icon.
		assertEquals(R.drawable.ic_sign_day_down, image(sign, R.id.sign_day4));
		assertEquals("125", BaseApplication.getUserInfo().getIntegrals());

		// The screen opened before the sign-in still offers it; the stand-in refuses the second.
		stale.findViewById(R.id.ll_sign_bt).performClick();
		// The refusal shows only as a toast; the points stay at 125.
		device.waitUntil(() -> "今天已经签到过了，明天再来吧".equals(Device.toast()));
		assertEquals("125", BaseApplication.getUserInfo().getIntegrals());
		// A newly opened screen shows count 4 and the signed status.
		device.open(new Intent(device.app, SignNewActivity_.class));
		device.waitUntil(() -> "4".equals(text(device.current, R.id.tv_sign_number)));
		assertEquals("已签到", text(device.current, R.id.tv_sign_status));
		assertEquals("125", text(device.current, R.id.tv_integral_number));
	}

	@Test
	public void luckyDrawRecordsThePointsAndShowsTheNotice() {
		openSignIn();
		// The wheel icon opens the draw as a web page from the backend's files.
		device.click(R.id.iv_pan);
		Activity page = device.follow();
		assertEquals("幸运大转盘", text(page, R.id.tv_Title));
		WebView web = (WebView) page.findViewById(R.id.wv_commonWebView);
		assertEquals(Device.backend.url() + "/files/luckdraw.html", shadowOf(web).getLastLoadedUrl());

		// The page's button calls android.runAndroidMethod(num) with the number drawn.
		((WebActivity.JsInteration) shadowOf(web).getJavascriptInterface("android")).runAndroidMethod("4");
		// Drawing 4 adds 4 points, 120 to 124, and a DialogTips dialog shows the amount.
		device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogTips);
		assertEquals("亲，你获取了4积分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_Content)).getText().toString());
		assertEquals("124", BaseApplication.getUserInfo().getIntegrals());

		// The draw joins the points log.
		Activity log = device.open(BalanceActivity_.intent(device.app).type("0").get());
		ListView list = ((PullToRefreshListView) log.findViewById(R.id.search_lv)).getListView();
		// Waits for more than one row before reading row 0, where the draw entry is expected.
		device.waitUntil(() -> list.getAdapter().getCount() > 1);
		View first = list.getAdapter().getView(0, null, list);
		// Title and amount sit in separate views, joined here with a space.
		assertEquals("幸运大转盘 +4", text(first, R.id.ib_title) + " " + text(first, R.id.ib_state));
	}

	@Test
	public void webPagesShowTheirHeaderByType_anEmptyUrlIsNotOpenYet() {
		device.login("13800000001", "123456");
		String url = Device.backend.url() + "/files/page.html";
		// Type "1" hides the header but still loads the url.
		Activity plain = device.open(WebActivity_.intent(device.app).url(url).type("1").title("说明").get());
		assertEquals(View.GONE, plain.findViewById(R.id.rl_header).getVisibility());
		assertEquals(url, shadowOf((WebView) plain.findViewById(R.id.wv_commonWebView)).getLastLoadedUrl());

		// Type "2" shows the header with the given title.
		Activity titled = device.open(WebActivity_.intent(device.app).url(url).type("2").title("超期计算规则").get());
		assertEquals(View.VISIBLE, titled.findViewById(R.id.rl_header).getVisibility());
		assertEquals("超期计算规则", text(titled, R.id.tv_Title));
		assertEquals(url, shadowOf((WebView) titled.findViewById(R.id.wv_commonWebView)).getLastLoadedUrl());

		// An empty url is refused: a toast shows and the screen finishes at once.
		Activity closed = device.open(WebActivity_.intent(device.app).url("").type("2").title("活动").get());
		assertEquals("亲，该入口尚未开通", Device.toast());
		assertTrue(closed.isFinishing());
	}

	@Test
	public void backKeyStepsBackOnePageAtATime_thenLeavesTheWebPage() {
		device.login("13800000001", "123456");
		String url = Device.backend.url() + "/files/page.html";
		Activity page = device.open(WebActivity_.intent(device.app).url(url).type("1").title("说明").get());
		WebView web = (WebView) page.findViewById(R.id.wv_commonWebView);
		// The user has followed two links in the page.
		for (String visited : new String[] { url, url + "?2", url + "?3" }) {
			// The last entry pushed, ?3, becomes the current page.
			shadowOf(web).pushEntryToHistory(visited);
		}
		// The page has the focus: the key goes to its key listener first.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		// Each back press goes one step back in history: ?3 to ?2, then to the first url.
		pressBack(event -> keys.onKey(web, event.getKeyCode(), event));
		assertEquals(url + "?2", web.getOriginalUrl());
		pressBack(event -> keys.onKey(web, event.getKeyCode(), event));
		assertEquals(url, web.getOriginalUrl());
		assertFalse(page.isFinishing());
		// With no page left to go back to, the key is sent through the activity, whose back
		// handling finishes it.
		pressBack(page::dispatchKeyEvent);
		assertTrue(page.isFinishing());
	}

	/** Presses and releases the device's back key where it is dispatched. */
	private static void pressBack(Predicate<KeyEvent> dispatch) {
		// Both halves of the press are sent, since a handler may act on either one.
		dispatch.test(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dispatch.test(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int image(Activity activity, int id) {
		// The resource id Robolectric recorded when the drawable was loaded, compared with
		// R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The day so many days from today as the strip shows it (MM.dd). */
	private static String day(int days) {
		// Three days ahead of 30 March gives 2 April, shown as 04.02.
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("MM.dd"));
	}
}
