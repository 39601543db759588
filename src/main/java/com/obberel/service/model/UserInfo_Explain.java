/*
 * Holds settings the server sends with the user record, such as the payment mode and upload rule,
 * as strings behind getters and setters; UserInfo.explain holds one instance.
 */
package com.obberel.service.model;

public class UserInfo_Explain {
	/**
	 * 大件小票是否使用
	 */
	private String greap;
	/**
	 * 支付类型
	 * 0是就是  存入时使用线上 取出时 使用线下
	 * 1——密码支付只需要输入密码即可
	 * 2——可在线付款方式
	 * 3——密码支付只需要扫描二维码即可       
	 * 4——自提支付永远需要线下付款
	 */
	private String pay;
	/**
	 * 暂不使用
	 */
	private String overtime;
	/**
	 * 暂不使用
	 */
	private String sendexp;
	/**
	 * 拍照上传规则
	 * true false
	 */
	private String upload;
	/**
	 * 版本检查，分成正常更新和强制更新
	 */
	private String version;
	
	
	
	public String getGreap() {
		return greap;
	}
	public void setGreap(String greap) {
		this.greap = greap;
	}
	/**
	 * Returns the pay code as unparsed text; "2", for example, means online payment per the field
	 * note, and codes outside 0 to 4 are not mapped here.
	 */
	public String getPay() {
		return pay;
	}
	public void setPay(String pay) {
		this.pay = pay;
	}
	public String getOvertime() {
		return overtime;
	}
	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}
	public String getSendexp() {
		return sendexp;
	}
	public void setSendexp(String sendexp) {
		this.sendexp = sendexp;
	}
	/**
	 * The upload flag is the text "true" or "false", not a boolean, so it needs parsing before
	 * use.
	 */
	public String getUpload() {
		return upload;
	}
	public void setUpload(String upload) {
		this.upload = upload;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	@Override
	public String toString() {
		return "UserInfo_Explain [greap=" + greap + ", pay=" + pay
				+ ", overtime=" + overtime + ", sendexp=" + sendexp
				+ ", upload=" + upload + ", version=" + version + "]";
	}
}
