/*
 * Public string fields for a city, tied to a province through provinceId.
 */
package com.obberel.service.model;

public class CityParam {
	public String cityId;
	public String cityName;
	public String pinyinInitial;
	public String pinyin;
	public String provinceId;
	
}
