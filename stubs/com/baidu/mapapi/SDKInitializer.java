// Stand-in for the Baidu map SDK's SDKInitializer: the stand-in map needs no key check and loads
// no native library, so initializing has nothing to do.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图SDK初始化
 */
public class SDKInitializer {

	public static void initialize(Context context) {
		// 替身地图不校验key，也不加载本地库
	}
}
