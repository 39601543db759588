/*
 * Exercises the logged-in main screen in Robolectric: switching tabs over pages kept in one
 * container, the push badge, the two-Back exit and the activity list BaseApplication keeps. It
 * also covers the home tab's balance, parcels and turning banners, the account tab's figures and
 * zooming header, and where each entry leads. setUp starts the backend and logs in, and the screen
 * login returns is the MainActivity_ every test drives. opens and next tap a view, then take the
 * next started intent from Robolectric's shadow application and check its class, so each tap that
 * starts a screen must be matched by exactly one such check.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.BadgeView;
import com.obberel.service.common.PreferencesUtils;
import com.obberel.service.libs.pullrefresh.PullToZoomScrollView;
import com.obberel.service.module.MainActivity_;
import com.obberel.service.module.account.BalanceActivity_;
import com.obberel.service.module.account.CommentsFeedbackActivity_;
import com.obberel.service.module.account.CommonlyActivity_;
import com.obberel.service.module.account.MessageActivity_;
import com.obberel.service.module.account.MyBoxActivity_;
import com.obberel.service.module.account.MyCouponsActivity_;
import com.obberel.service.module.account.PersonalInformationActivity_;
import com.obberel.service.module.account.SettingActivity_;
import com.obberel.service.module.account.UserCertificationShowActivity_;
import com.obberel.service.module.body.CommunicationActivity_;
import com.obberel.service.module.body.PayActivity_;
import com.obberel.service.module.body.PayPhoneActivity_;
import com.obberel.service.module.body.SignNewActivity_;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.module.express.ExpressMainActivity_;
import com.obberel.service.module.express.PreExpressMainActivity_;
import com.obberel.service.widget.BaseViewPager;
import com.obberel.service.widget.SpecialLinearLayout;


/** The main screen with its home and account tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	Device device;
	/**
	 * The screen login lands on, cast in setUp; every test acts on it.
	 */
	MainActivity_ main;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
		// The cast throws ClassCastException if login lands on any screen other than the main one.
		main = (MainActivity_) device.login("13800000001", "123456");
	}

	@Test
	public void tabsSwitchAndKeepTheirPages_aPushBadgesTheAccountTabUntilItOpens() {
		// R.id.fl is the container each tab adds its page to.
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.fl);
		device.click(R.id.rb_me);
		device.click(R.id.rb_orangeclubMeeting);
		// Account, map, then account again: the second visit must reuse the page made by the
		// first.
		device.click(R.id.rb_me);
		// home, account and map, each made once; only the chosen one shows
		assertEquals(3, pages.getChildCount());
		// The children are in creation order: home from the start, then account, then map.
		View home = pages.getChildAt(0), account = pages.getChildAt(1), map = pages.getChildAt(2);
		assertTrue(account.findViewById(R.id.scroll_view) != null);
		assertEquals(View.VISIBLE, account.getVisibility());
		assertEquals(View.GONE, home.getVisibility());
		assertEquals(View.GONE, map.getVisibility());
		device.click(R.id.rb_orangeclubMeeting);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.GONE, account.getVisibility());
		device.click(R.id.rb_newOrangeClub);
		assertEquals(View.VISIBLE, home.getVisibility());
		assertEquals(View.GONE, map.getVisibility());

		// The push broadcast the main screen listens for; idle(0) runs the queued receiver before
		// the badge is checked.
		main.sendBroadcast(new Intent("jphsh_send"));
		device.idle(0);
		// The badge hangs beside the tab group and hides once the account tab is opened.
		BadgeView badge = badgeOn(main.findViewById(R.id.rg_btns));
		assertTrue(badge.isShown());
		device.click(R.id.rb_me);
		assertFalse(badge.isShown());
	}

	@Test
	public void backTwiceLeavesTheApp() {
		pressBack();
		// The first Back only warns and keeps the screen open.
		assertEquals("再按一次退出程序", Device.toast());
		assertFalse(main.isFinishing());
		// The second Back finishes every screen and ends the process, which the test stops short of.
		System.setSecurityManager(new SecurityManager() {
			// An empty checkPermission lets every other check pass, including the call in finally
			// that sets the manager back to null.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// System.exit calls checkExit before ending the JVM; throwing here turns the exit
				// into an exception the test can catch.
				throw new SecurityException("exit");
			}
		});
		try {
			pressBack();
			// Reached only if the second Back returns without calling System.exit.
			fail("the app did not end");
		} catch (SecurityException e) {
			// The main screen is already finishing by the time exit is called.
			assertTrue(main.isFinishing());
		} finally {
			// Removed in finally, so later tests in the same JVM run without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void aScreenLeftWithBackIsLetGo_theHomeScreenStaysForTheExit() {
		device.click(R.id.tv_balance);
		// The tap only records the start. The balance screen is built by hand from that intent so
		// its lifecycle can be driven step by step.
		ActivityController<BalanceActivity_> log = Robolectric.buildActivity(BalanceActivity_.class,
				shadowOf(device.app).getNextStartedActivity()).setup();
		log.get().onBackPressed();
		// After Back, pause, stop and destroy run as on a real exit. The static list must drop
		// this screen but keep main, since the exit path works from that list.
		log.pause().stop().destroy();
		assertFalse(BaseApplication.activitys.contains(log.get()));
		assertTrue(BaseApplication.activitys.contains(main));
	}

	@Test
	public void homeTabShowsBannersBalanceAndOverdueParcels_refreshedWhenShownAgain() {
		TextView balance = (TextView) main.findViewById(R.id.tv_balance);
		View parcels = main.findViewById(R.id.ll_layout_have);
		// The figures come from the logged-in user's backend record; one of the user's parcels is
		// already past its limit.
		assertEquals("账户余额 25.50 元", balance.getText().toString());
		assertEquals("1件超期", badgeOn(parcels).getText().toString());
		assertTrue(badgeOn(parcels).isShown());

		BaseViewPager banners = (BaseViewPager) main.findViewById(R.id.fh_vp);
		// Two banners come from the backend.
		assertEquals(2, banners.getAdapter().getCount());
		// banner1.png (150 x 84) from the stand-in replaces the loading picture
		device.waitUntil(() -> {
			Drawable picture = ((ImageView) banners.getChildAt(0)).getDrawable();
			return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 150;
		});
		// Each 3000 ms of idle turns the pager one page, and from the last page it wraps back to
		// 0.
		device.idle(3000);
		assertEquals(1, banners.getCurrentItem());
		device.idle(3000);
		assertEquals(0, banners.getCurrentItem());

		JSONObject store = Device.backend.store();
		// The backend store is edited in place. The new parcel was stored 50 hours ago with a
		// 48-hour limit, so it is overdue and the count becomes 2.
		store.getJSONArray("users").getJSONObject(0).put("cash_amount", "30.00");
		store.getJSONArray("parcels").add(JSON.parseObject(
				"{\"account\":\"13800000001\",\"expstatus\":\"1\",\"storedHoursAgo\":50,\"timeoutHours\":48}"));
		// the page asks again at most every 15 s: as if they had passed
		PreferencesUtils.putLong(device.app, "reflushPage", 0);
		// Switching away and back shows the home tab again, which makes it ask for the figures
		// anew.
		device.click(R.id.rb_me);
		device.click(R.id.rb_newOrangeClub);
		device.waitUntil(() -> balance.getText().toString().equals("账户余额 30.00 元"));
		assertEquals("2件超期", badgeOn(parcels).getText().toString());
	}

	@Test
	public void homeTabEntriesOpenTheirScreens() {
		// type 1 opens the balance log; below, the points entry passes 0.
		assertEquals("1", opens(R.id.tv_balance, BalanceActivity_.class).getStringExtra("type"));
		opens(R.id.rl_layout, SignNewActivity_.class);
		opens(R.id.ll_layout_have, ExpressMainActivity_.class);
		opens(R.id.ll_layout_pre, PreExpressMainActivity_.class);
		opens(R.id.ll_layout_pay, PayActivity_.class);
		opens(R.id.ll_layout_phone, PayPhoneActivity_.class);

		ViewGroup banners = (ViewGroup) main.findViewById(R.id.fh_vp);
		// Banner 0 opens a web page whose url, type and title come from the backend; banner 1
		// opens SignNewActivity_.
		banners.getChildAt(0).performClick();
		Intent page = next(WebActivity_.class);
		assertEquals(Device.backend.url() + "/files/page.html", page.getStringExtra("url"));
		assertEquals("2", page.getStringExtra("type"));
		assertEquals("新用户指南", page.getStringExtra("title"));
		banners.getChildAt(1).performClick();
		next(SignNewActivity_.class);

		((ViewGroup) main.findViewById(R.id.yun_vp)).getChildAt(0).performClick();
		// The first child of yun_vp also opens a web page, this one of type 3.
		Intent draw = next(WebActivity_.class);
		assertEquals(Device.backend.url() + "/files/luckdraw.html", draw.getStringExtra("url"));
		assertEquals("3", draw.getStringExtra("type"));
		assertEquals("幸运大转盘", draw.getStringExtra("title"));
	}

	@Test
	public void accountTabShowsTheUserWithAZoomingHeader_andOpensItsEntries() {
		device.click(R.id.rb_me);
		assertEquals("张三", text(R.id.tv_user));
		assertEquals("已认证", text(R.id.tv_ceti));
		assertEquals("120", right(R.id.sl_integrals));
		assertEquals("25.50", right(R.id.sl_money));
		assertEquals("0.00", right(R.id.sl_coupons));

		PullToZoomScrollView zoom = (PullToZoomScrollView) main.findViewById(R.id.scroll_view);
		// The header's parent is the view whose height grows while the view is pulled.
		View header = (View) zoom.getHeaderView().getParent();
		int height = header.getHeight();
		long t = SystemClock.uptimeMillis();
		// A down at y 50 and moves to 100 and 250 pull the view down by 200 px; the header stays
		// larger while the finger is held.
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 250, 0));
		device.idle(0);
		assertTrue(header.getHeight() > height);
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 250, 0));
		// After UP and 500 ms of idle, the header springs back to its first height.
		device.idle(500);
		assertEquals(height, header.getHeight());

		opens(R.id.iv_rightImage, MessageActivity_.class);
		opens(R.id.my_rela, PersonalInformationActivity_.class);
		opens(R.id.tv_ceti, UserCertificationShowActivity_.class);
		opens(R.id.tv_commonly, CommonlyActivity_.class);
		opens(R.id.tv_my_box, MyBoxActivity_.class);
		assertEquals("1", opens(R.id.tv_my_account, BalanceActivity_.class).getStringExtra("type"));
		assertEquals("1", opens(R.id.sl_money, BalanceActivity_.class).getStringExtra("type"));
		assertEquals("0", opens(R.id.sl_integrals, BalanceActivity_.class).getStringExtra("type"));
		opens(R.id.sl_service, CommunicationActivity_.class);
		opens(R.id.sll_suggestion, CommentsFeedbackActivity_.class);
		opens(R.id.sl_setting, SettingActivity_.class);
		// the coupons entry passes on what `flush` answered (this user has coupons) once it is in
		device.waitUntil(() -> opens(R.id.sl_coupons, MyCouponsActivity_.class).getBooleanExtra("ishavecoupon", false));
	}

	private void pressBack() {
		// Down and up are both sent, as in a real key press, so the screen gets whichever event it
		// acts on.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The badge that BadgeView put beside the view. */
	static BadgeView badgeOn(View target) {
		// Assumes the target's parent holds the target at index 0 and the badge at index 1; any
		// other layout gives a ClassCastException or the wrong view.
		return (BadgeView) ((ViewGroup) target.getParent()).getChildAt(1);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private String right(int id) {
		// The right-hand text of a SpecialLinearLayout row, where the account figures appear.
		return ((SpecialLinearLayout) main.findViewById(id)).getRightText();
	}

	/** Taps the view and returns the intent of the screen it started, which must be the given one. */
	private Intent opens(int id, Class<?> screen) {
		device.click(id);
		return next(screen);
	}

	private Intent next(Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so started screens are checked
		// once each and in order. If nothing was started it returns null, and the next line fails
		// with a NullPointerException.
		Intent intent = shadowOf(device.app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
