// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态变化
 */
public class MapStatusUpdate {
	/** 新的中心点，null 为不变 */
	final LatLng target;
	/** 新的缩放级别，NaN 为不变 */
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
