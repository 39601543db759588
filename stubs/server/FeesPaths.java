/*
 * Part of the backend stand-in (see Backend.java): the .do paths of the older life-fee screens
 * (module/body's LifeFeesActivity and Fees*Activity, through the app's libs.net.RequestTaskManager),
 * with their data in stubs/backend-fees.json. getPublicUtilitiesList.do lists, by its "type", the
 * provinces (""), a province's cities ("city"), a city's bill kinds ("payproject"), a kind's pay
 * units ("payunit"), a unit's pay modes ("paymode") and products ("queryclassid"), and the saved
 * accounts ("tagList"; "tagDel" deletes one); queryBalance.do answers the unpaid bills of an account
 * at a pay unit and saves the account; getPayUrl.do makes and keeps the order of one bill and
 * answers what WeChat (paytype 1) or Alipay's web page (paytype 2, stubs/files/alipay.html) needs to
 * pay it. The billing stand-ins never pay, so the bills stay unpaid. Like the other older paths,
 * these carry no token.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class FeesPaths {

	/** The request's keys, and the fields of the rows they pick when they are given. */
	private static final String[][] KEYS = { { "provId", "provinceId" }, { "cityId", "cityId" },
			{ "typenum", "payProjectId" }, { "payunitid", "payUnitId" }, { "paymodeid", "payModeId" } };
	/** The lists of getPublicUtilitiesList.do, by type. */
	private static final Map<String, String> LISTS = new HashMap<String, String>();
	static {
		LISTS.put("", "feesProvinces");
		LISTS.put("city", "feesCities");
		LISTS.put("payproject", "feesProjects");
		LISTS.put("payunit", "feesUnits");
		LISTS.put("paymode", "feesModes");
		LISTS.put("queryclassid", "feesProducts");
	}
	/** Where Alipay's web page sends the payer once paid (WebPayActivity watches for it). */
	private static final String PAID_RETURN = "http://www.paydone.example/return";

	static void register(final Backend b) {
		b.onOpen("getPublicUtilitiesList.do", req -> {
			String type = req.getString("type") == null ? "" : req.getString("type");
			JSONArray accounts = b.store.getJSONArray("feesAccounts");
			if ("tagList".equals(type)) {
				JSONArray rows = new JSONArray();
				for (Object o : rows(accounts, req)) {
					// The saved-accounts screen reads the account number as payModeName.
					JSONObject row = new JSONObject(true);
					row.putAll((JSONObject) o);
					row.put("payModeName", row.getString("account"));
					rows.add(row);
				}
				return rows;
			} else if ("tagDel".equals(type)) {
				JSONObject account = find(accounts, "paymentAccountId", req.getString("paymentAccountId"));
				if (account == null) {
					throw new Backend.Refusal("该户号记录不存在");
				}
				accounts.remove(account);
				return null;
			} else if (!LISTS.containsKey(type)) {
				throw new Backend.Refusal("不支持的查询类型");
			}
			return rows(b.store.getJSONArray(LISTS.get(type)), req);
		});
		b.onOpen("queryBalance.do", req -> {
			JSONObject unit = find(b.store.getJSONArray("feesUnits"), "payUnitId", req.getString("chargeCompanyCode"));
			if (unit == null) {
				throw new Backend.Refusal("缴费单位不存在");
			}
			String account = req.getString("account");
			JSONArray unpaid = new JSONArray();
			boolean known = false;
			for (Object o : b.store.getJSONArray("feesBills")) {
				JSONObject bill = (JSONObject) o;
				if (bill.getString("payUnitId").equals(unit.getString("payUnitId")) && bill.getString("account").equals(account)) {
					known = true;
					if ("unpaid".equals(bill.getString("state"))) {
						unpaid.add(bill);
					}
				}
			}
			if (!known) {
				throw new Backend.Refusal("户号不存在");
			}
			save(b.store.getJSONArray("feesAccounts"), unit, account, req);
			return unpaid;
		});
		b.onOpen("getPayUrl.do", req -> {
			JSONObject bill = null;
			for (Object o : b.store.getJSONArray("feesBills")) {
				JSONObject row = (JSONObject) o;
				if (row.getString("contractNo").equals(req.getString("contractNo")) && row.getString("account").equals(req.getString("account"))
						&& row.getString("payUnitId").equals(req.getString("chargeCompanyCode"))) {
					bill = row;
				}
			}
			if (bill == null || !"unpaid".equals(bill.getString("state"))) {
				throw new Backend.Refusal("该账单不存在或已缴清");
			}
			if (!bill.getString("balance").equals(req.getString("total_fee"))) {
				throw new Backend.Refusal("缴费金额与账单不符");
			}
			JSONArray orders = b.store.getJSONArray("feesOrders");
			JSONObject order = new JSONObject(true);
			order.put("orderId", "F" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ String.format("%04d", orders.size() + 1));
			order.put("name", req.getString("name"));
			order.put("goodstype", req.getString("goodstype"));
			order.put("paytype", req.getString("paytype"));
			order.put("payUnitId", bill.getString("payUnitId"));
			order.put("account", bill.getString("account"));
			order.put("contractNo", bill.getString("contractNo"));
			order.put("total_fee", bill.getString("balance"));
			String subject = find(b.store.getJSONArray("feesUnits"), "payUnitId", bill.getString("payUnitId"))
					.getString("payUnitName") + "缴费" + bill.getString("payMentDay");
			JSONObject pay = new JSONObject(true);
			if ("1".equals(order.getString("paytype"))) {
				pay = PayPaths.wxOrder(b, order.getString("orderId"));
			} else if ("2".equals(order.getString("paytype"))) {
				pay.put("url", b.url() + "/files/alipay.html");
				pay.put("parms", "?out_trade_no=" + order.getString("orderId") + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8)
						+ "&total_fee=" + order.getString("total_fee") + "&return_url=" + URLEncoder.encode(PAID_RETURN, StandardCharsets.UTF_8) + "&sign="
						+ Backend.md5(String.join("&", order.getString("orderId"), order.getString("total_fee"), PAID_RETURN)));
			} else {
				throw new Backend.Refusal("不支持的支付方式");
			}
			order.put("state", "unpaid");
			orders.add(order);
			return pay;
		});
	}

	/** The rows that match each of the request's KEYS that is given and that the rows have. */
	private static JSONArray rows(JSONArray all, JSONObject req) {
		JSONArray rows = new JSONArray();
		for (Object o : all) {
			JSONObject row = (JSONObject) o;
			boolean match = true;
			for (String[] key : KEYS) {
				String want = req.getString(key[0]);
				if (want != null && !want.isEmpty() && row.containsKey(key[1]) && !want.equals(row.getString(key[1]))) {
					match = false;
				}
			}
			if (match) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static JSONObject find(JSONArray rows, String field, String value) {
		for (Object o : rows) {
			if (((JSONObject) o).getString(field).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Saves an account whose bills were asked for, once per pay unit. */
	private static void save(JSONArray accounts, JSONObject unit, String account, JSONObject req) {
		int last = 0;
		for (Object o : accounts) {
			JSONObject saved = (JSONObject) o;
			if (saved.getString("payUnitId").equals(unit.getString("payUnitId")) && saved.getString("account").equals(account)) {
				return;
			}
			last = Math.max(last, saved.getIntValue("paymentAccountId"));
		}
		JSONObject saved = new JSONObject(true);
		saved.put("paymentAccountId", String.valueOf(last + 1));
		for (String field : new String[] { "provinceId", "cityId", "payProjectId", "payUnitId" }) {
			saved.put(field, unit.getString(field));
		}
		saved.put("payModeId", req.getString("payModeId"));
		saved.put("productId", req.getString("cardId"));
		saved.put("account", account);
		accounts.add(saved);
	}
}
