// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay adds. The stand-in
// map knows one kind of overlay, the marker.
package com.baidu.mapapi.map;

/**
 * 覆盖物选项
 */
public abstract class OverlayOptions {

	/** 在地图上生成覆盖物 */
	abstract Marker create(BaiduMap map);
}
