/*
 * Starts a payment by code. For WeChat it fills a PayReq from WXPayOrder and hands it to the
 * WeChat API. For Alipay it builds a quoted key=value order string and runs the blocking PayTask
 * on a new thread. The single instance keeps no state between calls.
 */
package com.obberel.service.libs.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付工具：2 微信支付（WXPayOrder），3 支付宝支付（AliPayOrder）。
 * 微信的结果由 WXPayEntryActivity 以 "weixin_pay" 广播送回；
 * 支付宝的结果字符串（resultStatus={..};memo={..};result={..}）以 what 为 256 的消息送到 handler。
 */
public class PayUtil {
	/** 微信支付 */
	private static final int PAY_WEIXIN = 2;
	/** 支付宝支付 */
	private static final int PAY_ALI = 3;
	/** 支付宝支付结果的消息 */
	private static final int ALI_PAY_RESULT = 256;

	private static PayUtil instant;

	public static PayUtil getInstant() {
		if (instant == null) {
			instant = new PayUtil();
		}
		return instant;
	}

	/**
	 * 发起支付
	 * @param code 2 微信，3 支付宝
	 * @param object 对应的订单
	 * @param handler 接收支付宝支付结果
	 */
	public void doPay(Activity context, int code, Object object, Handler handler) {
		// object must be the order type for code, or the cast throws. Other codes do nothing.
		if (code == PAY_WEIXIN) {
			wxPay(context, (WXPayOrder) object);
		} else if (code == PAY_ALI) {
			aliPay(context, (AliPayOrder) object, handler);
		}
	}

	private void wxPay(Activity context, WXPayOrder order) {
		PayReq req = new PayReq();
		req.appId = order.appid;
		req.partnerId = order.partnerid;
		req.prepayId = order.prepayid;
		req.nonceStr = order.noncestr;
		req.timeStamp = order.timestamp;
		req.packageValue = order.packageValue;
		req.sign = order.sign;
		// The API is created with the order's own appid, so the server reply decides which app id
		// is used.
		WXAPIFactory.createWXAPI(context, order.appid).sendReq(req);
	}

	/**
	 * 支付宝支付会阻塞，在子线程调用，结果发到 handler
	 */
	private void aliPay(final Activity context, AliPayOrder order, final Handler handler) {
		// The order string is built on the caller's thread, before the worker starts.
		final String orderInfo = getOrderInfo(order);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay blocks until the Alipay flow ends, which is why it runs off the main thread.
				String result = new PayTask(context).pay(orderInfo);
				// handler must not be null. The message is delivered on the handler's own thread.
				Message msg = handler.obtainMessage();
				msg.what = ALI_PAY_RESULT;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 拼接支付宝订单信息，签名由服务器给出
	 */
	private String getOrderInfo(AliPayOrder order) {
		String sign = order.getSign();
		try {
			// Only the sign is URL-encoded; the other fields go in as they are. If encoding fails,
			// the raw sign is kept.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For example, partner P and order 42 give partner="P"&seller_id=...&out_trade_no="42"...
		// A null field prints as null.
		return "partner=\"" + order.getPartner() + "\""
				+ "&seller_id=\"" + order.getSeller() + "\""
				+ "&out_trade_no=\"" + order.getOrderId() + "\""
				+ "&subject=\"" + order.getName() + "\""
				+ "&body=\"" + order.getInfo() + "\""
				+ "&total_fee=\"" + order.getPrice() + "\""
				+ "&notify_url=\"" + order.getNotifyUrl() + "\""
				+ "&sign=\"" + sign + "\"";
	}
}
