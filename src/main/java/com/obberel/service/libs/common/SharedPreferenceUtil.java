/*
 * Opens one named private preferences file per instance and saves strings with a synchronous
 * commit whose result is ignored.
 */
package com.obberel.service.libs.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 按文件名打开的偏好设置，保存文本数据
 */
public class SharedPreferenceUtil {

	private SharedPreferences preferences;

	public SharedPreferenceUtil(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void saveData(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getData(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public Map<String, ?> getAllData() {
		// Returns every key in the file with its value, typed as stored.
		return preferences.getAll();
	}
}
