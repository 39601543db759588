/*
 * Saves a count and a time as JSON under the key date_Count in shared preferences, and keeps the
 * parsed object in the static spConstant. When nothing is stored, getCount returns that static
 * unchanged, which stays null if nothing has set it.
 */
package com.obberel.service.constant;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obberel.service.libs.common.CommonFunction;

// 按日期存储的计数
public class SpConstant {
	public static SpConstant spConstant;
	private int count;
	private String time;

	public static SpConstant getCount(Context context) {
		String data = CommonFunction.initSharedPreferences(context,
				"date_Count").getData("date_Count", "");
		if (!CommonFunction.isEmpty(data)) {
			spConstant = JSON.parseObject(data, SpConstant.class);
		}
		return spConstant;
	}

	public static void saveCount(Context context, String data) {
		CommonFunction.initSharedPreferences(context,
				"date_Count").saveData("date_Count", data);
		spConstant = JSON.parseObject(data, SpConstant.class);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
