/*
 * Carries the balance, server time and overdue-package count from one response, each through a
 * getter and setter.
 */
package com.obberel.service.model;

public class ReflushPageInfo {
	/**
	 * 余额
	 */
	private String eaccountmoney;
	/**
	 * 接口返回数据：当前系统时间
	 */
	private long systemTime;
	/**
	 * 0表示没有过期包裹
	 * 1-x 表示有几个过期包裹
	 * -1 没有过期包裹
	 */
	private String overtimeExp;

	public String getOvertimeExp() {
		return overtimeExp;
	}

	public void setOvertimeExp(String overtimeExp) {
		this.overtimeExp = overtimeExp;
	}

	public String getEaccountmoney() {
		return eaccountmoney;
	}

	public void setEaccountmoney(String eaccountmoney) {
		this.eaccountmoney = eaccountmoney;
	}

	/**
	 * A primitive long, so it reads 0 until setSystemTime runs, while the string fields read null.
	 */
	public long getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}



}
