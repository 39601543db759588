/*
 * Turns Volley results into app callbacks and UI feedback. Building a listener checks the network
 * and, if it is up, shows a progress dialog at once, so it belongs just before one of
 * RequestManager's post calls. A reply is parsed as JSON. Status "00" hands "data" to the
 * CallBackListener; any other status toasts "errorMsg" and sends FLAG_FAILURE to the optional
 * Handler; an empty or unparseable body sends FLAG_ERROR. Both the reply path and the error path
 * end in stop, which dismisses the dialog.
 */
package com.obberel.service.volleyutil;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.libs.photopicker.widget.CustomeProgressDialog;
import com.obberel.service.module.user.UserLoginActivity_;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ResponseListener implements Response.Listener<String>, Response.ErrorListener {

	private CustomeProgressDialog processingDialog;

	private Activity activity;

	private Handler handler;
	private String url;
	/**
	 * Set by init from the network check; RequestManager queues nothing while it is false.
	 */
	private boolean isOn = true;

	private CallBackListener backListener;

	public ResponseListener(Activity activity, Handler handler, CallBackListener backListener) {
		this.activity = activity;
		this.handler = handler;
		this.backListener = backListener;
		init();
	}

	/**
	 * Field initializers run before every constructor body, so the constructors without this flag
	 * keep it true; when false, start and stop leave the dialog alone.
	 */
	private boolean isShow = true;

	public ResponseListener(Activity activity, Handler handler, boolean isShow, CallBackListener backListener) {
		this.activity = activity;
		this.handler = handler;
		this.isShow = isShow;
		this.backListener = backListener;
		init();
	}

	public ResponseListener(Activity activity, CallBackListener backListener) {
		this.activity = activity;
		this.backListener = backListener;
		init();
	}

	public void setUrl(String url, String params) {
		this.url = url;
		// 参数中含有token，不写入日志
		Log.i("VJsonRequset", String.valueOf(url));
	}

	private void init() {
		isOn = RequestUtil.isNetOk(BaseApplication.getApplication());
		if (isOn) {
			start();
		} else {
			ToastUtil.show("您还没有联网");
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		onFailure(error);
		stop();
	}

	@Override
	public void onResponse(String response) {
		try {
			// Re-encodes with the platform default charset and decodes as UTF-8; on Android, whose
			// default is UTF-8, the text comes out unchanged.
			String data = new String(response.getBytes(), "UTF-8");
			onSuccess(data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Placed after the catch, so the dialog closes even when decoding fails.
		stop();

	}

	/**
	 * 成功回调
	 */
	private void onSuccess(String content) {
		Log.i("ResponseListener", url + " ：" + content);
		if (TextUtils.isEmpty(content)) {
			if (handler != null) {
				// FLAG_ERROR means an empty or unparseable body. FLAG_FAILURE means a
				// server-reported error or a network failure.
				handler.sendEmptyMessage(ConstantFlag.FLAG_ERROR);
			}
			if (activity != null) {
				ToastUtil.showError("返回数据错误");
			}
		} else {
			try {
				JSONObject jsonObject = new JSONObject(content);

				// A missing "status" throws into the catch below, so the handler gets FLAG_ERROR.
				String status = jsonObject.getString("status");

				if (TextUtils.equals("00", status)) {

					// The null fallback means a reply without "data" reaches onResult as null, not
					// as an empty string.
					String objValue = jsonObject.optString("data", null);

					// An exception thrown by the callback lands in the catch below and is reported
					// as a parse error with FLAG_ERROR.
					backListener.onResult(objValue);
				} else {
					// A missing "errorMsg" also lands in the catch, so FLAG_FAILURE is never sent
					// in that case.
					String value = jsonObject.getString("errorMsg");

					ToastUtil.show(value);

					if (handler != null) {
						handler.sendEmptyMessage(ConstantFlag.FLAG_FAILURE);
					}

					String sub_status = jsonObject.optString("sub_status");

					// Sub-status "1008" clears the stored token and opens the login screen from
					// this listener's activity.
					if ("1008".equals(sub_status)) {

						BaseApplication.setToken(null);
						UserLoginActivity_.intent(activity).start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				if (handler != null) {
					handler.sendEmptyMessage(ConstantFlag.FLAG_ERROR);
				}
				if (activity != null) {
					ToastUtil.showError("返回数据解析错误");
				}
			}
		}
	}

	/**
	 * 失败回调
	 */
	private void onFailure(VolleyError error) {
		// 连接服务器失败
		String errorMsg = error.toString();
		Log.i("VolleyError", errorMsg);
		String msg = "";
		// A VolleyError's toString starts with its class name, so this picks the message by type:
		// a TimeoutError gets the first message, a ServerError the second, and any other error the
		// third.
		if (errorMsg.contains("TimeoutError")) {

			msg = "网络开小差了，请稍后重试~";

		} else if (errorMsg.contains("ServerError")) {

			msg = "与服务器断开";

		} else {
			msg = "与服务器链接中断";
		}

		if (handler != null) {
			handler.sendEmptyMessage(ConstantFlag.FLAG_FAILURE);
		}
		if (activity != null) {
			ToastUtil.showError(msg);
		}
	}

	/** 弹出加载进度 */
	public void start() {
		if (isShow) {
			// A dialog still showing from an earlier start is cancelled first, so only one is
			// held.
			if (activity != null && !activity.isFinishing() && processingDialog != null && processingDialog.isShowing()) {
				processingDialog.cancel();
				processingDialog = null;
			}
			if (activity != null && !activity.isFinishing()) {
				processingDialog = new CustomeProgressDialog(activity);
				processingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (activity != null && !activity.isFinishing() && processingDialog != null
								&& processingDialog.isShowing()) {
							processingDialog.cancel();
							processingDialog = null;
						}
					}
				});
				processingDialog.show();
			}
		}

	}

	public void stop() {
		// While the activity is finishing, the dialog is left as is and the field keeps its
		// reference.
		if (isShow && activity != null && !activity.isFinishing() && processingDialog != null) {
			processingDialog.dismiss();
			processingDialog = null;
		}

	}

	public boolean isOn() {
		return isOn;
	}

	/**
	 * Lets a caller override the network check before posting; false makes RequestManager skip the
	 * request.
	 */
	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
