/*
 * Builds a Volley listener that parses the status envelope and calls the handler. It then picks a
 * JSON body or a multipart body from the parameter values and queues the request under its URL.
 * The listener is created before anything is sent because its isOn check decides whether the
 * request goes out at all.
 */
package com.obberel.service.libs.net;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obberel.service.constant.ConstantHelperUtil;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.volleyutil.MultipartRequest;
import com.obberel.service.volleyutil.MultipartRequestParams;
import com.obberel.service.volleyutil.RequestManager;
import com.obberel.service.volleyutil.ResponseListener;
import com.obberel.service.volleyutil.VJsonRequset;

import java.io.File;
import java.util.Map;

/**
 * 旧版页面（.do接口）的网络层，借用volleyutil的请求队列、请求和加载对话框。
 * <p>
 * 请求：POST到 ConstantHelperUtil.BASE_URL + path，参数作为一个JSON对象放在请求体里（不带token）；
 * 参数中有File时改用multipart/form-data（文本字段加文件）。
 * <p>
 * 应答与新网络层同一个信封：{"status":"00","data":...} 为成功，回调
 * onSuccess(data的文本（没有data时为""）, 应答全文, tag)；其他status带"errorMsg"，回调
 * onFailure(errorMsg, tag, status)；应答不是这样的JSON或连不上服务器时回调 onFailure(提示文字, tag, null)。
 * 回调都在主线程执行。没有网络时只提示，不发送也不回调。
 */
public class RequestTaskManager {

	/**
	 * 显示加载对话框
	 */
	public void requestDataByPost(Context context, String path, String tag, Map<String, Object> values,
			MyRequestHandler handler) {
		requestDataByPost(context, true, path, tag, values, handler);
	}

	public void requestDataByPost(Context context, boolean showDialog, String path, final String tag,
			Map<String, Object> values, final MyRequestHandler handler) {
		String url = ConstantHelperUtil.BASE_URL + path;
		// 对话框只能显示在Activity上
		Activity activity = context instanceof Activity ? (Activity) context : null;
		// activity is null for a non-activity context such as the application, so no dialog can be
		// shown.
		ResponseListener listener = new ResponseListener(activity, null, showDialog, null) {

			@Override
			public void onResponse(String response) {
				// stop() runs first on both paths, before any handler callback.
				stop();
				JSONObject reply;
				try {
					reply = JSON.parseObject(response);
				} catch (JSONException e) {
					reply = null;
				}
				if (reply == null || !reply.containsKey("status")) {
					// Both bad JSON and a reply without status land here.
					handler.onFailure("返回数据解析错误", tag, null);
				} else if ("00".equals(reply.getString("status"))) {
					// getString gives an object or array data value as its JSON text.
					handler.onSuccess(reply.containsKey("data") ? reply.getString("data") : "", response, tag);
				} else {
					// errorMsg is passed as null when the reply has none.
					handler.onFailure(reply.getString("errorMsg"), tag, reply.getString("status"));
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				stop();
				handler.onFailure("与服务器链接中断", tag, null);
			}
		};
		if (!listener.isOn()) {
			// Nothing is queued and the handler is never called in this case.
			return;
		}
		MultipartRequestParams params = new MultipartRequestParams();
		boolean upload = false;
		// params is filled for every request but is only sent when a File is found.
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (entry.getValue() instanceof File) {
				params.put(entry.getKey(), (File) entry.getValue());
				upload = true;
			} else {
				// Non-file values are sent as their toString text, and null as null.
				params.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
			}
		}
		// One File among the values turns the whole request into multipart; otherwise fastjson
		// serializes the whole map as the body.
		Request<String> request = upload ? new MultipartRequest(url, params, listener)
				: new VJsonRequset(url, JSON.toJSONString(values), listener);
		// The URL doubles as the queue tag.
		RequestManager.addRequest(request, url);
	}
}
