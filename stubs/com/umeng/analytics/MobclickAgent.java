// Stand-in for the Umeng analytics SDK's MobclickAgent: records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * 友盟统计
 */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		// 替身不统计
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		// 替身不统计
	}

	public static void onResume(Context context) {
		// 替身不统计
	}

	public static void onPause(Context context) {
		// 替身不统计
	}
}
