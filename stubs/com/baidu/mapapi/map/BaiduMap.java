// Stand-in for the Baidu map SDK's BaiduMap: the state of a MapView (centre, zoom, markers, the
// info window, listeners). The MapView draws it; taps on a marker go to the OnMarkerClickListener,
// taps elsewhere on the map to the OnMapClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器
 */
public class BaiduMap {
	private final MapView mapView;
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	LatLng center = new LatLng(0, 0);
	float zoom = 12;
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** 开关定位图层 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		mapView.requestLayout();
	}

	/** 替身地图没有动画，直接变到新状态 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** 添加覆盖物，返回生成的标注 */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.create(this);
		markers.add(marker);
		mapView.refresh();
		return marker;
	}

	/** 清除所有标注和信息窗 */
	public void clear() {
		markers.clear();
		infoWindow = null;
		mapView.refresh();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		mapView.refresh();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		mapView.refresh();
	}

	void removeMarker(Marker marker) {
		if (markers.remove(marker)) {
			mapView.refresh();
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	void onMapClick(LatLng latLng) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(latLng);
		}
	}

	void onMarkerClick(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	/** 地图点击监听 */
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}

	/** 标注点击监听 */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
