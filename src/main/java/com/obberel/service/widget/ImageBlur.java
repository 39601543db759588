/*
 * Loads the JNI_ImageBlur native library when the class initialises and exposes its two native
 * blur entry points.
 */
package com.obberel.service.widget;

import android.graphics.Bitmap;

public class ImageBlur {

	//加载模糊处理的本地库
	static {
		System.loadLibrary("JNI_ImageBlur");

	}

	public static native void  blurIntArray(int[]outpixels, int w, int h,int radius);
	public static native void  blurBitMap(Bitmap bitmap,int radius);
}
