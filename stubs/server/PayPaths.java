/*
 * Part of the backend stand-in (see Backend.java): the pay paths, with their data in
 * stubs/backend-pay.json — judgePhoneLocation, the carrier area and price of a phone top-up;
 * getPayUrl, which makes and keeps the order of a balance top-up (goodstype 4) or a phone top-up
 * (goodstype 9) and answers what WeChat (paytype 1) or Alipay (paytype 2) needs to pay it; and
 * payNotify, where the payment service reports a paid order, as it would to the order's notify
 * address: a paid top-up is added to the balance. The billing stand-ins in stubs/ never pay, so
 * they never call it.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

class PayPaths {

	/** The merchant's accounts with Alipay and WeChat. */
	private static final String ALI_PARTNER = "2088000000000000";
	private static final String ALI_SELLER = "pay@cabinet.example";
	private static final String WX_APPID = "wx0000000000000000";
	private static final String WX_PARTNER = "1900000000";

	static void register(final Backend b) {
		b.on("judgePhoneLocation", req -> quote(b, req.getString("phoneno"), req.getString("pervalue")));
		b.on("getPayUrl", req -> {
			JSONObject user = b.userOf(req);
			JSONArray orders = b.store.getJSONArray("payorders");
			JSONObject order = new JSONObject(true);
			order.put("orderId", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ String.format("%04d", orders.size() + 1));
			order.put("account", user.getString("account"));
			order.put("goodstype", req.getString("goodstype"));
			order.put("paytype", req.getString("paytype"));
			if ("4".equals(req.getString("goodstype"))) {
				BigDecimal fee = amount(req.getString("total_fee"));
				order.put("total_fee", fee.toString());
				order.put("name", "云柜账户充值");
				order.put("info", "账户" + user.getString("account") + "充值" + fee + "元");
			} else if ("9".equals(req.getString("goodstype"))) {
				JSONObject quote = quote(b, req.getString("tartel"), req.getString("cardnum"));
				if (!"1".equals(quote.getString("retcode"))) {
					throw new Backend.Refusal("该号码不可充值");
				}
				order.put("total_fee", quote.getString("inprice"));
				order.put("tartel", req.getString("tartel"));
				order.put("cardnum", req.getString("cardnum"));
				order.put("name", "话费充值" + req.getString("cardnum") + "元");
				order.put("info", "为" + req.getString("tartel") + "充值话费" + req.getString("cardnum") + "元");
			} else {
				throw new Backend.Refusal("不支持的商品类型");
			}
			JSONObject pay = new JSONObject(true);
			String notifyUrl = b.url() + "/EboxCI/app/v1/payNotify";
			if ("1".equals(order.getString("paytype"))) {
				pay = wxOrder(b, order.getString("orderId"));
			} else if ("2".equals(order.getString("paytype"))) {
				pay.put("partner", ALI_PARTNER);
				pay.put("seller", ALI_SELLER);
				pay.put("orderId", order.getString("orderId"));
				pay.put("name", order.getString("name"));
				pay.put("info", order.getString("info"));
				pay.put("price", order.getString("total_fee"));
				pay.put("notifyUrl", notifyUrl);
				pay.put("sign", sign(ALI_PARTNER, ALI_SELLER, order.getString("orderId"), order.getString("total_fee"),
						notifyUrl));
			} else {
				throw new Backend.Refusal("不支持的支付方式");
			}
			order.put("state", "unpaid");
			orders.add(order);
			return pay;
		});
		b.onOpen("payNotify", req -> {
			JSONObject order = null;
			for (Object o : b.store.getJSONArray("payorders")) {
				if (((JSONObject) o).getString("orderId").equals(req.getString("out_trade_no"))) {
					order = (JSONObject) o;
				}
			}
			if (order == null || !"TRADE_SUCCESS".equals(req.getString("trade_status"))
					|| amount(req.getString("total_fee")).compareTo(new BigDecimal(order.getString("total_fee"))) != 0) {
				throw new Backend.Refusal("通知与订单不符");
			}
			if ("unpaid".equals(order.getString("state"))) {
				order.put("state", "paid");
				if ("4".equals(order.getString("goodstype"))) {
					JSONObject user = b.user(order.getString("account"));
					user.put("cash_amount", new BigDecimal(user.getString("cash_amount"))
							.add(new BigDecimal(order.getString("total_fee"))).toString());
				}
			}
			return null;
		});
	}

	/**
	 * The quote of a phone top-up: the carrier by the number's first three digits (retcode "0"
	 * when no carrier has them), the area by where digits 4 to 7 fall among the areas' equal
	 * ranges, and the price the face value less the carrier's discount.
	 */
	private static JSONObject quote(Backend b, String phone, String faceValue) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Backend.Refusal("请输入正确的手机号码");
		}
		if (!b.store.getJSONArray("phoneFaceValues").contains(faceValue)) {
			throw new Backend.Refusal("不支持该充值面额");
		}
		JSONObject data = new JSONObject(true);
		data.put("retcode", "0");
		for (Object o : b.store.getJSONArray("phoneCarriers")) {
			JSONObject carrier = (JSONObject) o;
			if (carrier.getJSONArray("prefixes").contains(phone.substring(0, 3))) {
				JSONArray areas = b.store.getJSONArray("phoneAreas");
				data.put("retcode", "1");
				data.put("game_area", areas.getString(Integer.parseInt(phone.substring(3, 7)) * areas.size() / 10000)
						+ carrier.getString("name"));
				data.put("inprice", new BigDecimal(faceValue).multiply(carrier.getBigDecimal("discount"))
						.setScale(2, RoundingMode.HALF_UP).toString());
			}
		}
		return data;
	}

	/** A positive sum of money in yuan, to the fen. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal amount = new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
			if (amount.signum() > 0) {
				return amount;
			}
		} catch (RuntimeException e) {
		}
		throw new Backend.Refusal("金额有误");
	}

	/** The stand-in's signature of an order: the MD5 of its fields. */
	/** What WeChat's pay call needs for an order. */
	static JSONObject wxOrder(Backend b, String orderId) {
		JSONObject pay = new JSONObject(true);
		pay.put("appid", WX_APPID);
		pay.put("partnerid", WX_PARTNER);
		pay.put("prepayid", "wx" + orderId);
		pay.put("noncestr", Backend.md5(orderId + b.random.nextInt()).substring(0, 16));
		pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		pay.put("package", "Sign=WXPay");
		pay.put("sign", sign(WX_APPID, WX_PARTNER, pay.getString("prepayid"), pay.getString("noncestr"),
				pay.getString("timestamp")));
		return pay;
	}

	private static String sign(String... fields) {
		return Backend.md5(String.join("&", fields));
	}
}
