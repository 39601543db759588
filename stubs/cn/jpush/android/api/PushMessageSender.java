// Stand-in only (no counterpart in the JPush SDK): plays the push service's part of delivering a
// custom message. It sends the app the broadcast the real service sends: action
// JPushInterface.ACTION_MESSAGE_RECEIVED, category the app's package, extras EXTRA_TITLE,
// EXTRA_MESSAGE and EXTRA_EXTRA (a JSON text); the app's MyReceiver takes it. Nothing is
// delivered while push is stopped.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

/**
 * 推送自定义消息
 */
public class PushMessageSender {

	/** 发送一条自定义消息，推送已停止时不发送并返回 false */
	public static boolean send(Context context, String title, String message, String extra) {
		if (JPushInterface.isPushStopped(context)) {
			return false;
		}
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		context.sendBroadcast(intent);
		return true;
	}
}
