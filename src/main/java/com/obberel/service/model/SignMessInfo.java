package com.obberel.service.model;

/**
 * 签到信息
 */
public class SignMessInfo {
	/** 积分总额 */
	private String total;
	/** 签到天数 */
	private String totalSign;
	/** 当前日期（yyyy-MM-dd） */
	private String date;
	/** 最近签到的日期，以逗号分隔 */
	private String recentSignInfo;
	/** 今天是否已签到：0未签到，1已签到 */
	private String isSign;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTotalSign() {
		return totalSign;
	}

	public void setTotalSign(String totalSign) {
		this.totalSign = totalSign;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRecentSignInfo() {
		return recentSignInfo;
	}

	public void setRecentSignInfo(String recentSignInfo) {
		this.recentSignInfo = recentSignInfo;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}
}
