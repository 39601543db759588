// Stand-in for the Baidu map SDK's NearbySearchInfo: the parameters of a nearby cloud search.
package com.baidu.mapapi.cloud;

/**
 * 周边检索参数
 */
public class NearbySearchInfo {
	public String ak;
	public int geoTableId;
	/** 检索关键字，地点名称须含有它，空为不限 */
	public String q;
	/** 检索中心，"经度,纬度" */
	public String location;
	/** 检索半径（米） */
	public int radius;
}
