// Stand-in for the Baidu map SDK's CloudPoiInfo: one place found by a cloud search (here a
// cabinet of stubs/cabinets.json) with its distance from the search centre in metres.
package com.baidu.mapapi.cloud;

import java.util.Map;

/**
 * 云检索的一个地点
 */
public class CloudPoiInfo {
	public String title;
	public String address;
	public double latitude;
	public double longitude;
	/** 与检索中心的距离（米） */
	public int distance;
	/** 自定义字段，如 devicecode */
	public Map<String, Object> extras;
}
