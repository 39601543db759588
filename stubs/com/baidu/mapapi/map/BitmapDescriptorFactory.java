// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes the BitmapDescriptors the app
// uses (from a drawable resource, from a view).
package com.baidu.mapapi.map;

import android.view.View;

/**
 * 图标工厂
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
