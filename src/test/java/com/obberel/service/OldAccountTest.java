/*
 * Walks the older account screens: logging in, registering a courier, resetting and changing a
 * password, certification and rebinding the phone. SMS codes are read from Device.backend.code
 * once the backend holds one for the phone, so typeCode must come after the step that asks for the
 * code. Some tests end with a direct HttpForServer call to check that the session still works
 * after the change.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.module.MainActivity_;
import com.obberel.service.module.account.AccountDetailActivity_;
import com.obberel.service.module.account.BindPhoneNumberActivity_;
import com.obberel.service.module.account.LoginActivity_;
import com.obberel.service.module.account.ModifyPwdActivity_;
import com.obberel.service.module.account.UserCertificationActivity_;
import com.obberel.service.widget.DialogCity;
import com.obberel.service.widget.SpecialLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The older account screens (module/account) and their .do paths, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {

	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
	}

	/** Logs in on the older login screen and returns the screen the app opens then. */
	Activity login(String phone, String password) {
		device.open(new Intent(device.app, LoginActivity_.class));
		device.type(R.id.login_phone, phone);
		device.type(R.id.login_pwd, password);
		device.click(R.id.btn_next);
		return device.waitForNext();
	}

	/** On the code screen: types the code the SMS to the phone brings. */
	void typeCode(String phone) {
		// The code is issued asynchronously after the request, so this polls until it exists.
		device.waitUntil(() -> Device.backend.code(phone) != null);
		device.type(R.id.set_invitation_code, Device.backend.code(phone));
		device.click(R.id.btn_next);
	}

	static String rightText(Activity screen, int id) {
		// Values on these screens sit in SpecialLinearLayout rows and are read through their
		// right-hand text.
		return ((SpecialLinearLayout) screen.findViewById(id)).getRightText();
	}

	@Test
	public void logIn_aWrongPasswordShowsTheRefusal() {
		device.open(new Intent(device.app, LoginActivity_.class));
		device.type(R.id.login_phone, "13800000001");
		device.type(R.id.login_pwd, "654321");
		device.click(R.id.btn_next);
		device.waitUntil(() -> "账号或密码错误".equals(Device.toast()));
		assertNull(shadowOf(device.app).getNextStartedActivity());

		// The login screen stays open after the refusal, so only the password is typed again.
		device.type(R.id.login_pwd, "123456");
		device.click(R.id.btn_next);
		assertEquals(MainActivity_.class, device.waitForNext().getClass());
		// The home tab's figures come from the live paths, with the same session.
		device.waitUntil(() -> BaseApplication.getReflushPageInfo() != null);
		assertNull(shadowOf(device.app).getNextStartedActivity());
	}

	@Test
	public void register_aCourierPicksTheCompanyAndTheRegion_theLoginScreenLogsTheNewUserIn() {
		device.open(new Intent(device.app, LoginActivity_.class));
		device.click(R.id.imm_register);
		// Each follow makes the new screen device.current, so the clicks below act on it.
		device.follow();
		device.click(R.id.ll_expressage);
		Activity select = device.follow();
		device.click(R.id.sl_express_company);
		device.follow();
		ListView companies = ((PullToRefreshListView) device.current.findViewById(R.id.cc_lv)).getListView();
		device.waitUntil(() -> companies.getAdapter().getCount() > 0);
		// Picks the first company, which the test expects to be 顺丰速运.
		companies.performItemClick(null, 0, 0);
		// Returns to the selection screen as current so its row can be read.
		device.back(select);
		assertEquals("顺丰速运", rightText(select, R.id.sl_express_company));

		device.click(R.id.sl_express_area);
		device.follow();
		ListView provinces = ((PullToRefreshListView) device.current.findViewById(R.id.cc_lv)).getListView();
		device.waitUntil(() -> provinces.getAdapter().getCount() > 0);
		provinces.performItemClick(null, 0, 0);
		device.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogCity));
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogCity).findFirst().get();
		ExpandableListView cities = (ExpandableListView) dialog.findViewById(R.id.lcc_lv);
		device.waitUntil(() -> cities.getExpandableListAdapter().getChildrenCount(0) > 0);
		// The first province, first city and first area together make the text checked below.
		cities.getExpandableListAdapter().getChildView(0, 0, true, null, cities).performClick();
		device.back(select);
		assertEquals("安徽省 合肥市 庐阳区", rightText(select, R.id.sl_express_area));

		device.click(R.id.btn_next);
		device.follow();
		device.type(R.id.set_phone, "13900000005");
		device.click(R.id.btn_next);
		// One waitForNext reaches the code screen; after typeCode, the next one reaches the
		// password screen.
		device.waitForNext();
		typeCode("13900000005");
		device.waitForNext();
		device.type(R.id.set_pwd, "654321");
		device.type(R.id.set_confirm_pwd, "654321");
		device.click(R.id.btn_next);
		assertEquals(MainActivity_.class, device.waitForNext().getClass());
		// The new user is stored with user type 1.
		assertEquals("1", BaseApplication.getUserInfo().getUsertype());
		// The selection screen has been closed by the end of registration.
		assertTrue(select.isFinishing());
	}

	@Test
	public void forgotPassword_theLoginScreenLogsInWithTheNewOne() {
		device.open(new Intent(device.app, LoginActivity_.class));
		device.click(R.id.forget_pwd);
		device.follow();
		device.type(R.id.set_phone, "13800000001");
		device.click(R.id.btn_next);
		device.waitForNext();
		typeCode("13800000001");
		device.waitForNext();
		// The final button's label differs from the earlier next-step label.
		assertEquals("确定", ((TextView) device.current.findViewById(R.id.btn_next)).getText().toString());
		device.type(R.id.set_pwd, "654321");
		device.type(R.id.set_confirm_pwd, "654321");
		device.click(R.id.btn_next);
		device.waitUntil(() -> "设置密码成功".equals(Device.toast()));
		// After the success toast the app logs in with the new password and opens the main screen.
		assertEquals(MainActivity_.class, device.waitForNext().getClass());
	}

	@Test
	public void changePassword_theNextLogInUsesTheNewOne() {
		login("13800000001", "123456");
		device.open(new Intent(device.app, ModifyPwdActivity_.class));
		device.type(R.id.set_oldPassword, "123456");
		device.type(R.id.set_newPassword, "654321");
		device.click(R.id.btn_confirm);
		device.waitUntil(() -> "密码修改成功".equals(Device.toast()));
		// The change screen closes itself after success.
		assertTrue(device.current.isFinishing());

		// A fresh Device logs in from scratch, and the backend must now accept only the new
		// password.
		device = new Device();
		assertEquals(MainActivity_.class, login("13800000001", "654321").getClass());
	}

	@Test
	public void certify_showsTheRefusal_thenTheUploadIsUnderReview() throws Exception {
		login("13800000002", "123456");
		Activity detail = device.open(new Intent(device.app, AccountDetailActivity_.class));
		// User 13800000002 starts uncertified.
		assertEquals("待认证", rightText(detail, R.id.sll_nickName));
		assertEquals("立即认证", rightText(detail, R.id.sll_certification));
		assertEquals("13800000002", rightText(detail, R.id.sll_phoneNumber));
		device.click(R.id.sll_certification);
		Activity certify = device.follow();
		assertEquals(UserCertificationActivity_.class, certify.getClass());
		TextView hint = (TextView) certify.findViewById(R.id.tv_error_hint);
		// The backend's earlier refusal reason is shown on the certification screen.
		device.waitUntil(() -> "身份证照片不清晰，请重新上传".equals(hint.getText().toString()));

		device.type(R.id.set_name, "李四");
		device.type(R.id.set_id_card, "44030119900101123X");
		device.click(R.id.iv_uploadPic);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbc_list)).performItemClick(null, 1, 1);
		// Entry 1 of the photo source dialog is expected to start the album picker within 300 ms.
		device.idle(300);
		Intent album = shadowOf(device.app).getNextStartedActivity();
		// A small temporary file is written, and only its path travels back in the image_list
		// extra.
		File photo = File.createTempFile("idcard", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		// Returns the chosen path as the album's result.
		shadowOf(certify).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_list", picked));
		device.click(R.id.btn_submit);
		// The detail screen, still open underneath, updates once the upload is under review.
		device.waitUntil(() -> "审核中".equals(rightText(detail, R.id.sll_certification)));
		assertEquals("认证中", rightText(detail, R.id.sll_nickName));
		assertTrue(certify.isFinishing());
	}

	@Test
	public void changeTheBoundPhone_theNewOneIsShown() {
		login("13800000002", "123456");
		Activity bind = device.open(new Intent(device.app, BindPhoneNumberActivity_.class));
		assertEquals("13800000002", rightText(bind, R.id.sll_bind_phoneNumber));
		device.click(R.id.sll_update_phoneNumber);
		Activity update = device.follow();
		device.type(R.id.set_phone, "13900000004");
		device.click(R.id.btn_next);
		device.waitForNext();
		typeCode("13900000004");
		// Typing the code is enough to bind the new number, with no further button.
		device.waitUntil(() -> "绑定手机成功".equals(Device.toast()));
		device.back(update);
		// back walks to the update screen and then to the bind screen, which must show the new
		// number.
		device.back(bind);
		assertEquals("13900000004", rightText(bind, R.id.sll_bind_phoneNumber));
		// The live paths go on with the new number (with the old one they would be refused).
		int[] answer = { 0 };
		HttpForServer.getInstance().getIsHavecoupon(device.current, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = msg.what;
			}
		});
		// msg.what stays 0 until the handler runs; the test expects 10000 from a call the backend
		// accepts.
		device.waitUntil(() -> answer[0] != 0);
		assertEquals(10000, answer[0]);
	}
}
