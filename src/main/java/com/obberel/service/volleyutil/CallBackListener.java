/*
 * Callback given the "data" field of a successful reply, which may be null.
 */
package com.obberel.service.volleyutil;

public interface CallBackListener {
	/** 处理服务器端返回的数据 */
	public void onResult(String response);
}
