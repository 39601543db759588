// Stand-in for the WeChat SDK's IWXAPI: sends requests to WeChat and reads its answers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信接口
 */
public interface IWXAPI {

	/** 发送请求给微信 */
	boolean sendReq(BaseReq req);

	/** 处理微信发回的 intent，有结果时交给 handler 并返回 true */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
