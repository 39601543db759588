/*
 * Converts between dp or sp and pixels using the display density or the font-scaled density.
 */
package com.obberel.service.libs.common;

import android.content.Context;

/**
 * dp、sp与像素的换算
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5f rounds positive values: 3dp at density 1.5 is 4.5, and adding 0.5 gives 5.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
