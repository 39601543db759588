package com.obberel.service.model;

import java.util.List;

/**
 * 省、市或区；pinyin和pinyinInitial由客户端按名称填写，用于排序和字母索引
 */
public class RegionInfo {
	private String id;
	private String name;
	/** 名称的拼音 */
	private String pinyin;
	/** 拼音首字母 */
	private String pinyinInitial;
	/** 下级地区，取到后才有，之前为null */
	private List<RegionInfo> regionList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinInitial() {
		return pinyinInitial;
	}

	public void setPinyinInitial(String pinyinInitial) {
		this.pinyinInitial = pinyinInitial;
	}

	public List<RegionInfo> getRegionList() {
		return regionList;
	}

	public void setRegionList(List<RegionInfo> regionList) {
		this.regionList = regionList;
	}
}
