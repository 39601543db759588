// Stand-in for the Baidu location SDK's BDLocationListener: the callback a LocationClient hands
// each fix to.
package com.baidu.location;

/**
 * 定位结果监听
 */
public interface BDLocationListener {

	/** 收到一次定位结果（主线程） */
	void onReceiveLocation(BDLocation location);
}
