/*
 * Checks the account tab's other screens: settings, feedback, about, customer service, common
 * addresses and the box page. setUp logs in and selects the account tab, so each test starts on
 * the main screen with the account entries at hand. Tests tap entries through the device and check
 * either the screen they follow to or the intent Robolectric recorded as started, which is taken
 * off its queue without moving device.current. The feedback test reads the backend's store to see
 * what a submission posted.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.obberel.service.module.account.AboutActivity_;
import com.obberel.service.module.account.AddCommonlyActivity_;
import com.obberel.service.module.account.CommentsFeedbackActivity_;
import com.obberel.service.module.account.VersionsExplainActivity_;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.module.user.ModifyPwdActivity_;


/** Settings, feedback, about, customer service, and the address and box pages, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
		device.login("13800000001", "123456");
		// the account tab, whose entries open most of these screens
		device.click(R.id.rb_me);
	}

	@Test
	public void settingsOpenChangePasswordVersionNotesAndLogOut() {
		// open taps the entry and follows to the screen it starts, so text() then reads the
		// settings screen.
		open(R.id.sl_setting);
		assertEquals("设置", text(R.id.tv_Title));
		device.click(R.id.sll_modify_pwd);
		// Read from the started queue only, so the settings screen stays current for the exit tap
		// below.
		assertEquals(ModifyPwdActivity_.class.getName(), next().getComponent().getClassName());
		device.click(R.id.btn_exit);
		// Exit first asks for confirmation in a list dialog, which the test dismisses.
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbc_list);
		assertEquals("确认退出", choices.getAdapter().getItem(0));
		ShadowDialog.getLatestDialog().dismiss();

		device.click(R.id.sll_versions_explain);
		assertEquals(VersionsExplainActivity_.class, device.follow().getClass());
		assertEquals("云柜1.0", text(R.id.app_version));
	}

	@Test
	public void feedbackIsPostedAndKept_anEmptyOneIsRefusedByTheScreen() {
		Activity feedback = open(R.id.sll_suggestion);
		// the keyboard is asked for text over several lines
		EditorInfo keyboard = new EditorInfo();
		((EditText) feedback.findViewById(R.id.et_comments)).onCreateInputConnection(keyboard);
		// The comments box offers a plain text keyboard whose enter key inserts a line break
		// instead of running an action.
		assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
		assertTrue((keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0);
		// Fetched once before any submission; the checks further down rely on it being the array
		// the backend adds posts to.
		JSONArray kept = Device.backend.store().getJSONArray("feedbacks");
		// Nothing typed, then only spaces: neither is posted and the screen stays open, so text
		// that is blank once spaces are removed is refused.
		device.click(R.id.btn_submit);
		device.type(R.id.et_comments, "   ");
		device.click(R.id.btn_submit);
		assertTrue(kept.isEmpty());
		assertFalse(feedback.isFinishing());

		device.type(R.id.et_comments, "柜子很好用");
		// The counter counts down from a limit: five characters typed leave 115, so the limit is
		// 120.
		assertEquals("剩余可输入字数：115", text(R.id.tv_length));
		device.click(R.id.btn_submit);
		// Submission finishes asynchronously, so the test waits for the screen to close before
		// checking the toast and the store.
		device.waitUntil(feedback::isFinishing);
		assertEquals("反馈成功", Device.toast());
		assertEquals(1, kept.size());
		// The post carries the logged-in account under account and the text under str.
		assertEquals("13800000001", kept.getJSONObject(0).getString("account"));
		assertEquals("柜子很好用", kept.getJSONObject(0).getString("str"));
	}

	@Test
	public void aboutShowsTheVersionAndOpensVersionNotesAndFeedback() {
		// About is opened from its own intent rather than through an account entry.
		device.open(new Intent(device.app, AboutActivity_.class));
		assertEquals("云柜1.0", text(R.id.tv_version));
		device.click(R.id.sll_versions_explain);
		Intent notes = next();
		assertEquals(WebActivity_.class.getName(), notes.getComponent().getClassName());
		assertEquals(Device.backend.url() + "/files/page.html", notes.getStringExtra("url"));
		assertEquals("版本说明", notes.getStringExtra("title"));
		device.click(R.id.sll_feedback);
		assertEquals(CommentsFeedbackActivity_.class.getName(), next().getComponent().getClassName());
		device.click(R.id.sll_grade);
		// Grading starts no activity, so the queue is empty and next() returns null.
		assertNull(next());
	}

	@Test
	public void customerServiceDialsAndCopies() {
		open(R.id.sl_service);
		device.click(R.id.sll_service_tel);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dbc_list);
		assertEquals("拨号", choices.getAdapter().getItem(0));
		// Choosing the first item starts a direct call to the service number.
		choices.performItemClick(null, 0, 0);
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-0000", call.getDataString());

		ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The email and QQ entries each copy their value to the clipboard, replacing the primary
		// clip, and confirm with a toast.
		device.click(R.id.sll_service_email);
		assertEquals("service@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("客服邮箱复制成功", Device.toast());
		device.click(R.id.sll_service_qq);
		assertEquals("800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("企业QQ号复制成功", Device.toast());
	}

	@Test
	public void commonAddressesLeadToAddingOne_myBoxShows() {
		// Kept because the test sets device.current back by hand once each later screen has
		// finished.
		Activity main = device.current;
		Activity commonly = open(R.id.tv_commonly);
		assertEquals("常用网点", text(R.id.tv_Title));
		device.click(R.id.tv_rightText);
		Activity add = device.follow();
		assertEquals(AddCommonlyActivity_.class, add.getClass());
		assertEquals("添加快递点", text(R.id.tv_Title));
		// The add screen starts with its info section hidden.
		assertEquals(View.GONE, add.findViewById(R.id.obberel_info).getVisibility());
		device.click(R.id.tv_rightText);
		assertTrue(add.isFinishing());
		device.current = commonly;
		device.click(R.id.iv_back);
		assertTrue(commonly.isFinishing());

		device.current = main;
		Activity box = open(R.id.tv_my_box);
		assertEquals("我的柜子", text(R.id.tv_Title));
		device.click(R.id.iv_back);
		assertTrue(box.isFinishing());
	}

	/** Taps an entry of the account tab and opens the screen it starts. */
	private Activity open(int entry) {
		device.click(entry);
		return device.follow();
	}

	private Intent next() {
		return shadowOf(device.app).getNextStartedActivity();
	}

	/**
	 * Reads from whichever screen device.current holds, which open() moves forward.
	 */
	private String text(int id) {
		return ((TextView) device.current.findViewById(id)).getText().toString();
	}
}
