/*
 * Public string fields for a province, keyed by provinceId with its name and pinyin forms.
 */
package com.obberel.service.model;

public class ProvinceParam {
	public String provinceId;
	public String provinceName;
	public String pinyinInitial;
	public String pinyin;
}
