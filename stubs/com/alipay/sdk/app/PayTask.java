// Stand-in for the Alipay SDK's PayTask, a billing stand-in that always answers unpaid: pay()
// charges nothing and returns the result string of a payment the user cancelled (resultStatus
// 6001). Like the real call it is meant to run off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 支付订单，返回 "resultStatus={..};memo={..};result={..}" */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
