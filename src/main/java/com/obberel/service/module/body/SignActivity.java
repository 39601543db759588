/*
 * Daily check-in screen. On open it builds seven paired date and point labels, registers a
 * receiver for "login_succeed", and asks the server for today's check-in state. The state response
 * sets isSign, animates the point total and fills the labels. A tap while isSign is true sends the
 * check-in request and plays a float-away animation on the first point label. The check-in
 * response stores the new total on the UserInfo and broadcasts "login_succeed"; the receiver then
 * replays the total from that stored value. Both requests share mHandler and are told apart by the
 * tag strings.
 */
package com.obberel.service.module.body;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.ActivityToActivity;
import com.obberel.service.constant.DeviceInfoUtil;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.constant.PublicRequestUtils;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.CryptUtil;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.model.SignParam;
import com.obberel.service.model.UserInfo;
import com.obberel.service.widget.RunningTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sign)
public class SignActivity extends BaseActivity {

	@ViewById(R.id.sc_num1)
	TextView mNum1;

	@ViewById(R.id.sign_lins)
	LinearLayout mLin;

	@ViewById(R.id.sign_game)
	View game;

	@ViewById(R.id.sign_shop)
	ImageView shop;

	@ViewById(R.id.sign_total)
	RunningTextView mTotal;

	@ViewById(R.id.sign_num)
	TextView nNum;

	@ViewById(R.id.sign_state)
	TextView mState;

	UserInfo user;
	private int w;

	/**
	 * Index i of mDate and of mIntgal describe the same day, with 0 as today.
	 */
	List<TextView> mDate = new ArrayList<TextView>();
	List<TextView> mIntgal = new ArrayList<TextView>();

	@AfterViews
	void afterview() {
		user = UserInfo.getUserInfo(context);
		setBackListener(imgBack);
		setTitle("签到");
		setBottomLineVisible(false);
		initview();
		// Both banners keep a fixed ratio to the screen width. On a 1080 px wide screen the game
		// banner is 1080*184/750 = 264.96, truncated to 264, and the shop banner is 1080*494/750 =
		// 711.36, truncated to 711.
		w = DeviceInfoUtil.getWidth(context);
		ViewGroup.LayoutParams gameParam = game.getLayoutParams();
		gameParam.height = (int) (w * 184 / 750f);
		game.setLayoutParams(gameParam);

		ViewGroup.LayoutParams shopParam = shop.getLayoutParams();
		shopParam.height = (int) (w * 494 / 750f);
		shop.setLayoutParams(shopParam);
	}

	void initview() {
		// Clearing first keeps exactly seven entries in each list, matching the seven views added
		// below.
		mDate.clear();
		mIntgal.clear();
		ImageView line = new ImageView(context);
		line.setImageResource(R.drawable.ic_sign_line);
		line.setScaleType(ImageView.ScaleType.FIT_CENTER);
		line.setPadding(0, 0, DisplayUtil.dip2px(context, 15), 0);

		// The date labels come from an inflated bottom layout added to mLin, while the point
		// labels below come from the activity's own layout.
		View layout = View.inflate(context, R.layout.layout_sign_bottom, null);
		mDate.add((TextView) layout.findViewById(R.id.sb_date1));
		mDate.add((TextView) layout.findViewById(R.id.sb_date2));
		mDate.add((TextView) layout.findViewById(R.id.sb_date3));
		mDate.add((TextView) layout.findViewById(R.id.sb_date4));
		mDate.add((TextView) layout.findViewById(R.id.sb_date5));
		mDate.add((TextView) layout.findViewById(R.id.sb_date6));
		mDate.add((TextView) layout.findViewById(R.id.sb_date7));

		mLin.addView(line);
		mLin.addView(layout);

		mIntgal.add(mNum1);
		mIntgal.add((TextView) findViewById(R.id.sc_num2));
		mIntgal.add((TextView) findViewById(R.id.sc_num3));
		mIntgal.add((TextView) findViewById(R.id.sc_num4));
		mIntgal.add((TextView) findViewById(R.id.sc_num5));
		mIntgal.add((TextView) findViewById(R.id.sc_num6));
		mIntgal.add((TextView) findViewById(R.id.sc_num7));

		// The receiver is registered before the first request so a broadcast from the check-in
		// response is never missed.
		initBroadcast();
		request(tag_state, true);
	}

	@Click({ R.id.sign_next, R.id.sign_signnum })
	void next() {
		// isSign is true only after the state response reported "0"; before that response arrives
		// it is false, so an early tap shows the already-done toast.
		if (isSign) {
			request(tag_sign, false);
			// The animation starts straight away without waiting for the server reply.
			startAnim();
		} else {
			ToastUtil.show(context, "今天的签到完成了");
		}
	}

	@Click(R.id.sign_game)
	void game() {
		ActivityToActivity.toActivity(context,
				10002,
				user.getAppad().getLuckdraw(), "3", "幸运大转盘");
	}

	boolean isSign;

	void startAnim() {

		// The first point label rises 100 dp, fades to 10% and grows to 1.5 times its size, all
		// over one second. When the set ends, the label is greyed to match the signed look.
		TranslateAnimation ta = new TranslateAnimation(0,
				0,
				0, -DisplayUtil.dip2px(context, 100));
		ta.setDuration(1000);

		AnimationSet set = new AnimationSet(true);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNum1.setTextColor(Color.parseColor("#999999"));
				mNum1.setBackgroundResource(R.drawable.ic_show_jifen_grey);
			}
		});

		Animation alphaAnimation = new AlphaAnimation(1, 0.1f);
		Animation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f);

		alphaAnimation.setDuration(1000);
		scaleAnimation.setDuration(1000);

		set.addAnimation(ta);
		set.addAnimation(alphaAnimation);
		set.addAnimation(scaleAnimation);
		mNum1.startAnimation(set);
	}

	void setDataToView(String[] list, String date) {
		// Without a list, the headline falls back to "+5 积分"; otherwise it shows the first entry,
		// today's points.
		nNum.setText(list != null ? ("+" + list[0] + " 积分") : "+5 积分");
		// At most seven labels are filled. A list of 10 values fills 7 labels; a list of 3 fills
		// the first 3 and leaves the rest as they were.
		for (int i = 0; list != null && i < (list.length <= 7 ? list.length : 7); i++) {
			mIntgal.get(i).setText("+" + list[i]);
			mDate.get(i).setText(getDate(i));
		}
	}

	/**
	 * Returns "month.day" for today plus i days, relying on Calendar's lenient overflow into the
	 * next month. For example, Jan 30 plus 3 sets day 33, which becomes Feb 2; mDay 2 is less than
	 * 33, so the else branch gives month 1 and "2.2". Dec 30 plus 3 gives Jan 2, month 0, and
	 * "1.2".
	 */
	public static String getDate(int i) {
		String s = "";
		Calendar c = Calendar.getInstance();
		int mCurrentDay = c.get(Calendar.DATE);
		c.set(Calendar.DATE, mCurrentDay + i);
		int mDay = c.get(Calendar.DATE);
		// mDay reaches mCurrentDay + i only when adding i days stays in the same month.
		if (mDay >= mCurrentDay + i) {
			s = (c.get(Calendar.MONTH) + 1) + "." + mDay;
		} else {
			int month = c.get(Calendar.MONTH);
			if (month == 0) {
				s = "1." + mDay;
			} else {
				s = (month + 1) + "." + mDay;
			}
		}
		return s;
	}

	final String tag_sign = "tag_sign";
	final String tag_state = "tag_state";

	/**
	 * The tag selects the endpoint; both endpoints send only the user name.
	 */
	void request(String tag, boolean isShow) {
		Map<String, Object> request = new HashMap<>();
		String url = null;
		if (tag.equals(tag_sign)) {
			url = "/EboxCI/app/signAddIntegral.do";
			request.put("name", user.getName());
		} else if (tag.equals(tag_state)) {
			url = "/EboxCI/app/judgeSignMessage.do";
			request.put("name", user.getName());
		}
		// A new manager is created per call, and the tag is passed through so mHandler can route
		// the reply.
		new RequestTaskManager().requestDataByPost(context, isShow, url, tag,
				request, mHandler);
	}

	MyRequestHandler mHandler = new MyRequestHandler() {
		@Override
		public void onSuccess(Object result, String value, String tag) {
			reponse(result.toString(), tag);
		}

		@Override
		public void onFailure(Object result, String tag) {
			ToastUtil.show(context, result.toString());
		}
	};

	void reponse(String result, String tag) {
		if (tag.equals(tag_sign)) {
			mState.setText("已签到");
			// The server's new total is stored on the UserInfo first, because the receiver reads
			// it from there when the broadcast below arrives.
			String total = JSON.parseObject(result).getString("total");
			user.setIntegrals(total);
			Intent intent = new Intent();
			intent.setAction("login_succeed");
			sendBroadcast(intent);
			// Later taps now show the already-done toast instead of sending another request.
			isSign = false;
		} else if (tag.equals(tag_state)) {
			SignParam param = JSON.parseObject(result, SignParam.class);
			if (CommonFunction.isEmpty(param))
				return;
			// State "0" means not yet signed today.
			isSign = TextUtils.equals("0", param.state);
			mState.setText((isSign ? "签到" : "已签到"));
			// An empty total plays as 0; a non-numeric total throws NumberFormatException.
			mTotal.playNumber(Integer
					.parseInt(TextUtils.isEmpty(param.total) ? "0"
							: param.total));
			setDataToView(param.num != null ? param.num.split(",") : null, param.date);
			// An already-signed day shows the same grey first label that the animation leaves
			// behind.
			if (!isSign) {
				mNum1.setTextColor(Color.parseColor("#999999"));
				mNum1.setBackgroundResource(R.drawable.ic_show_jifen_grey);
			}
		}
	}

	/**
	 * Reads the stored phone and encrypted password and decrypts the password using the phone
	 * value. It sends a login request without a progress dialog only when both values are
	 * non-empty.
	 */
	void getUserInfo() {
		String phone = util.getData("user_phone", "").toString();
		String pwd = util.getData("user_pwd", "").toString();
		pwd = CryptUtil.enOrDecrypt(context, pwd, phone, Cipher.DECRYPT_MODE);
		if (!CommonFunction.isEmpty(phone) && !CommonFunction.isEmpty(pwd)) {
			new PublicRequestUtils(new RequestTaskManager(), context)
					.loginRequest(phone, pwd, false);
		}
	}

	// 注册广播
	private Broadcast mReceiver;

	/**
	 * Registered from initview and unregistered in onDestroy; the null check there covers a
	 * destroy that happens before registration.
	 */
	private void initBroadcast() {
		mReceiver = new Broadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("login_succeed");
		registerReceiver(mReceiver, filter);
	}

	// 广播接收
	class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent != null) {
				if (action.equals("login_succeed")) {
					// Plays whatever integral value the UserInfo holds at that moment; parseInt
					// throws if that value is not a whole number.
					mTotal.playNumber(Integer.parseInt(user.getIntegrals()));
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

}
