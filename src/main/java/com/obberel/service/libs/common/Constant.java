package com.obberel.service.libs.common;

public class Constant {

	/** 微信开放平台的AppID（微信支付回调用） */
	public static final String SHARE_APP_KEY = "wx0000000000000000";
}
