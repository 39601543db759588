// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout with no map tiles. It shows the
// markers of its BaiduMap (higher z-index on top) and the info window as child views, placed by a
// simple projection around the map centre (256 * 2^zoom pixels per 360 degrees). A tap on a marker
// view goes to the map's OnMarkerClickListener, a tap on the map elsewhere to its
// OnMapClickListener with the position tapped.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地图视图
 */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		// 替身地图不在后台绘制，恢复时无事可做
	}

	public void onPause() {
		// 替身地图不在后台绘制，暂停时无事可做
	}

	public void onDestroy() {
		map.clear();
	}

	/** 按地图的标注和信息窗重建子视图 */
	void refresh() {
		removeAllViews();
		List<Marker> markers = new ArrayList<Marker>(map.markers);
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex - b.zIndex;
			}
		});
		for (final Marker marker : markers) {
			View view = marker.icon.toView(getContext());
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.onMarkerClick(marker);
				}
			});
			addView(view, new MapLayoutParams(marker.position, 0));
		}
		final InfoWindow infoWindow = map.infoWindow;
		if (infoWindow != null) {
			View view = infoWindow.descriptor.toView(getContext());
			if (infoWindow.listener != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoWindow.listener.onInfoWindowClick();
					}
				});
			}
			addView(view, new MapLayoutParams(infoWindow.position, infoWindow.yOffset));
		}
	}

	/** 每度经纬的像素数，缩放级别每加一级放大一倍 */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		double ppd = pixelsPerDegree();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof MapLayoutParams) {
				MapLayoutParams params = (MapLayoutParams) child.getLayoutParams();
				// 视图底边中点对准所在位置
				int x = (int) ((params.position.longitude - map.center.longitude) * ppd + getWidth() / 2.0);
				int y = (int) ((map.center.latitude - params.position.latitude) * ppd + getHeight() / 2.0)
						+ params.yOffset;
				int w = child.getMeasuredWidth();
				child.layout(x - w / 2, y - child.getMeasuredHeight(), x - w / 2 + w, y);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			double ppd = pixelsPerDegree();
			map.onMapClick(new LatLng(map.center.latitude - (event.getY() - getHeight() / 2.0) / ppd,
					map.center.longitude + (event.getX() - getWidth() / 2.0) / ppd));
		}
		return true;
	}

	/** 子视图在地图上的位置 */
	private static class MapLayoutParams extends FrameLayout.LayoutParams {
		final LatLng position;
		final int yOffset;

		MapLayoutParams(LatLng position, int yOffset) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.position = position;
			this.yOffset = yOffset;
		}
	}
}
