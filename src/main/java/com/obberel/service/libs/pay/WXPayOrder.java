package com.obberel.service.libs.pay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信支付订单：服务器统一下单后返回的调起支付参数
 */
public class WXPayOrder {
	/** 应用ID */
	public String appid;
	/** 商户号 */
	public String partnerid;
	/** 预支付交易会话ID */
	public String prepayid;
	/** 随机字符串 */
	public String noncestr;
	/** 时间戳 */
	public String timestamp;
	/** 扩展字段，服务器返回的键为 package */
	@JSONField(name = "package")
	public String packageValue;
	/** 签名 */
	public String sign;
}
