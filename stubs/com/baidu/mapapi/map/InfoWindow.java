// Stand-in for the Baidu map SDK's InfoWindow: a popup shown at a map position, lifted by a y
// offset in pixels (negative is up); a tap on it goes to its listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 信息窗
 */
public class InfoWindow {
	final BitmapDescriptor descriptor;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor descriptor, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		this.descriptor = descriptor;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	/** 信息窗点击监听 */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
