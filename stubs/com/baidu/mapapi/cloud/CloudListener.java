// Stand-in for the Baidu map SDK's CloudListener: receives the answers of CloudManager's searches.
package com.baidu.mapapi.cloud;

/**
 * 云检索结果监听
 */
public interface CloudListener {

	/** 周边检索结果，error 为 0 表示成功 */
	void onGetSearchResult(CloudSearchResult result, int error);

	/** 详情检索结果 */
	void onGetDetailSearchResult(DetailSearchResult result, int error);
}
