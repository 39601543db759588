// Stand-in for the Baidu map SDK's Marker: an icon at a position on a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图标注
 */
public class Marker {
	private final BaiduMap map;
	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex) {
		this.map = map;
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	/** 从地图上移除 */
	public void remove() {
		map.removeMarker(this);
	}
}
