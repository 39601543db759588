/*
 * Forwards a counted analytics event to Umeng's MobclickAgent.
 */
package com.obberel.service.constant;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 *	此类用于友盟数据统计
 */
public class UmengEventCollectionUtil {
	
	public static class UmengEventId {
		public static final String START_APP = "start_app";
	}
	
	
	/**
	 * sid is the event ID, such as START_APP; map holds string attributes, and value is the number
	 * passed to onEventValue.
	 */
	public static final void collectionEvents(Context context, String sid, HashMap<String, String> map, int value) {
		MobclickAgent.onEventValue(context, sid, map, value);
	}

}
