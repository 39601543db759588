/*
 * Splash screen that fades in a logo, records a start_app analytics event and decides where the
 * app goes next. With stored credentials it logs in through HttpForServer and reacts to the code
 * sent back to handler. Without them it waits and opens either the guide on first run or the login
 * screen. A successful login ends in checkUserStatus, which picks the login or main screen by
 * certification status, and every route out of here finishes this activity with the same slide
 * transition.
 */
package com.obberel.service.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.obberel.service.R;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.common.PreferencesUtils;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.module.user.UserLoginActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_loading)
public class LoadingActivity extends InstrumentedActivity {
	private Activity context;
	private int splashDelay = 2000;
	@ViewById(R.id.loading)
	ImageView img;

	@AfterViews
	void afterview() {
		context = this;
		UmengUtil.onEvent(context, "start_app");
		checkLogin();
	}

	/**
	 * 判断是否登录
	 */
	private void checkLogin() {
		// Automatic login is tried only when both the stored user name and password are non-empty.
		// Otherwise the screen waits splashDelay (2000 ms) and then routes.
		if (!TextUtils.isEmpty(BaseApplication.getUserName())

				&& !TextUtils.isEmpty(BaseApplication.getPassword())) {
			// The outcome arrives later as a message to handler, not as a return value, so routing
			// for this branch happens in handleMessage.
			HttpForServer.getInstance().login(false, context, handler);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean isGuid = PreferencesUtils.getBoolean(context,
							"isGuid", false);
					if (!isGuid) {
						// The flag is stored before the guide starts, so the guide appears only on
						// the first launch without credentials, even if the user leaves it early.
						PreferencesUtils.putBoolean(context, "isGuid", true);
						GuidActivity_.intent(context).start();
					} else {
						UserLoginActivity_.intent(context).start();
					}

					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}, splashDelay);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes from login: FLAG_FAILURE goes to the login screen and FLAG_LOGIN checks
			// certification. Any other code is ignored and this screen stays open.
			case ConstantFlag.FLAG_FAILURE:
				UserLoginActivity_.intent(context).start();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				break;
			case ConstantFlag.FLAG_LOGIN:
				checkUserStatus();
				break;
			}
		}
	};

	/**
	 * 查看用户的认证状态（-1：未认证）
	 * 
	 */
	private void checkUserStatus() {
		// Compared as a string with the constant first, so a null status is not "-1" and goes to
		// the main screen.
		if ("-1".equals(BaseApplication.getUserInfo().getCertificationstatus())) { // 未认证
			UserLoginActivity_.intent(context).start();
		} else { // 其他状态
			MainActivity_.intent(context).start();
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * 设置闪屏动画
	 */
	void startAnim(View view) {
		// Fades from 20% to full opacity over 1500 ms, which ends before the 2000 ms splash delay
		// runs out.
		Animation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(1500);
		view.startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started in onResume, so the fade replays whenever this screen comes back to the
		// foreground.
		startAnim(img);
	}
}
