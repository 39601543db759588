// Stand-in for the WeChat SDK's BaseResp: the base type of WeChat's answer, with its error code
// (0 success, -2 cancelled by the user).
package com.tencent.mm.sdk.modelbase;

/**
 * 微信返回的结果
 */
public abstract class BaseResp {
	public int errCode;

	/** 结果类型，5 为支付 */
	public abstract int getType();
}
