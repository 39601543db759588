/*
 * Wraps one private SharedPreferences file with static string, long and boolean reads and writes.
 * Each put commits synchronously and returns whether the write reached storage. Each get falls
 * back to a default when the key is missing.
 */
package com.obberel.service.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置，所有键都存放在同一个文件中
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "obberel_preferences";

	private static SharedPreferences getPreferences(Context context) {
		// The file is looked up on every call; the framework hands back the same cached object for
		// the same name.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit blocks the calling thread until the disk write finishes.
		return getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回空字符串，不返回null
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		return getPreferences(context).edit().putLong(key, value).commit();
	}

	/**
	 * 没有保存过时返回0
	 */
	public static long getLong(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}
}
