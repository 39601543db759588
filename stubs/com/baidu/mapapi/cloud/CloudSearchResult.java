// Stand-in for the Baidu map SDK's CloudSearchResult: the places a nearby search found.
package com.baidu.mapapi.cloud;

import java.util.List;

/**
 * 周边检索结果
 */
public class CloudSearchResult {
	/** 由近到远 */
	public List<CloudPoiInfo> poiList;
}
