/*
 * Plain holder of the text fields that PayUtil joins into the Alipay order string. Nothing is
 * checked or formatted here, so price must already be yuan text such as 0.01.
 */
package com.obberel.service.libs.pay;

/**
 * 支付宝支付订单：服务器返回的签约和签名信息，加上订单号、商品名称、描述和金额
 */
public class AliPayOrder {
	/** 合作者身份ID */
	private String partner;
	/** 收款支付宝账号 */
	private String seller;
	/** 订单号 */
	private String orderId;
	/** 商品名称 */
	private String name;
	/** 商品描述 */
	private String info;
	/** 金额（元） */
	private String price;
	/** 服务器异步通知地址 */
	private String notifyUrl;
	/** 订单签名 */
	private String sign;

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Store the sign as received; PayUtil URL-encodes it when it builds the order string.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}
}
