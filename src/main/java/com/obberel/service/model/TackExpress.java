/*
 * Describes one stored package as its receiver sees it: waybill, phone, status, check number,
 * timeout and storage times, pickup address, courier, company and device. Eight fields are public
 * and also have getters and setters, so both routes read and write the same value; the rest are
 * private and reached only through accessors. Every value is a string, so flags such as isTimeout
 * and iserrorexp are held as text, not numbers.
 */
package com.obberel.service.model;

public class TackExpress {
	private String expId;
	private String expcode;//运单
	private String receivertel;//接件人电话
	private String expstatus;//快递状态
	private String checknumber;//快递校验
	private String isTimeout;//1：过期 0：没有过期
	private String timeouttime;//快递过期时间
	private String storedtime;//存入易柜时间
	private String receivetime;//收件时间
	private String iserrorexp;//0：不是问题快递
	/**
	 * From here on fields are public, so code may set them directly without the setters; nothing
	 * checks or converts them either way.
	 */
	public String address;//取件地址
	public String postmanName;//快递员姓名
	public String postmanTel;//快递员电话
	public String expcompayid;
	public String expCompayName;//快递来源公司

	public String deviceName;
	public String deviceid;
	public String organname;
	

	/**
	 * Returns the raw string; "1" marks timed out and "0" not, per the field note, and any other
	 * value, null included, is left for the caller to handle.
	 */
	public String getIsTimeout() {
		return isTimeout;
	}
	public void setIsTimeout(String isTimeout) {
		this.isTimeout = isTimeout;
	}
	public String getExpId() {
		return expId;
	}
	public void setExpId(String expId) {
		this.expId = expId;
	}
	public String getExpcode() {
		return expcode;
	}

	public void setExpcode(String expcode) {
		this.expcode = expcode;
	}
	public String getReceivertel() {
		return receivertel;
	}
	public void setReceivertel(String receivertel) {
		this.receivertel = receivertel;
	}
	public String getExpstatus() {
		return expstatus;
	}
	public void setExpstatus(String expstatus) {
		this.expstatus = expstatus;
	}
	public String getChecknumber() {
		return checknumber;
	}
	public void setChecknumber(String checknumber) {
		this.checknumber = checknumber;
	}
	public String getTimeouttime() {
		return timeouttime;
	}
	public void setTimeouttime(String timeouttime) {
		this.timeouttime = timeouttime;
	}
	public String getStoredtime() {
		return storedtime;
	}
	public void setStoredtime(String storedtime) {
		this.storedtime = storedtime;
	}
	public String getReceivetime() {
		return receivetime;
	}
	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}
	/**
	 * Also raw text; only "0" is documented, meaning not a problem package, so other values carry
	 * no meaning described here.
	 */
	public String getIserrorexp() {
		return iserrorexp;
	}
	public void setIserrorexp(String iserrorexp) {
		this.iserrorexp = iserrorexp;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getExpCompayName() {
		return expCompayName;
	}
	public void setExpCompayName(String expCompayName) {
		this.expCompayName = expCompayName;
	}
	public String getPostmanName() {
		return postmanName;
	}
	public void setPostmanName(String postmanName) {
		this.postmanName = postmanName;
	}
	public String getPostmanTel() {
		return postmanTel;
	}
	public void setPostmanTel(String postmanTel) {
		this.postmanTel = postmanTel;
	}
	public String getOrganname() {
		return organname;
	}
	public void setOrganname(String organname) {
		this.organname = organname;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getExpcompayid() {
		return expcompayid;
	}
	public void setExpcompayid(String expcompayid) {
		this.expcompayid = expcompayid;
	}
}
