/*
 * Drives the life-fee hub, its province and city pickers, the add-account form, the bill list with
 * its pay sheet and the saved-accounts list in Robolectric. Results are read both from the screens
 * and from the JSON arrays the backend keeps. Each test gets a fresh backend and Device in setUp,
 * and FeesParam's static city is cleared, so no test sees a city another test chose. The static
 * helpers text, shown, list and rows turn views into strings, so a whole list can be compared in
 * one assertEquals. state looks up a bill's stored state by contract number, and hub logs in and
 * opens the hub, which three of the four tests start from.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.model.FeesParam;
import com.obberel.service.module.body.FeesAddActivity_;
import com.obberel.service.module.body.FeesBillActivity_;
import com.obberel.service.module.body.FeesFailActivity_;
import com.obberel.service.module.body.FeesKindActivity_;
import com.obberel.service.module.body.LifeFeesActivity_;
import com.obberel.service.module.body.WebPayActivity_;
import com.obberel.service.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older life-fee screens (module/body's LifeFees and Fees* screens) and their .do paths, against
 * the backend stand-in and the billing stand-ins (which answer unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

	/**
	 * A new Device for each test, made in setUp once the backend is running.
	 */
	Device device;

	@Before
	public void setUp() throws Exception {
		// The backend is started before the Device that talks to it is made.
		Device.startBackend();
		device = new Device();
		// The chosen city that FeesParam keeps in a static field is forgotten, as after a restart.
		Field cached = FeesParam.class.getDeclaredField("feesParam");
		cached.setAccessible(true);
		// A static field takes null as its target object.
		cached.set(null, null);
	}

	static String text(Activity screen, int id) {
		// The cast throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity screen, int id) {
		// Only VISIBLE counts, so INVISIBLE and GONE both read as hidden; the parents' visibility
		// is not checked.
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The list of a pull-to-refresh view. */
	static ListView list(Activity screen, int id) {
		// The id must name a PullToRefreshListView; the inner ListView is the one that holds the
		// adapter and takes item clicks.
		return ((PullToRefreshListView) screen.findViewById(id)).getListView();
	}

	/** The rows of a list as its adapter draws them: the texts of these views, joined, per row. */
	static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		// Footer views are left out of the count, so a loading footer is not read as a row. With
		// no adapter yet, the loop runs zero times and an empty list comes back.
		for (int i = 0; list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a new row, so the row shows the adapter's
			// current data rather than what is on screen.
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder shown = new StringBuilder();
			for (int id : ids) {
				// Hidden views are skipped. A header B with content 北京 reads "B 北京", while a row
				// whose header is GONE reads just its content.
				if (row.findViewById(id).getVisibility() == View.VISIBLE) {
					shown.append(shown.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
				}
			}
			rows.add(shown.toString());
		}
		return rows;
	}


	/** The state the backend keeps of this bill. */
	static String state(String contractNo) {
		// Linear scan of the stored bills; the first match wins, and null comes back when no bill
		// has that contract number.
		for (Object bill : Device.stored("feesBills")) {
			if (contractNo.equals(((JSONObject) bill).getString("contractNo"))) {
				return ((JSONObject) bill).getString("state");
			}
		}
		return null;
	}

	/** Opens the water, electricity and gas hub, which finds the default city, and waits for its bill kinds. */
	Activity hub() {
		device.login("13800000001", "123456");
		Activity hub = device.open(LifeFeesActivity_.intent(device.app).get());
		// The water tile appears only after the hub has loaded the bill kinds for its city, so
		// this wait also covers finding the default city.
		device.waitUntil(() -> shown(hub, R.id.lf_wather));
		return hub;
	}

	@Test
	public void chooseTheCity_theHubShowsTheBillKindsItOffers() {
		Activity hub = hub();
		// This is the default city, because setUp cleared the cached choice.
		assertEquals("南京", text(hub, R.id.tv_rightText));
		assertTrue(shown(hub, R.id.lf_electricity) && shown(hub, R.id.lf_air));

		device.click(R.id.tv_rightText);
		Activity provinces = device.follow();
		assertEquals("选择省份", text(provinces, R.id.tv_Title));
		ListView list = list(provinces, R.id.cc_lv);
		// The provinces load asynchronously; five is how many the backend offers, sorted by their
		// initial letter.
		device.waitUntil(() -> list.getCount() == 5);
		assertEquals("[B 北京, G 广东, J 江苏, S 上海, Z 浙江]", rows(list, R.id.tv_header, R.id.tv_content).toString());
		// Position 2 is 江苏 in the list above. A null view still reaches the list's
		// OnItemClickListener.
		list.performItemClick(null, 2, 2);

		Activity cities = device.follow();
		assertEquals("选择城市", text(cities, R.id.tv_Title));
		ListView cityList = list(cities, R.id.cc_lv);
		device.waitUntil(() -> cityList.getCount() == 4);
		assertEquals("[C 常州, N 南京, S 苏州, W 无锡]", rows(cityList, R.id.tv_header, R.id.tv_content).toString());
		// Position 2 here is 苏州.
		cityList.performItemClick(null, 2, 2);
		// A pick finishes the city screen at once. The test then steps back through the province
		// screen, which Back finishes, to reach the hub.
		assertTrue(cities.isFinishing());
		device.back(provinces);
		assertTrue(provinces.isFinishing());
		device.back(hub);

		// The hub reloads the bill kinds for the new city. The air tile going away marks that
		// reload as done, since 苏州 shows only water and electricity.
		device.waitUntil(() -> !shown(hub, R.id.lf_air));
		assertEquals("苏州", text(hub, R.id.tv_rightText));
		assertTrue(shown(hub, R.id.lf_wather) && shown(hub, R.id.lf_electricity));
		// The choice is also written as JSON to the fees_info preferences, so it outlives the
		// static field that setUp clears.
		JSONObject saved = JSON.parseObject(device.app.getSharedPreferences("fees_info", Context.MODE_PRIVATE)
				.getString("fees_info", null));
		assertEquals("32 江苏 3205 苏州", saved.getString("provinceId") + " " + saved.getString("provinceName") + " "
				+ saved.getString("cityId") + " " + saved.getString("cityName"));
	}

	@Test
	public void addAnAccount_itsBillsAreShownAndTheAccountIsSaved() throws Exception {
		hub();
		device.click(R.id.lf_wather);
		Activity add = device.follow();
		// The water tile opens the add form, titled for water bills.
		assertEquals(FeesAddActivity_.class, add.getClass());
		assertEquals("水费", text(add, R.id.tv_Title));

		device.click(R.id.fa_add_company);
		Activity units = device.follow();
		ListView unitList = (ListView) units.findViewById(R.id.lv_fc);
		device.waitUntil(() -> unitList.getCount() == 2);
		assertEquals("[南京水务集团, 江宁自来水公司]", rows(unitList, R.id.ifc_name).toString());
		unitList.performItemClick(null, 1, 1);
		device.back(add);
		device.type(R.id.fa_add_code, "0101");
		device.click(R.id.fa_next);
		// The four-digit account number is rejected with a toast; the ten-digit number typed next
		// passes this check.
		assertEquals("请注意户号是否正确", Device.toast());
		device.type(R.id.fa_add_code, "0101234567");
		device.click(R.id.fa_next);
		// 江宁自来水公司 takes bills by bar code only.
		device.waitUntil(() -> "暂不支持该公司缴费".equals(Device.toast()));

		device.click(R.id.fa_add_company);
		device.follow();
		// Read through device.current, because the screen that follow returned was not kept.
		ListView again = (ListView) device.current.findViewById(R.id.lv_fc);
		device.waitUntil(() -> again.getCount() == 2);
		// Position 0 is 南京水务集团. The account number typed earlier stays in the form, so only the
		// company changes.
		again.performItemClick(null, 0, 0);
		device.back(add);
		device.click(R.id.fa_next);
		// waitForNext rather than follow, because the bill screen starts only once the request
		// answers; the add screen finishes behind it.
		Activity bills = device.waitForNext();
		assertEquals(FeesBillActivity_.class, bills.getClass());
		assertTrue(add.isFinishing());
		assertEquals("水费账单", text(bills, R.id.tv_Title));
		assertEquals("南京水务集团", text(bills, R.id.fb_company));
		assertEquals("我家 0101234567", text(bills, R.id.fb_info));
		ListView billList = list(bills, R.id.lv_fb);
		device.waitUntil(() -> rows(billList, R.id.ifb_name).size() == 2);
		assertEquals("[2024年04月 ¥ 36.50, 2024年05月 ¥ 41.20]", rows(billList, R.id.ifb_name, R.id.ifb_money).toString());
		// The new account is appended after the three already stored, which gives index 3 and
		// paymentAccountId 4.
		JSONObject saved = Device.stored("feesAccounts").getJSONObject(3);
		assertEquals("4 3201 c3201-1 u320101 2 64157001 0101234567", saved.getString("paymentAccountId") + " "
				+ saved.getString("cityId") + " " + saved.getString("payProjectId") + " " + saved.getString("payUnitId") + " "
				+ saved.getString("payModeId") + " " + saved.getString("productId") + " " + saved.getString("account"));
	}

	/** Taps a bill and picks the way to pay in the sheet that opens. */
	void pay(ListView bills, int bill, int way) {
		bills.performItemClick(null, bill, bill);
		// getLatestDialog is the last dialog Robolectric saw shown, so the sheet must open during
		// the tap itself.
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ListView) sheet.findViewById(R.id.dbc_list)).performItemClick(null, way, way);
	}

	@Test
	public void payABill_byAlipaysPageOrWeChat_itStaysUnpaid() throws Exception {
		hub();
		// Opened directly with its extras set, without going through the add form.
		Activity bills = device.open(FeesBillActivity_.intent(device.app).code("0101234567").company("南京水务集团")
				.group("我家").type(1).payProjectId("c3201-1").payUnitId("u320101").productId("64157001").cityId("3201")
				.provinceId("32").activityType("1").get());
		ListView billList = list(bills, R.id.lv_fb);
		device.waitUntil(() -> rows(billList, R.id.ifb_name).size() == 2);

		pay(billList, 0, 0);
		Activity page = device.waitForNext();
		assertEquals(WebPayActivity_.class, page.getClass());
		// Paying bill 0 by way 0 creates the first stored order.
		JSONObject order = Device.stored("feesOrders").getJSONObject(0);
		// The page's URL carries the new order's id as out_trade_no. More parameters follow after
		// '&', which is why the check is startsWith on url + "&".
		String url = Device.backend.url() + "/files/alipay.html?out_trade_no=" + order.getString("orderId");
		WebView web = (WebView) page.findViewById(R.id.wv_commonWebView);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url + "&"));
		// Leaving the page without paying shows the cancel toast and leaves both bills listed.
		page.onBackPressed();
		device.waitUntil(() -> "支付取消".equals(Device.toast()));
		device.back(bills);
		assertEquals(2, rows(billList, R.id.ifb_name).size());
		// The order keeps the way (paytype 2), the first bill's contract number and amount, and
		// stays unpaid because the billing side answers unpaid.
		assertEquals("2 10 W2024050001 36.50 unpaid", order.getString("paytype") + " " + order.getString("goodstype")
				+ " " + order.getString("contractNo") + " " + order.getString("total_fee") + " " + order.getString("state"));

		// Clears the earlier cancel toast, so the wait below can only be met by the WeChat one.
		ShadowToast.reset();
		pay(billList, 1, 1);
		// Way 1 starts WXPayEntryActivity, which then reports the payment as cancelled.
		Activity weChat = device.waitForNext();
		assertEquals(WXPayEntryActivity.class, weChat.getClass());
		device.waitUntil(() -> "支付取消".equals(Device.toast()));
		order = Device.stored("feesOrders").getJSONObject(1);
		assertEquals("1 W2024060001 41.20 unpaid", order.getString("paytype") + " " + order.getString("contractNo") + " "
				+ order.getString("total_fee") + " " + order.getString("state"));
		// Neither attempt changes either bill's state in the backend.
		assertEquals("unpaid unpaid", state("W2024050001") + " " + state("W2024060001"));

		// A failed payment has its own screen.
		Activity fail = device.open(FeesFailActivity_.intent(device.app).get());
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case;
		// exactly one does here.
		fail.getWindow().getDecorView().findViewsWithText(found, "支付失败", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void savedAccounts_oneIsDeleted() throws Exception {
		// Opened without logging in and without the hub; the extras select water accounts in city
		// 3201.
		Activity kind = device.open(FeesKindActivity_.intent(device.app).type(1).cityId("3201").provinceId("32")
				.payProjectId("c3201-1").get());
		assertEquals("水费", text(kind, R.id.tv_Title));
		ListView accounts = list(kind, R.id.lv_fk);
		device.waitUntil(() -> rows(accounts, R.id.ifk_title).size() == 2);
		assertEquals("[户号：0107654321, 户号：0105550001]", rows(accounts, R.id.ifk_title).toString());

		// The right text toggles an edit mode and reads 完成 while it is on.
		device.click(R.id.tv_rightText);
		assertEquals("完成", text(kind, R.id.tv_rightText));
		// Clicks delete through a freshly built row view; its listener acts on the adapter's item
		// at position 0.
		accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.ifk_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("删除后无法进行恢复，确定删除此纪录？", ((TextView) confirm.findViewById(R.id.tv_Content)).getText().toString());
		// After confirming, the row leaves the list at once, and the one that remains still shows
		// its delete text because edit mode stays on.
		confirm.findViewById(R.id.btn_sure).performClick();
		assertEquals("[户号：0105550001 删除]", rows(accounts, R.id.ifk_title, R.id.ifk_del).toString());
		// The backend deletes later, so its count is waited for. Ids 2 and 3 remain, so the
		// deleted account had another id.
		device.waitUntil(() -> Device.stored("feesAccounts").size() == 2);
		assertEquals("2 3", Device.stored("feesAccounts").getJSONObject(0).getString("paymentAccountId") + " "
				+ Device.stored("feesAccounts").getJSONObject(1).getString("paymentAccountId"));
	}
}
