/*
 * Walks the register, forgot-password and change-password flows end to end through the screens.
 * The sent code is read back from Device.backend, so the code step can be passed without a real
 * message. Each flow ends by logging in with the new password, which shows that the backend stored
 * it. sendCode is also used by PasswordRefusalTest.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obberel.service.module.MainActivity_;
import com.obberel.service.module.account.SettingActivity_;
import com.obberel.service.module.user.InputPasswordActivity_;
import com.obberel.service.module.user.InputVerificationCodeActivity_;
import com.obberel.service.module.user.ModifyPwdActivity_;
import com.obberel.service.module.user.UserCertificationActivity_;
import com.obberel.service.module.user.UserLoginActivity_;
import com.obberel.service.widget.SpecialLLWithEditText;

/** Register, forgot password and change password, through the screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
	}

	/** Types the phone on the code screen and asks for a code, till the screen says it is sent. */
	static void sendCode(Device device, String phone) {
		device.type(R.id.set_phone, phone);
		device.click(R.id.btn_send);
		// Waits for the toast that names this phone; after it, the code can be read back from the
		// backend.
		device.waitUntil(() -> ("已发送验证码到手机" + phone).equals(Device.toast()));
	}

	@Test
	public void registerReachesCertification_andTheNewPasswordLogsIn() {
		device.open(new Intent(device.app, UserLoginActivity_.class));
		device.click(R.id.imm_register);
		assertEquals(InputVerificationCodeActivity_.class, device.follow().getClass());
		sendCode(device, "13900000003");
		Button send = (Button) device.current.findViewById(R.id.btn_send);
		// The button shows a countdown in seconds.
		assertTrue(send.getText().toString().matches("已发送（\\d+秒）"));
		// A minute later the countdown has ended and the button reads as it did at the start.
		device.idle(60000);
		assertEquals("发送验证码", send.getText().toString());
		device.type(R.id.set_invitation_code, Device.backend.code("13900000003"));
		device.click(R.id.btn_next);
		// The password screen opens only after the backend accepts the code, so the test waits for
		// it instead of following at once.
		assertEquals(InputPasswordActivity_.class, device.waitForNext().getClass());
		device.type(R.id.set_pwd, "654321");
		device.click(R.id.btn_next);
		assertEquals(UserCertificationActivity_.class, device.waitForNext().getClass());
		assertEquals("注册成功", Device.toast());

		// A fresh Device logs in again with the new password; the new account lands on
		// certification, not on the main screen.
		device = new Device();
		assertEquals(UserCertificationActivity_.class, device.login("13900000003", "654321").getClass());
	}

	@Test
	public void forgotPasswordSetsANewOne_andTheLoginScreenShowsThePhone() {
		// Kept so the login screen can be checked and used after the reset returns to it.
		Activity login = device.open(new Intent(device.app, UserLoginActivity_.class));
		device.click(R.id.forget_pwd);
		device.follow();
		sendCode(device, "13800000001");
		device.type(R.id.set_invitation_code, Device.backend.code("13800000001"));
		device.click(R.id.btn_next);
		assertEquals(InputPasswordActivity_.class, device.waitForNext().getClass());
		assertEquals("提交", ((Button) device.current.findViewById(R.id.btn_next)).getText().toString());
		device.type(R.id.set_pwd, "654321");
		device.click(R.id.btn_next);
		SpecialLLWithEditText phone = (SpecialLLWithEditText) login.findViewById(R.id.login_phone);
		// After the reset the login screen is shown again with the phone already filled in.
		device.waitUntil(() -> "13800000001".equals(phone.getText()));
		assertEquals("设置密码成功", Device.toast());

		// current is pointed back at the kept login screen.
		device.current = login;
		device.type(R.id.login_pwd, "123456");
		device.click(R.id.btn_next);
		// The old password is now refused.
		device.waitUntil(() -> "账号或密码错误".equals(Device.toast()));
		device.type(R.id.login_pwd, "654321");
		device.click(R.id.btn_next);
		assertEquals(MainActivity_.class, device.waitForNext().getClass());
	}

	@Test
	public void changePasswordReturnsToLogin_whereTheNewOneLogsIn() {
		device.login("13800000001", "123456");
		device.open(new Intent(device.app, SettingActivity_.class));
		device.click(R.id.sll_modify_pwd);
		assertEquals(ModifyPwdActivity_.class, device.follow().getClass());
		device.type(R.id.set_oldPassword, "123456");
		device.type(R.id.set_newPassword, "654321");
		device.click(R.id.btn_confirm);
		// A successful change ends the session and returns to login.
		assertEquals(UserLoginActivity_.class, device.waitForNext().getClass());
		assertEquals("密码修改成功，请重新登录", Device.toast());
		// No phone is typed, so this login relies on the field already holding it.
		device.type(R.id.login_pwd, "654321");
		device.click(R.id.btn_next);
		assertEquals(MainActivity_.class, device.waitForNext().getClass());
	}
}
