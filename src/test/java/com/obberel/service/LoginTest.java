/*
 * Drives the newer login screen and the app's start through Device, checking which screen opens
 * after each step and what BaseApplication holds. Each test gets a running backend and a fresh
 * Device in setUp. Making a new Device partway through a test acts as a restart of the app, so
 * whether launch logs in by itself depends on what the earlier login and log-out stored.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.common.PreferencesUtils;
import com.obberel.service.module.MainActivity_;
import com.obberel.service.module.account.SettingActivity_;
import com.obberel.service.module.user.UserCertificationActivity_;
import com.obberel.service.module.user.UserLoginActivity_;

/** Log in, automatic log-in, log out, and an expired token, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Replaced partway through some tests to restart the app while stored preferences stay.
	 */
	Device device;

	@Before
	public void setUp() throws Exception {
		// The backend is started before the Device is made, so the app's first requests can reach
		// it.
		Device.startBackend();
		device = new Device();
	}

	@Test
	public void certifiedUserReachesMainScreen() {
		assertEquals(MainActivity_.class, device.login("13800000001", "123456").getClass());
		assertEquals("张三", BaseApplication.getUserInfo().getName());
		assertEquals("25.50", BaseApplication.getReflushPageInfo().getEaccountmoney());
	}

	@Test
	public void uncertifiedUserReachesCertification() {
		assertEquals(UserCertificationActivity_.class, device.login("13800000002", "123456").getClass());
	}

	@Test
	public void wrongPasswordShowsTheRefusalAndStays() {
		device.open(new android.content.Intent(device.app, UserLoginActivity_.class));
		device.type(R.id.login_phone, "13800000001");
		device.type(R.id.login_pwd, "654321");
		device.click(R.id.btn_next);
		// The refusal comes back asynchronously, so the test polls for the toast instead of
		// asserting at once.
		device.waitUntil(() -> "账号或密码错误".equals(Device.toast()));
		// With nothing queued to start, the login screen did not move on.
		assertNull(shadowOf(device.app).getNextStartedActivity());
	}

	@Test
	public void malformedPhoneIsRefusedByTheScreen() {
		device.open(new android.content.Intent(device.app, UserLoginActivity_.class));
		// Ten digits starting with 2 fail the screen's own format check, so the toast is read
		// without waiting for any reply.
		device.type(R.id.login_phone, "2380000000");
		device.type(R.id.login_pwd, "123456");
		device.click(R.id.btn_next);
		assertEquals("手机号格式有误", Device.toast());
		// No user info is kept after the screen refuses the number.
		assertNull(BaseApplication.getUserInfo());
	}

	@Test
	public void storedCredentialsLogInAutomatically_logOutForgetsThem() {
		PreferencesUtils.putBoolean(device.app, "isGuid", true);
		device.login("13800000001", "123456");
		// The new Device models a restart with the credentials from the login above already
		// stored.
		device = new Device();
		device.launch();
		assertEquals(MainActivity_.class, device.waitForNext().getClass());

		device.open(new android.content.Intent(device.app, SettingActivity_.class));
		device.click(R.id.btn_exit);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbc_list);
		// Picks the first entry of the exit dialog, which this test expects to log out.
		choices.performItemClick(null, 0, 0);
		assertEquals(UserLoginActivity_.class, device.follow().getClass());
		device = new Device();
		device.launch();
		// After 2500 ms of simulated time, the next screen must be the login screen, because the
		// log-out dropped the stored credentials.
		device.idle(2500);
		assertEquals(UserLoginActivity_.class, device.follow().getClass());
		assertEquals(MainActivity_.class, device.login("13800000001", "123456").getClass());
	}

	@Test
	public void expiredTokenOpensTheLoginScreen() throws Exception {
		device.login("13800000001", "123456");
		// After the reset, the test expects the backend to refuse the earlier token, as it would
		// an expired one.
		Device.backend.reset();
		// Any authenticated call serves; the handler is null because only the app's reaction to
		// the refusal is checked.
		HttpForServer.getInstance().getIsHavecoupon(device.current, null);
		device.waitUntil(() -> BaseApplication.getToken() == null);
		assertEquals(UserLoginActivity_.class, device.waitForNext().getClass());
	}
}
