/*
 * Handles taps on notifications built by MyReceiver: it marks the carried MyMessageInfo as read
 * (status 1) and stores it back in ObbeRelCache. It then opens the express detail screen when the
 * message has an express id, or else the web screen for its URL.
 */
package com.obberel.service.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obberel.service.common.ObbeRelCache;
import com.obberel.service.model.MyMessageInfo;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.module.express.ExpressDetailActivity_;

/**
 * 仅仅是为了处理通知栏点击事件由自己定义，将自己的点击数据置为已读
 *
 */
public class ClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			MyMessageInfo msginfo = (MyMessageInfo) intent.getSerializableExtra("info");
			if (msginfo != null) {
				msginfo.setStatus(1);
				//存入缓存
				ObbeRelCache.getInstance().put(msginfo);
				//进入页面，根据类型传递参数
				Intent intentClick = null;
				// An express id takes priority over a URL. With neither, the message is only
				// marked read and no screen opens.
				if (!TextUtils.isEmpty(msginfo.getExpid())) {
					intentClick = ExpressDetailActivity_.intent(context).expid(msginfo.getExpid()).get();
				} else if (!TextUtils.isEmpty(msginfo.getUrl())) {
					intentClick = WebActivity_.intent(context).url(msginfo.getUrl()).title("活动").type("2").get();
				}
				if (intentClick != null) {
				intentClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentClick);
				}
			}
		}
	}
}
