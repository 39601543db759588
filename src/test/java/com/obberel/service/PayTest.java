/*
 * Exercises top-up, phone top-up, the WeChat and web-page pay results and the pay password through
 * the screens. Afterwards it checks the orders and balances the backend stored, read through
 * Device.stored and cash. The one paid case installs PaidAlipay, which posts a success notice to
 * the backend before answering, so the backend itself credits the balance. Contacts serves the
 * contact picker on the phone top-up screen. text reads a view on whichever screen Device.current
 * points at.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.libs.wheel.WheelView;
import com.obberel.service.module.body.PayActivity_;
import com.obberel.service.module.body.PayPhoneActivity_;
import com.obberel.service.module.body.WebPayActivity_;
import com.obberel.service.module.pay.PayAgentActivity_;
import com.obberel.service.module.pay.PayOnlineActivity_;
import com.obberel.service.widget.CustomerWheelDialog;
import com.obberel.service.widget.SpecialLinearLayout;
import com.obberel.service.wxapi.WXPayEntryActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/**
 * Top-up, phone top-up, WeChat's and the web page's pay results, and the pay password, through the
 * screens, against the backend stand-in and the billing stand-ins (which answer unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	Device device;

	@Before
	public void setUp() throws Exception {
		Device.startBackend();
		device = new Device();
	}

	/**
	 * Alipay as it is when the user pays, for the one test that needs a paid answer: it reports the
	 * payment to the order's notify address, as the payment service does, and answers 9000.
	 */
	@Implements(PayTask.class)
	public static class PaidAlipay {
		@Implementation
		protected String pay(String orderInfo) throws Exception {
			// The order number and amount are read back out of the order string, so the notice
			// matches the order the backend created.
			JSONObject notice = new JSONObject();
			notice.put("out_trade_no", field(orderInfo, "out_trade_no"));
			notice.put("total_fee", field(orderInfo, "total_fee"));
			notice.put("trade_status", "TRADE_SUCCESS");
			// Posts to the notify address found in the order itself.
			HttpURLConnection http = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(notice.toJSONString().getBytes(StandardCharsets.UTF_8));
			}
			// Reading the reply makes the request finish before pay returns, so the balance is
			// already credited when the screen asks for it.
			http.getInputStream().readAllBytes();
			// A resultStatus of 9000 is the paid answer the screen then acts on.
			return "resultStatus={9000};memo={};result={}";
		}

		private static String field(String orderInfo, String name) {
			// Takes the quoted value after name=, so out_trade_no="1" gives 1. If the name is
			// absent, find fails and group throws.
			Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
			m.find();
			return m.group(1);
		}
	}

	/** The phone's contacts: one contact, 7, with a number written as people write it. */
	public static class Contacts extends Device.Provider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns are whatever the app asks for. Only the phone-data query for contact 7
			// gets a row; every other query gets an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "7".equals(args[0])) {
				// One value for the first requested column, written with a country prefix, spaces
				// and dashes.
				cursor.addRow(new Object[] { "+86 189-2000-0003" });
			}
			return cursor;
		}
	}

	static String cash(String account) throws Exception {
		// Reads the balance straight from the backend's stored users, or null if the account is
		// not there.
		for (Object user : Device.stored("users")) {
			if (account.equals(((JSONObject) user).getString("account"))) {
				return ((JSONObject) user).getString("cash_amount");
			}
		}
		return null;
	}

	String text(int id) {
		return ((TextView) device.current.findViewById(id)).getText().toString();
	}

	/** Logs in the certified user and opens the top-up screen from the home tab, at this amount. */
	Activity topUp(int amount) {
		device.login("13800000001", "123456");
		device.click(R.id.ll_layout_pay);
		Activity pay = device.follow();
		assertEquals(PayActivity_.class, pay.getClass());
		((GridView) pay.findViewById(R.id.pay_gv)).performItemClick(null, amount, amount);
		return pay;
	}

	@Test
	public void alipayTopUpIsUnpaid_andTheBalanceStays() throws Exception {
		topUp(1);
		// The user starts with a balance of 25.50.
		assertEquals("你当前余额：25.50元", text(R.id.pay_money));
		assertEquals("充值金额：20元", text(R.id.pay_money_need));
		device.click(R.id.pay_next);
		device.waitUntil(() -> "支付失败！".equals(Device.toast()));
		assertEquals("你当前余额：25.50元", text(R.id.pay_money));
		JSONObject order = Device.stored("payorders").getJSONObject(0);
		// Alipay top-up is stored as goodstype 4 and paytype 2 (WeChat is paytype 1 below), and
		// the order stays unpaid.
		assertEquals("13800000001 4 2 20.00 unpaid", order.getString("account") + " " + order.getString("goodstype")
				+ " " + order.getString("paytype") + " " + order.getString("total_fee") + " " + order.getString("state"));
		assertEquals("25.50", cash("13800000001"));
	}

	@Test
	@Config(shadows = PaidAlipay.class)
	public void paidTopUpShowsTheBalanceTheBackendComputed() throws Exception {
		topUp(3);
		device.click(R.id.pay_next);
		// The shown balance is the backend's own: 25.50 plus item 3's 100.
		device.waitUntil(() -> "你当前余额：125.50元".equals(text(R.id.pay_money)));
		assertEquals("云柜充值成功，是否继续充值！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_Content)).getText().toString());
		assertEquals("paid", Device.stored("payorders").getJSONObject(0).getString("state"));
		assertEquals("125.50", cash("13800000001"));
		// The app's cached user data is updated too.
		assertEquals("125.50", BaseApplication.getUserInfo().getCash_amount());
	}

	@Test
	public void weChatsCancelledAnswerReachesTheTopUpScreen() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		// Registers a package under WeChat's name, so the app finds WeChat installed.
		shadowOf(device.app.getPackageManager()).installPackage(weChat);
		// Item 0 is the amount, and the second pay-way child selects WeChat.
		Activity pay = topUp(0);
		((ViewGroup) pay.findViewById(R.id.pay_way)).getChildAt(1).performClick();
		device.click(R.id.pay_next);
		// The WeChat result screen opens, finishes at once, and passes its result on as a
		// broadcast.
		Activity weChatAnswer = device.waitForNext();
		assertEquals(WXPayEntryActivity.class, weChatAnswer.getClass());
		assertTrue(weChatAnswer.isFinishing());
		List<Intent> sent = shadowOf(device.app).getBroadcastIntents();
		Intent result = sent.get(sent.size() - 1);
		assertEquals("weixin_pay", result.getAction());
		// 3 is the cancelled result, which reaches the top-up screen as the cancel toast.
		assertEquals(3, result.getIntExtra("result", 0));
		device.waitUntil(() -> "支付取消".equals(Device.toast()));
		JSONObject order = Device.stored("payorders").getJSONObject(0);
		assertEquals("1 unpaid", order.getString("paytype") + " " + order.getString("state"));
		assertEquals("25.50", cash("13800000001"));
	}

	@Test
	public void phoneTopUpFromAContactIsQuoted_andUnpaid() throws Exception {
		// Registers Contacts under the contacts authority so the picker's number lookup reaches
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		device.login("13800000001", "123456");
		device.click(R.id.ll_layout_phone);
		Activity phone = device.follow();
		assertEquals(PayPhoneActivity_.class, phone.getClass());
		// The screen starts with a number whose carrier has already been looked up.
		device.waitUntil(() -> "北京移动".equals(text(R.id.pp_business)));

		device.click(R.id.pp_rl_people);
		Intent pick = shadowOf(device.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick as if contact 7 had been chosen.
		shadowOf(phone).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		// The contact's number is cleaned: +86 189-2000-0003 loses its prefix, spaces and dashes,
		// leaving 18920000003.
		assertEquals("18920000003", text(R.id.pp_phone));
		device.waitUntil(() -> "广东电信".equals(text(R.id.pp_business)));

		device.click(R.id.pp_confirm_recharge);
		// The amount picker is a wheel dialog reached through its static accessor. Item 4 is the
		// 100 stored as cardnum below, quoted at 98.00.
		CustomerWheelDialog wheel = CustomerWheelDialog.getInstant();
		((WheelView) wheel.findViewById(R.id.wv_left)).setCurrentItem(4);
		wheel.findViewById(R.id.tv_sure).performClick();
		SpecialLinearLayout price = (SpecialLinearLayout) phone.findViewById(R.id.pp_price);
		device.waitUntil(() -> "优惠价：98.00元".equals(price.getRightText()));

		device.click(R.id.pp_commit_order);
		device.waitUntil(() -> "话费充值失败，请稍后再试".equals(Device.toast()));
		JSONObject order = Device.stored("payorders").getJSONObject(0);
		// Phone top-up is goodstype 9, against 4 for a balance top-up.
		assertEquals("9 18920000003 100 98.00 2 unpaid", order.getString("goodstype") + " " + order.getString("tartel")
				+ " " + order.getString("cardnum") + " " + order.getString("total_fee") + " "
				+ order.getString("paytype") + " " + order.getString("state"));
	}

	@Test
	public void numberWithNoCarrierCannotBePaid_andAMissingNumberIsRefused() throws Exception {
		device.login("13800000001", "123456");
		device.click(R.id.ll_layout_phone);
		device.follow();
		device.waitUntil(() -> "北京移动".equals(text(R.id.pp_business)));
		// A number with no carrier; ordering it is refused on the screen, with no request.
		device.type(R.id.pp_phone, "14000000000");
		device.waitUntil(() -> "该号码不可充值，请更换号码".equals(text(R.id.pp_business)));
		device.click(R.id.pp_commit_order);
		assertEquals("请确认手机号码", Device.toast());

		// With the number cleared, confirming the picker is refused and the carrier text is
		// emptied.
		device.type(R.id.pp_phone, "");
		device.click(R.id.pp_confirm_recharge);
		CustomerWheelDialog.getInstant().findViewById(R.id.tv_sure).performClick();
		device.waitUntil(() -> "请输入正确的手机号码".equals(Device.toast()));
		assertEquals("", text(R.id.pp_business));
		// No step of this test stored an order.
		assertTrue(Device.stored("payorders").isEmpty());
	}

	@Test
	public void webPayBroadcastsPaidOnlyWhenThePageReachesThePaidAddress() {
		String page = Device.backend.url() + "/files/page.html";
		// Runs twice: with null the page is left with back, otherwise it reaches the paid return
		// address.
		for (String reached : new String[] { null, "http://www.paydone.example/return?out_trade_no=1" }) {
			Activity web = device.open(WebPayActivity_.intent(device.app).pay_url(page).get());
			WebView view = (WebView) web.findViewById(R.id.wv_commonWebView);
			assertEquals(page, shadowOf(view).getLastLoadedUrl());
			if (reached == null) {
				web.onBackPressed();
			} else {
				// Calls the page's client as if the page had navigated to that address.
				shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, reached);
			}
			List<Intent> sent = shadowOf(device.app).getBroadcastIntents();
			assertEquals("weixin_pay", sent.get(sent.size() - 1).getAction());
			// The result is 0 for leaving and 1 for reaching the paid address, under the same
			// action name as the WeChat result.
			assertEquals(reached == null ? 0 : 1, sent.get(sent.size() - 1).getIntExtra("result", -1));
			assertTrue(web.isFinishing());
		}
	}

	@Test
	public void webPayBackKeyStepsBackOnePage() {
		String page = Device.backend.url() + "/files/page.html";
		Activity web = device.open(WebPayActivity_.intent(device.app).pay_url(page).get());
		WebView view = (WebView) web.findViewById(R.id.wv_commonWebView);
		// The user has followed two links in the pay page.
		for (String visited : new String[] { page, page + "?2", page + "?3" }) {
			// Builds a three-page history in the WebView's shadow without loading anything.
			shadowOf(view).pushEntryToHistory(visited);
		}
		// The page has the focus: the back key goes to its key listener first.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
		keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back goes one page, from ?3 to ?2, and the screen stays open.
		assertEquals(page + "?2", view.getOriginalUrl());
		assertTrue(!web.isFinishing());
	}

	@Test
	public void payPasswordIsSetConfirmedAndEntered_agentPayIsOpenedFromThePayScreen() {
		device.login("13800000001", "123456");
		Activity online = device.open(PayOnlineActivity_.intent(device.app).get());
		device.click(R.id.pay_agent);
		assertEquals(PayAgentActivity_.class, device.follow().getClass());
		assertEquals("商户代付", text(R.id.tv_Title));

		// Leaves the agent screen and points current at the pay screen again.
		device.current.onBackPressed();
		device.current = online;
		device.click(R.id.btn_pay);
		// The pay-password dialog. Its input is the first child of the password view, and each
		// setText of six digits counts as a full entry.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.gpv_password)).getChildAt(0);
		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		// No pay password is set yet, so the first entry asks for a confirmation and clears the
		// field.
		input.setText("123456");
		assertEquals("请再次填写确认：", title.getText().toString());
		assertEquals("", input.getText().toString());
		input.setText("654321");
		assertEquals("两次密码输入不相同，请确认后重新输入", Device.toast());
		// After a mismatch the flow starts over: this entry sets the password, the next confirms
		// it, and the title then asks for the pay password.
		input.setText("123456");
		input.setText("123456");
		assertEquals("请输入支付密码：", title.getText().toString());
		// Entering the password just set pays and closes the dialog.
		input.setText("123456");
		assertEquals("支付成功", Device.toast());
		assertTrue(!dialog.isShowing());

		// Paying again asks for the password just set, not for a new one.
		device.click(R.id.btn_pay);
		android.app.Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		((EditText) ((ViewGroup) again.findViewById(R.id.gpv_password)).getChildAt(0)).setText("123456");
		assertTrue(!again.isShowing());
	}
}
