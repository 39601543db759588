package com.obberel.service.constant;

/**
 * RequestTaskManager的回调，在主线程执行。只需重写用到的那一个：
 * 三个参数的方法默认转给参数少的方法。
 */
public class MyRequestHandler {

	/**
	 * 请求成功
	 * 
	 * @param result 应答的data（文本，没有时为""）
	 * @param json 应答全文
	 * @param tag 请求时传入的tag
	 */
	public void onSuccess(Object result, String json, String tag) {
		onSuccess(result, tag);
	}

	public void onSuccess(Object result, String tag) {
	}

	/**
	 * 请求失败
	 * 
	 * @param result 要提示给用户的文字（服务器的errorMsg或网络错误）
	 * @param tag 请求时传入的tag
	 * @param code 应答的status，没有应答时为null
	 */
	public void onFailure(Object result, String tag, String code) {
		onFailure(result, tag);
	}

	public void onFailure(Object result, String tag) {
		onFailure(result);
	}

	public void onFailure(Object result) {
	}
}
