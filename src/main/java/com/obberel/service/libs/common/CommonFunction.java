/*
 * Static helpers with no state: emptiness checks, pulling rows from a paged reply, text format
 * checks with regular expressions, hiding the soft keyboard, and reading package facts such as
 * version, channel and install state.
 */
package com.obberel.service.libs.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;

import java.util.Collection;
import java.util.Map;

/**
 * 公共方法
 */
public class CommonFunction {

	/**
	 * null、空字符串、空集合和空Map都算空，其他对象不算空
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// Whitespace counts as content, so " " is not empty.
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Arrays, numbers and other objects are never empty, even a zero-length array.
		return false;
	}

	/**
	 * 取分页列表应答 {"rows":[...],"total":n} 中的rows（JSON文本）
	 */
	public static String getResultList(Object result) {
		// Returns null when rows is missing; result must not be null.
		return JSON.parseObject(result.toString()).getString("rows");
	}

	public static SharedPreferenceUtil initSharedPreferences(Context context, String name) {
		return new SharedPreferenceUtil(context, name);
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobileNO(String mobile) {
		// The second digit must be 3 to 9: 13812345678 passes and 12812345678 fails.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 身份证号：15位数字，或17位数字加一位数字或X */
	public static boolean isIdCardNo(String idCard) {
		// Only length and character set are checked, not the date or the check digit. A lowercase
		// x is accepted.
		return idCard != null && idCard.matches("^(\\d{15}|\\d{17}[\\dXx])$");
	}

	/** 快件运单号：6到30位字母或数字 */
	public static boolean isCode(String code) {
		return code != null && code.matches("^[A-Za-z0-9]{6,30}$");
	}

	/** 隐藏软键盘 */
	public static boolean isHideKeyboard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token, so any view attached to the window works.
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 渠道名，取自清单中的UMENG_CHANNEL，没有时为空串 */
	public static String getChannelName(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? "" : metaData.getString("UMENG_CHANNEL", "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 检查应用是否安装
	 * 
	 * @return 1：已安装，2：没有安装，3：已安装但被禁用
	 */
	public static int checkApkInstall(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			return info.enabled ? 1 : 3;
		} catch (PackageManager.NameNotFoundException e) {
			return 2;
		}
	}
}
