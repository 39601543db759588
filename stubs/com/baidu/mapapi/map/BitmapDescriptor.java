// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker or info window, kept
// as a drawable resource id or as the view itself, which the stand-in MapView shows.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * 图标描述
 */
public class BitmapDescriptor {
	private int resId;
	private View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}

	/** 生成地图上显示这个图标的视图 */
	View toView(Context context) {
		if (view != null) {
			return view;
		}
		ImageView image = new ImageView(context);
		image.setImageResource(resId);
		return image;
	}

	/** 释放图标 */
	public void recycle() {
		resId = 0;
		view = null;
	}
}
