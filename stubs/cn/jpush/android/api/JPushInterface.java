// Stand-in for the JPush SDK's JPushInterface: there is no push service here. init / resumePush
// turn push on for the app process, setAliasAndTags answers its callback with success (0) on the
// main looper, and PushMessageSender hands a message to the app as the MESSAGE_RECEIVED broadcast
// the real service sends, with the action and extra names below.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * 极光推送接口
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 推送是否开启 */
	private static boolean running;

	public static void init(Context context) {
		running = true;
	}

	public static void resumePush(Context context) {
		running = true;
	}

	public static boolean isPushStopped(Context context) {
		return !running;
	}

	/** 设置别名和标签，在主线程回调成功 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
