/*
 * Turns a numeric page code into an Intent for one of the app's screens, using the generated
 * intent builders, and can start it with a transition. getIntent holds the whole code-to-screen
 * table and returns null for an unknown code, after offering an app update unless the request came
 * from a push. toActivity calls getIntent with an empty source, so an unknown code always gets
 * that prompt, and it starts a screen only when an Intent came back.
 */
package com.obberel.service.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.update.UmengUpdateAgent;
import com.obberel.service.R;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.module.account.BalanceActivity_;
import com.obberel.service.module.account.BalanceInfoActivity_;
import com.obberel.service.module.account.SettingActivity_;
import com.obberel.service.module.body.ApplyForBoxActivity_;
import com.obberel.service.module.body.CommunicationActivity_;
import com.obberel.service.module.body.GrabMailActivity_;
import com.obberel.service.module.body.LifeFeesActivity_;
import com.obberel.service.module.body.MailInfoActivity_;
import com.obberel.service.module.body.MyGrabActivity_;
import com.obberel.service.module.body.MyMailAtivity_;
import com.obberel.service.module.body.PayActivity_;
import com.obberel.service.module.body.PayPhoneActivity_;
import com.obberel.service.module.body.SearchMailActivity_;
import com.obberel.service.module.body.SendInfoAcivity_;
import com.obberel.service.module.body.SendMailActivity_;
import com.obberel.service.module.body.SignActivity_;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.widget.DialogTips;

public class ActivityToActivity {
	
	/**
	 * Codes run from 10001 to 10018, and value carries extra strings whose meaning depends on the
	 * code. Codes that read value[0] without a length check (10002, 10007, 10013) throw if value
	 * is empty.
	 */
	public static Intent getIntent(Context activity, String fromSource, int toCode, String... value) {
		Intent i = null;
		if (toCode == 10001) {
			i = PayPhoneActivity_.intent(activity).get();
		} else if (toCode == 10002) {
			// value[0] is the URL, and type and title fall back to an empty string, so
			// toActivity(ctx, 10002, url) yields type "" and title "".
			i = WebActivity_.intent(activity).url(value[0]).type(value.length > 1?value[1] : "").title(value.length > 2?value[2] : "").get();
		} else if (toCode == 10003) {
			i = MyMailAtivity_.intent(activity).get();
		} else if (toCode == 10004) {
			i = SendMailActivity_.intent(activity).get();
		} else if (toCode == 10005) {
			i = SearchMailActivity_.intent(activity).get();
		} else if (toCode == 10006) {
			i = GrabMailActivity_.intent(activity).get();
		} else if (toCode == 10007) {
			i = MailInfoActivity_.intent(activity).expid(value[0]).get();
		} else if (toCode == 10008) {
			i = PayActivity_.intent(activity).get();
		} else if (toCode == 10009) {
			i = MyGrabActivity_.intent(activity).get();
		} else if (toCode == 10010) {
			i = SendInfoAcivity_.intent(activity).get();
		} else if (toCode == 10011) {
			i = SettingActivity_.intent(activity).get();
		} else if (toCode == 10012) {
			// A null or empty value makes the balance type "0"; code 10014 opens the same screen
			// with the type fixed to "1".
			String type = value == null || value.length == 0 ? "0" : value[0];
			i = BalanceActivity_.intent(activity).type(type).get();
		} else if (toCode == 10013) {
			i = BalanceInfoActivity_.intent(activity).info(value[0]).get();
		}else if (toCode == 10014) {
			i = BalanceActivity_.intent(activity).type("1").get();
		} else if (toCode == 10015) {
			i = CommunicationActivity_.intent(activity).get();
		} else if (toCode == 10016) {
			i = ApplyForBoxActivity_.intent(activity).get();
		} else if (toCode == 10017) {
			i = SignActivity_.intent(activity).get();
		} else if (toCode == 10018) {
			i = LifeFeesActivity_.intent(activity).get();
		}else{
			// 未知页面：非推送来源时提示升级
			if (!"fromPush".equals(fromSource)) {
				// Confirming dismisses the dialog, then starts a silent Umeng update check bound
				// to the application context, with updates allowed on any network.
				DialogTips.showDialog(activity, "提示", "当前版本不支持该功能，请安装新版本", "取消", "下载", null, new DialogTips.OnClickSureListener() {
					
					@Override
					public void clickSure(View v) {
						DialogTips.dismissDialog();
						UmengUpdateAgent.silentUpdate(BaseApplication.getApplication());
						UmengUpdateAgent.setUpdateOnlyWifi(false);
					}
				});
				
			}
		}
		
		return i;
	}
	
	/**
	 * 打开 toCode 对应的页面并设置切换动画
	 */
	public static void toActivity(Context activity, int toCode, String... value) {
		Intent i = getIntent(activity, "", toCode, value);
		if (i != null) {
			activity.startActivity(i);
			// The casts below require the context to be an Activity. The web page (10002) gets its
			// own enter animation, and every other code gets the slide-in pair.
			if (toCode == 10002) {
				((Activity) activity).overridePendingTransition(R.anim.login_enter, R.anim.alpha);
			} else {
				((Activity) activity).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	}

}
