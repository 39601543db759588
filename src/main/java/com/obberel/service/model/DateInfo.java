package com.obberel.service.model;

/**
 * 签到日历中的一天：日期（yyyy-MM-dd）及当天是否已签到
 */
public class DateInfo {
	private String date;
	private boolean sign;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isSign() {
		return sign;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}
}
