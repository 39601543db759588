// Stand-in for the WeChat SDK's PayResp: WeChat's answer to a pay request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果
 */
public class PayResp extends BaseResp {
	public String prepayId;
	public String extData;

	/** 5：支付 */
	@Override
	public int getType() {
		return 5;
	}
}
