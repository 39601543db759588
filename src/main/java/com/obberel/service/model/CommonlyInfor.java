package com.obberel.service.model;

/**
 * 常用地址列表的一项：网点名与地址
 */
public class CommonlyInfor {

	public String address;
	public String branches;
}
