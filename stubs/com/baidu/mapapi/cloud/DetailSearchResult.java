// Stand-in for the Baidu map SDK's DetailSearchResult: the answer of a detail search. The app
// starts no detail search, so the stand-in never makes one; the type is its listener's.
package com.baidu.mapapi.cloud;

/**
 * 详情检索结果
 */
public class DetailSearchResult {
	public int status;
	public CloudPoiInfo poiInfo;
}
