package com.obberel.service.model;

/**
 * 优惠券使用记录
 */
public class CouponsInfo {
	/** 使用金额 */
	private String consumeValue;
	/** 使用时间 */
	private String consumeTime;

	public String getConsumeValue() {
		return consumeValue;
	}

	public void setConsumeValue(String consumeValue) {
		this.consumeValue = consumeValue;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}
}
