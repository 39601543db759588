/*
 * Three public strings, set and read directly with no accessors.
 */
package com.obberel.service.model;

public class PayPhoneParam {
	/**
	 * 此订单为用户充值的订单金额
	 */
	public String inprice;
	/**
	 * 归属地
	 */
	public String game_area;
	/**
	 * 成功返回值
	 */
	public String retcode;
}
