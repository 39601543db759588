/*
 * Logs errors tagged with the simple class name of the given context object.
 */
package com.obberel.service.libs.common;

import android.content.Context;
import android.util.Log;

public class LogUtil {

	/** 以调用者的类名为标签输出错误日志 */
	public static void logE(Context context, String msg) {
		Log.e(context.getClass().getSimpleName(), msg);
	}
}
