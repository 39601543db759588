/*
 * Volley request that posts a string body as JSON and hands the decoded reply text straight to a
 * ResponseListener instead of using Volley's own listener slots.
 */
package com.obberel.service.volleyutil;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

/**
 * 加载字符串的Volley Requset
 */
public class VJsonRequset extends JsonRequest<String> {

	private ResponseListener listener;

	public VJsonRequset(String url, String stringRequest, ResponseListener listener) {
		this(Method.POST, url, stringRequest, listener);
	}

	public VJsonRequset(int method, String url, String stringRequest, ResponseListener listener) {
		// Both Volley listeners are null because the deliver methods below call the
		// ResponseListener directly.
		super(method, url, stringRequest, null, null);
		this.listener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result = null;
		try {
			// The charset is read from the response's Content-Type header.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name becomes a ParseError, which reaches the listener through
			// deliverError.
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		listener.onErrorResponse(error);
	}

}
