/*
 * Receives push broadcasts from the JPush SDK and turns each custom message into a MyMessageInfo
 * that is cached, announced to the app and shown as a system notification. Only
 * ACTION_MESSAGE_RECEIVED is processed; the notification-opened and registration-id actions are
 * only logged. Each notification's tap intent targets ClickReceiver, which later marks the cached
 * message read. The static broadCastCount is shared by getBroadCastCount and showNotification, so
 * the PendingIntent request code and the notification id come from the same value.
 */
package com.obberel.service.module.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obberel.service.R;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.ObbeRelCache;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.MyMessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 自定义接收器
 * 
 * 如果不定义这个 Receiver，则： 1) 默认用户会打开主界面 2) 接收不到自定义消息
 */
@SuppressLint("SimpleDateFormat")
public class MyReceiver extends BroadcastReceiver {
	private static int broadCastCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
					//接收自定义消息
					String title = bundle.getString(JPushInterface.EXTRA_TITLE);
					String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
					// A message needs a non-empty title or body, and the missing one is then
					// filled with a default. Nothing at all happens unless extras is also present.
					if (!CommonFunction.isEmpty(title) || !CommonFunction.isEmpty(msg)) 					{
						if (TextUtils.isEmpty(title)) {
							title = "示例应用";
						}
						if (TextUtils.isEmpty(msg)) {
							msg = "示例科技";
						}
						if (extras != null) {
							Log.i("MyReceiver", "title=" + title + ",msg=" + msg + ",extras=" + extras);
							try {
								//解析参数
								JSONObject jsonObject = new JSONObject(extras);
								MyMessageInfo messageInfo = new MyMessageInfo();
								// The receive time in milliseconds doubles as the message id.
								messageInfo.setId(System.currentTimeMillis());
								//设置选中状态
								messageInfo.setCheck(false);
								//消息状态0：未读 1：已读
								messageInfo.setStatus(0);
								//内容
								messageInfo.setContent(msg);
								//标题
								messageInfo.setTitle(title);
								//当前日期
								SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
								String currentTime = sd.format(new Date());
								messageInfo.setCurrentTime(currentTime);
								//具体日期
								SimpleDateFormat mm_dd_HHmm = new SimpleDateFormat("yyyy年MM月d日 HH:mm");
								String date = mm_dd_HHmm.format(new Date(System.currentTimeMillis()));
								// The payload's own datetime is used when present, and the
								// formatted receive time is only the fallback. Type and action
								// fall back to defaults the same way.
								messageInfo.setDateTime(jsonObject.optString("datetime",date));
								//获取类型
								messageInfo.setType(jsonObject.optString("type","1"));
								//路由
								messageInfo.setAction(jsonObject.optString("action", "default"));
								//显示的内容
								messageInfo.setExtras(jsonObject.optString("extras", ""));
								//解析显示的内容
								if (!TextUtils.isEmpty(messageInfo.getExtras())) {
									// The inner extras value is itself a JSON string. Its id
									// becomes the express id that ClickReceiver checks first, and
									// a parse failure here aborts the whole message through the
									// catch below.
									JSONObject exJson = new JSONObject(messageInfo.getExtras());
									messageInfo.setUrl(exJson.optString("url", ""));
									//保存物流编号
									messageInfo.setExpid(exJson.optString("id", ""));
									//物流名称
									messageInfo.setName(exJson.optString("name", ""));
								}
								//存入缓存
								ObbeRelCache.getInstance().put(messageInfo);
								// Caching comes first, so listeners of the update broadcast can
								// already read the new message.
								sendBroadcast(context);
								//点击通知时交给ClickReceiver处理
								Intent clickintent = new Intent(context, ClickReceiver.class);
								clickintent.putExtra("info", messageInfo);
								PendingIntent pintent = PendingIntent.getBroadcast(context, getBroadCastCount(), clickintent,
								PendingIntent.FLAG_UPDATE_CURRENT);
								showNotification(context, title, msg, pintent);
							} catch (Exception e) {
								// Any malformed JSON ends here, before the cache put, so the
								// message is neither cached nor shown.
								Log.e("MyReceiver", "参数不一致");
							}
						}
					}

				} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
					Log.e("点击通知", "判断是自定义还是极光通知 ");
				}
				// 打印个人id
				if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
					String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
					Log.e("推送的个人ID","[MyReceiver] 接收Registration Id : " + regId);
				}

			}
		}

	}

	// 自定义显示通知
	private static void showNotification(Context context, String title, String content, PendingIntent pintent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder bldr = new NotificationCompat.Builder(context);
		bldr.setContentTitle(title);
		bldr.setContentText(content);
		bldr.setSmallIcon(R.drawable.ic_launcher);
		bldr.setOnlyAlertOnce(false);
		bldr.setAutoCancel(true);
		bldr.setOngoing(false);
		if (pintent != null) {
			bldr.setContentIntent(pintent);
		}
		//声音、震动、指示灯
		bldr.setDefaults(Notification.DEFAULT_ALL);
		Notification notif = bldr.getNotification();
		// Reads the counter that getBroadCastCount has just advanced, so this id matches the
		// PendingIntent request code.
		notificationManager.notify(broadCastCount, notif);
	}

	/**
	 * Advances the shared counter and wraps it. From 50 it goes to 51, which resets to 0, so the
	 * ids run 1, 2, ... 50, 0, 1 and at most 51 notifications coexist; the 52nd reuses an id and
	 * replaces an older one. Distinct request codes stop FLAG_UPDATE_CURRENT from overwriting the
	 * extras of another visible notification.
	 */
	private static int getBroadCastCount() {
		broadCastCount++;
		if (broadCastCount > 50) {
			broadCastCount = 0;
		}
		return broadCastCount;
	}

	//收到消息后广播更新界面
	private void sendBroadcast(Context context) {
		   Intent intent = new Intent();
		   intent.setAction(ConstantFlag.Action.JPHSH_SEND);
		   context.sendBroadcast(intent);
	}

}
