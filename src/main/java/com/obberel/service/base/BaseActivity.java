/*
 * Gives screens a common base: a swipe-back activity that joins the shared
 * BaseApplication.activitys list, opens the "user_info" preferences and vibrates briefly on
 * swipe-back edge touches and threshold crossings. Header views injected by AndroidAnnotations are
 * filled through setTitle, setBackImage, setRightText and similar setters, most of which skip
 * views the layout lacks. Back clicks wired by setBackListener go to backHandler, which may hand a
 * value to the caller before finishing with a chosen exit animation. Umeng session tracking runs
 * in onResume and onPause while tag is 0.
 */
package com.obberel.service.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obberel.service.R;
import com.obberel.service.constant.ConstantHelperUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.SharedPreferenceUtil;
import com.obberel.service.libs.pullrefresh.PullToRefreshBase;
import com.obberel.service.libs.pullrefresh.PullToRefreshListView;
import com.obberel.service.libs.swipebacklayout.SwipeBackActivity;
import com.obberel.service.libs.swipebacklayout.SwipeBackLayout;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 封装公共界面功能处理
 * 
 */
@EActivity
public class BaseActivity extends SwipeBackActivity {
	/**
	 * AndroidAnnotations leaves each of these null when the layout has no view with that id, which
	 * is why most setters below check for null first.
	 */
	@ViewById(R.id.tv_rightText)
	protected TextView tvRightText;
	@ViewById(R.id.iv_rightImage)
	protected ImageView imgRightImage;
	@ViewById(R.id.tv_Title)
	protected TextView tvTitle;
	@ViewById(R.id.img_header_next)
	protected ImageView imgHeaderNext;
	@ViewById(R.id.iv_back)
	protected ImageView imgBack;
	@ViewById(R.id.tv_back)
	protected TextView tvBack;
	@ViewById(R.id.rl_header)
	protected RelativeLayout rlHeader;
	@ViewById(R.id.bottom_Line)
	protected View bottomLine;
	@ViewById(R.id.lp_prompt)
	protected View rlPrompt;
	@ViewById(R.id.lp_prompt_img)
	protected ImageView lpimg;
	@ViewById(R.id.lp_prompt_title)
	protected TextView lpTitle;
	public Activity context;
	/**
	 * Gates the Umeng onResume/onPause calls: only 0 tracks; any other value skips both.
	 */
	public int tag=0;
	/** "user_info"偏好设置：旧版页面的登录信息 */
	public SharedPreferenceUtil util;
	/**
	 * Milliseconds of vibration for each swipe-back edge touch or threshold crossing.
	 */
	private static final int VIBRATE_DURATION = 20;
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every instance of a subclass is added to the shared application list as soon as it is
		// created, and removed when it is destroyed.
		BaseApplication.activitys.add(this);
		context = this;
		util = CommonFunction.initSharedPreferences(this, ConstantHelperUtil.UserInfoKey.USER_INFO);
		mSwipeBackLayout = getSwipeBackLayout();
		// Both haptic callbacks share the same 20 ms pulse; scroll-state changes are ignored.
		mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

			@Override
			public void onScrollStateChange(int state, float scrollPercent) {

			}

			@Override
			public void onScrollOverThreshold() {
				vibrate(VIBRATE_DURATION);
			}

			@Override
			public void onEdgeTouch(int edgeFlag) {
				vibrate(VIBRATE_DURATION);
			}

		});
		setSwipeBackEnable(true);
	}

	/* 震动 milliseconds ：震动的时长，单位是毫秒 */
	private void vibrate(final long milliseconds) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Pattern {0, ms} means no initial delay, then vibrate for ms; repeat index -1 plays it
		// once.
		long[] pattern = { 0, milliseconds };
		vibrator.vibrate(pattern, -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(tag==0){
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the shared list from holding finished activities.
		BaseApplication.activitys.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(tag==0){
			MobclickAgent.onPause(this);
		}
		
	}

	public void setTitle(String title) {
		setTitle(title, false);
	}

	@Override
	public void setTitleColor(int color) {
		if (tvTitle != null) {
			tvTitle.setTextColor(color);
		}
	}

	public void setTitleSize(int size) {
		if (tvTitle != null) {
			tvTitle.setTextSize(size);
		}
	}

	public void setTitle(String title, boolean isNextShow) {
		setTitle(title, isNextShow, null);
	}

	/**
	 * title + "" turns a null title into the text "null". The title color is reset on every call,
	 * and the bottom line is shown whenever a title view exists.
	 */
	public void setTitle(String title, boolean isNextShow, View.OnClickListener listener) {
		if (tvTitle != null) {
			tvTitle.setText(title + "");
			tvTitle.setTextColor(getResources().getColor(R.color.tv_col3));
			if (listener != null) {
				tvTitle.setOnClickListener(listener);
			}
			this.setBottomLineVisible(true);
		}
		// The next-arrow is hidden unless isNextShow is true, so the shorter overloads always hide
		// it.
		if (imgHeaderNext != null) {
			if (isNextShow) {
				imgHeaderNext.setVisibility(View.VISIBLE);
			} else {
				imgHeaderNext.setVisibility(View.GONE);
			}
		}
	}

	public void setTitle(String title, View.OnClickListener listener) {
		setTitle(title, false, listener);
	}

	public void setBackImage(int backImageId) {
		if (imgBack != null) {
			imgBack.setVisibility(View.VISIBLE);
			imgBack.setImageResource(backImageId);
		}
	}

	public void setBackTitle(String backValue) {
		if (tvBack != null) {
			tvBack.setVisibility(View.VISIBLE);
			tvBack.setText(backValue);
		}
	}

	public void setRightImage(int imgId, View.OnClickListener listener) {
		if (imgRightImage != null) {
			imgRightImage.setVisibility(View.VISIBLE);
			imgRightImage.setImageResource(imgId);
			if (listener != null) {
				imgRightImage.setOnClickListener(listener);
			}
		}
	}

	public void setRightText(String title, View.OnClickListener listener) {
		if (tvRightText != null) {
			setRightText(title);
			// The text color is forced to white only in this overload; the one-argument version
			// keeps the existing color.
			tvRightText.setTextColor(getResources().getColor(R.color.white));
			if (listener != null) {
				tvRightText.setOnClickListener(listener);
			}
		}
	}
	/**
	 * Unlike its sibling, this version requires tvRightText to be bound.
	 */
	public void setRightText(String title) {
		tvRightText.setText(title);
		tvRightText.setVisibility(View.VISIBLE);
	}

	public void setBottomLineVisible(boolean isVisible) {
		if (bottomLine != null) {
			if (isVisible) {
				bottomLine.setVisibility(View.VISIBLE);
			} else {
				bottomLine.setVisibility(View.GONE);
			}
		}
	}

	public void setBackTextListener(String text, View.OnClickListener listener) {
		if (tvBack != null) {
			tvBack.setText(text);
			tvBack.setVisibility(View.VISIBLE);
			tvBack.setTextColor(getResources().getColor(R.color.white));
			if (listener != null) {
				tvBack.setOnClickListener(listener);
			}
		}
	}

	public void setBackListener() {
		// Uses imgBack without a null check, so the layout must contain iv_back.
		setBackListener(imgBack, 0);
	}

	public void setBackListener(View v) {
		setBackListener(v, 0);
	}

	public void setBackListener(View v, int style) {
		setBackListener(v, style, null);
	}

	public void setBackListener(View v, final int style, final Object obj) {
		// The view is made visible as well as clickable, so a hidden back button appears once
		// wired.
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				backHandler(obj, style);
			}
		});
	}

	protected void backHandler(Object obj, int style) {
		// A value is returned as the "backValue" extra with RESULT_OK only when
		// CommonFunction.isEmpty reports it non-empty; otherwise no result is set. The result must
		// be set before finish() so the caller receives it.
		if (!CommonFunction.isEmpty(obj)) {
			Intent intent = new Intent();
			intent.putExtra("backValue", obj.toString());
			setResult(RESULT_OK, intent);
		}
		finish();
		// 不传或0 是过度动画 ，1是透明动画
		if(style==0)
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		else if(style==1)	
			overridePendingTransition(R.anim.alpha,R.anim.login_exit);
	}

	public void setLoadingResult(int style, String message) {
		setLoadingResult(style, message, null);
	}

	public void setLoadingResult(int style, String message, View.OnClickListener listener) {
		if (rlPrompt != null) {
			// Style 1 shows the given message, style 2 ignores message and shows a fixed
			// load-failure text, and every other style hides the prompt.
			if (style == 1) {
				rlPrompt.setVisibility(View.VISIBLE);
				lpimg.setImageResource(R.drawable.xiaoren_message);
				lpTitle.setText(message);
			} else if (style == 2) {
				rlPrompt.setVisibility(View.VISIBLE);
				lpimg.setImageResource(R.drawable.xiaoren_message);
				lpTitle.setText("数据未加载成功！");
			} else {
				rlPrompt.setVisibility(View.GONE);
			}
			// Applied on every call, so passing null removes any earlier click listener.
			rlPrompt.setOnClickListener(listener);
		}
	}
	
	public void initPullListView(PullToRefreshListView mRefreshListView,PullToRefreshBase.OnRefreshListener<ListView> listener){
		// Pull-up loading is off, pull-down refresh and scroll-to-end loading are on; the refresh
		// is started last, once the listener and modes are set.
		mRefreshListView.setOnRefreshListener(listener);
		mRefreshListView.setPullLoadEnabled(false);
		mRefreshListView.setPullRefreshEnabled(true);
		mRefreshListView.setScrollLoadEnabled(true);
		mRefreshListView.doPullRefreshing(true);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; this closes the screen with the same slide as
		// backHandler style 0.
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 左出右进
	 * 
	 */
	public void overridePendingTransition() {
		// The reverse slide of the back animation, meant for a screen being opened.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
