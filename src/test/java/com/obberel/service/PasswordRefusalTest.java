/*
 * Checks each way that register, password reset and password change are refused. Some refusals
 * come from the backend and reach the user as a toast, so they are awaited. Others are the
 * screens' own input checks, asserted right after the click. Each test gets a fresh backend and
 * Device from setUp. openCodeScreen opens the code screen in the flow named by its argument, and
 * PasswordTest.sendCode is reused whenever a code must really be sent.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.obberel.service.module.user.InputPasswordActivity_;
import com.obberel.service.module.user.InputVerificationCodeActivity_;
import com.obberel.service.module.user.ModifyPwdActivity_;

/**
 * The refusals of register, forgot password and change password: the stand-in's rules, shown as
 * its errorMsg, and the screens' own checks, which post nothing (no request, so no loading dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRefusalTest {

	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
	}

	private void openCodeScreen(String startActivity) {
		// The start-activity extra picks the flow, Register or ForgetPwd, and that decides whether
		// a phone already known to the backend is refused or required.
		device.open(InputVerificationCodeActivity_.intent(device.app).mStartActivity(startActivity).get());
	}

	@Test
	public void noCodeForARegisteredPhoneToRegister_norForAnUnknownOneToReset() {
		openCodeScreen("Register");
		device.type(R.id.set_phone, "13800000001");
		device.click(R.id.btn_send);
		// A phone that is already registered is refused in register mode.
		device.waitUntil(() -> "该手机号已注册".equals(Device.toast()));

		openCodeScreen("ForgetPwd");
		device.type(R.id.set_phone, "13900000009");
		device.click(R.id.btn_send);
		device.waitUntil(() -> "该手机号未注册".equals(Device.toast()));
		// After a refusal the send button keeps its first label and no countdown starts.
		assertEquals("发送验证码", ((Button) device.current.findViewById(R.id.btn_send)).getText().toString());
		// Neither refusal left a code stored for either phone.
		assertNull(Device.backend.code("13800000001"));
		assertNull(Device.backend.code("13900000009"));
	}

	@Test
	public void wrongCodeIsRefused() {
		openCodeScreen("Register");
		PasswordTest.sendCode(device, "13900000003");
		// Types a code that cannot match the stored one: if the stored code is 000000, 111111 is
		// typed instead.
		device.type(R.id.set_invitation_code, "000000".equals(Device.backend.code("13900000003")) ? "111111" : "000000");
		device.click(R.id.btn_next);
		device.waitUntil(() -> "验证码错误".equals(Device.toast()));
		// The code is refused, so no next screen is started.
		assertNull(shadowOf(device.app).getNextStartedActivity());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		device.login("13800000001", "123456");
		device.open(new Intent(device.app, ModifyPwdActivity_.class));
		// Differs from the 123456 used to log in.
		device.type(R.id.set_oldPassword, "111111");
		device.type(R.id.set_newPassword, "654321");
		device.click(R.id.btn_confirm);
		device.waitUntil(() -> "原密码错误".equals(Device.toast()));
		assertNull(shadowOf(device.app).getNextStartedActivity());
	}

	@Test
	public void codeScreenChecksPhoneAndCode() {
		openCodeScreen("Register");
		// Ten digits starting with 2 fail the screen's own phone check. No request is made, so the
		// toast is asserted without waiting.
		device.type(R.id.set_phone, "2390000000");
		device.click(R.id.btn_send);
		assertEquals("手机号格式有误", Device.toast());
		device.type(R.id.set_phone, "13900000003");
		// Three digits, where the screen requires six.
		device.type(R.id.set_invitation_code, "123");
		device.click(R.id.btn_next);
		assertEquals("请输入6位验证码", Device.toast());
		// No loading dialog was ever shown, so neither check reached the backend.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void passwordScreensCheckLengthAndThatTheNewOneDiffers() {
		// Opened directly with a phone and the code x; the length check fires before either is
		// sent.
		device.open(InputPasswordActivity_.intent(device.app).mPhone("13900000003").stautsCode("x").mStartActivity("Register").get());
		device.type(R.id.set_pwd, "12345");
		device.click(R.id.btn_next);
		// Five characters, one short of the minimum of six.
		assertEquals("你输入的密码长度不足6位", Device.toast());

		device.open(new Intent(device.app, ModifyPwdActivity_.class));
		device.type(R.id.set_oldPassword, "123456");
		// The new password is the same as the old one.
		device.type(R.id.set_newPassword, "123456");
		device.click(R.id.btn_confirm);
		assertEquals("新旧密码不能相同", Device.toast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sendingStopsAfterFiveCodes() {
		openCodeScreen("Register");
		Button send = (Button) device.current.findViewById(R.id.btn_send);
		device.type(R.id.set_phone, "13900000003");
		// Five sends. Each waits for the countdown label and then a full minute, so the button is
		// free again for the next send.
		for (int i = 0; i < 5; i++) {
			device.click(R.id.btn_send);
			device.waitUntil(() -> send.getText().toString().startsWith("已发送"));
			device.idle(60000);
		}
		// The sixth send is refused, both by a toast and on the button itself.
		device.click(R.id.btn_send);
		assertEquals("发送次数超过限制", Device.toast());
		assertEquals("发送次数超过限制", send.getText().toString());
	}
}
