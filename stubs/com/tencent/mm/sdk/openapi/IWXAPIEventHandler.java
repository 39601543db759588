// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives what IWXAPI.handleIntent finds in an
// intent from WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信回调处理
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
