package com.obberel.service.model;

/**
 * 首页顶部的轮播图
 */
public class UserInfo_Baner {
	/** 图片链接 */
	public String picUrl;
	/** 点击后打开的链接 */
	public String adUrl;
	/** 跳转类型 1：打开链接 0：签到页 */
	public String jumptype;
	/** 说明，作为网页标题 */
	public String note;
}
