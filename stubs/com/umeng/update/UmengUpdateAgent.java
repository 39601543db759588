// Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server here, so a
// check never finds an update and nothing is downloaded or shown.
package com.umeng.update;

import android.content.Context;

/**
 * 友盟自动更新
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
		// 替身没有新版本
	}

	public static void silentUpdate(Context context) {
		// 替身没有新版本
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// 替身不检查更新，无需区分网络
	}
}
