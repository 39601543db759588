/*
 * Static entry point for posts: it adds the stored token to the parameters, wraps them in a Volley
 * request bound to a ResponseListener, and queues it on one app-wide queue, tagged by its URL.
 */
package com.obberel.service.volleyutil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obberel.service.base.BaseApplication;

public class RequestManager {
	/* Volley请求队列 */
	public static RequestQueue mRequestQueue = Volley.newRequestQueue(BaseApplication.getApplication());
	/* 默认超时时间 */
	private static int DEFAULT_TIMEOUT_MS = 30 * 1000;

	public static void post(String url, RequestParams params, ResponseListener listener) {

		// If the listener found no network when it was built, nothing is queued and no callback
		// ever fires.
		if (listener.isOn()) {

			params.put("token", BaseApplication.getToken());

			listener.setUrl(url, params.toString());

			VJsonRequset request = new VJsonRequset(url, params.toString(), listener);

			// Using the URL as the tag lets cancelAll(url) drop every pending request to that
			// address.
			addRequest(request, url);
		}
	}

	public static void post(String url, ResponseListener listener) {

		if (listener.isOn()) {

			listener.setUrl(url, null);

			VJsonRequset request = new VJsonRequset(url, null, listener);

			addRequest(request, url);
		}
	}

	public static void post(String url, MultipartRequestParams params, ResponseListener listener) {

		if (listener.isOn()) {
			params.put("token", BaseApplication.getToken());
			listener.setUrl(url, params.toString());
			MultipartRequest request = new MultipartRequest(url, params, listener);
			addRequest(request, url);
		}
	}

	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}

		// Volley's policy here gives the first try a 30 s timeout and allows one retry; with
		// multiplier 1.0 the retry's timeout grows by 30 s to 60 s.
		request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 1, 1.0f));

		mRequestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}
}
