/*
 * Shows short or long toasts through the application context, so it does not matter whether an
 * activity is finishing. Call it on a thread with a Looper, normally the main one.
 */
package com.obberel.service.common;

import android.widget.Toast;

import com.obberel.service.base.BaseApplication;

/**
 * 用应用的Context弹出提示，不依赖当前界面
 */
public class ToastUtil {

	public static void show(String msg) {
		Toast.makeText(BaseApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 错误提示，显示时间较长 */
	public static void showError(String msg) {
		Toast.makeText(BaseApplication.getApplication(), msg, Toast.LENGTH_LONG).show();
	}
}
