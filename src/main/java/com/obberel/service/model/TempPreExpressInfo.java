package com.obberel.service.model;

/**
 * 预约快件搜索的候选项：手机号或运单号
 */
public class TempPreExpressInfo {
	private String tel;
	private String expCode;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getExpCode() {
		return expCode;
	}

	public void setExpCode(String expCode) {
		this.expCode = expCode;
	}
}
