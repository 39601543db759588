/*
 * Second registration step: shows the target number, runs a 60-second resend countdown, collects a
 * 6-digit code and then acts according to mStartActivity. For Register or ForgetPwd the code is
 * verified on the server and the flow moves on to InputPasswordActivity_. For BindPhone the code
 * and user name are sent to rebind the phone, and on success the stored user info is updated and a
 * broadcast is sent. The countdown starts in initView and again on each manual resend. Until
 * TimeCount.onFinish runs, the ticks keep the send button unclickable.
 */
package com.obberel.service.module.account;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.model.UserInfo;
import com.obberel.service.widget.SpecialButton;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_input_verification_code)
public class InputVerificationCodeActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.set_invitation_code)
	EditText setInvitationCode;
	@ViewById(R.id.btn_send)
	SpecialButton btnSend;
	@ViewById(R.id.tv_hint)
	TextView tvHint;
	@ViewById(R.id.btn_next)
	SpecialButton btnNext;

	@ViewById(R.id.iv_del)
	ImageView ivDel;

	/**
	 * Latest text of the code field, refreshed by the TextChange handler and again in onClick
	 * before a request.
	 */
	private String mCode;
	/**
	 * True until the field holds exactly 6 characters; onClick refuses to submit while it is true.
	 */
	private boolean mIsNext = true;
	private RequestTaskManager manager;

	private TimeCount timeCount;
	private long recordTime = -1;

	private Timer smsTimer = null;
	@Extra
	int mRole;
	@Extra
	String mExpcompany;
	@Extra
	String mRegional;

	@Extra
	String mPhone;
	@Extra
	String mStartActivity;
	/**
	 * Keeps the automatic SMS in onResume to one per instance, so coming back from the background
	 * does not send another code.
	 */
	boolean isSend;
	
	@AfterViews
	void initView() {
		setTitle("验证信息");
		setBackListener(imgBack, 0);

		btnNext.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		ivDel.setOnClickListener(this);
		tvHint.setText("验证码已发送到手机" + mPhone);
		manager = new RequestTaskManager();
		// 60000 ms total with 1000 ms ticks; the label is set to 60s by hand because the first
		// onTick already reports about 59 s.
		timeCount = new TimeCount(60000, 1000);// 计时器

		btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
		btnSend.setIsNeedCheck(true);
		btnSend.setText("再次发送60s");
		timeCount.start();// 开始读秒
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (!isSend) {
			if (!CommonFunction.isEmpty(mPhone)) {
				// Only Register sends the code here; ForgetPwd arrives after the previous screen's
				// verifiAndSend request, and BindPhone sends nothing automatically.
				if (!CommonFunction.isEmpty(mStartActivity) && "Register".equals(mStartActivity)) {
					
					sendVerifiCodeRequest();
				}
			} else {
				ToastUtil.show(context, "电话号码获取失败，请返回重试");
			}
			
			// Set even when the phone is missing, so the error toast is not repeated on every
			// resume.
			isSend= true;
		}
	}
	/**
	 * AndroidAnnotations binds this handler to the setInvitationCode view by method name, so it
	 * runs on each text change in that field.
	 */
	@TextChange
	void setInvitationCode() {
		mCode = setInvitationCode.getText().toString();
		// Requires exactly 6 characters: 5 or 7 characters hide the delete icon, reset the Next
		// background and lock the button again.
		if (mCode == null || mCode.length() != 6) {
			ivDel.setVisibility(View.GONE); // 有输入是否显示删除图标
			btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
			mIsNext = true;
		} else {
			ivDel.setVisibility(View.VISIBLE); // 有输入是否显示删除图标
			mIsNext = false;
			updateButtonState();
		}
	}

	private void updateButtonState() {
		if (mIsNext) {
			btnNext.setIsNeedCheck(true);
		} else {
			btnNext.setIsNeedCheck(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (mIsNext) {
				ToastUtil.show(context, "你输入的验证码长度不够");
				return;
			} else {
				
				mCode = setInvitationCode.getText().toString();
			}
			if (!CommonFunction.isEmpty(mStartActivity)) {
				if ("BindPhone".equals(mStartActivity)) {

					bindPhoneRequest();
				} else if ("Register".equals(mStartActivity) || "ForgetPwd".equals(mStartActivity)) {
					
					checkCodeValidRequest(mCode);
					
				}
			}
			break;
		case R.id.iv_del:
			// Setting the text to empty fires the TextChange handler, which relocks Next and hides
			// this icon.
			mCode = "";
			setInvitationCode.setText(mCode);
			break;
		case R.id.btn_send:
			if (!CommonFunction.isEmpty(mPhone)) {
				btnSend.setIsNeedCheck(true);
				btnSend.setClickable(false);

				btnSend.setBackGround(R.color.btndefault, R.color.btndefault);
				// CountDownTimer.start restarts the full 60 seconds, so each resend resets the
				// wait.
				timeCount.start();// 开始读秒

				sendVerifiCodeRequest();
			} else {

				ToastUtil.show(context, "电话号码获取失败，请返回重试");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Description: 发送短信
	 * 
	 */
	public void sendVerifiCodeRequest() {

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("tel", mPhone);

		manager.requestDataByPost(context, true, "/EboxCI/app/sendVerifiCode.do", "sendVerifiCodeRequest", values,
				new MyRequestHandler() {

					// Nothing to do on success, because the countdown is already running from
					// initView or the resend click.
					@Override
					public void onSuccess(Object result, String tag) {

					}

					@Override
					public void onFailure(Object result, String tag, String errMsg) {
						ToastUtil.show(context, result.toString());
					}
				});
	}

	/**
	 * Description: 验证短信
	 * 
	 */
	private void checkCodeValidRequest(final String code) {

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("tel", mPhone);
		values.put("checkcode", mCode);

		manager.requestDataByPost(context, true, "/EboxCI/app/verifiCode.do", "checkCodeValidRequest", values,
				new MyRequestHandler() {

					@Override
					public void onSuccess(Object result, String tag) {
						
						finishAcivity();
					}

					@Override
					public void onFailure(Object result, String tag, String errMsg) {
						ToastUtil.show(context, result.toString());
					}
				});
	}
	
	/**
	 * Description: 重新绑定手机接口
	 * 
	 */
	public void bindPhoneRequest() {
		// Falls back to an empty name when there is no stored user or the stored name is empty.
		String name = "";

		UserInfo info = UserInfo.getUserInfo(context);

		if (info != null && !CommonFunction.isEmpty(info.getName()))
			name = info.getName();

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", name);
		values.put("tel", mPhone);
		values.put("checkcode", mCode);

		manager.requestDataByPost(context, true, "/EboxCI/app/updateTel.do", "bindPhoneRequest", values,
				new MyRequestHandler() {

					@Override
					public void onSuccess(Object result, String tag) {
						ToastUtil.show(context, "绑定手机成功");

						// The stored user's name and tel are both replaced by the new number and
						// saved back as JSON. "user_phone" is the key that LoginActivity reads to
						// prefill the account field.
						UserInfo info = UserInfo.getUserInfo(context);

						info.setName(mPhone);
						info.setTel(mPhone);

						UserInfo.saveUserInfo(context, JSON.toJSONString(info));

						util.saveData("user_phone", mPhone);
						BaseApplication.setUserName(mPhone);

						// Flag 2 maps to the "update_bind_phone_succeed" action, so other screens
						// can react to the rebinding.
						sendBroadcast(2);
						finishAcivity();
					}

					@Override
					public void onFailure(Object result, String tag, String errMsg) {
						ToastUtil.show(context, result.toString());
					}
				});
	}
	
	// 完成验证
	void finishAcivity() {
		// Only Register and ForgetPwd go on to set a password; BindPhone just closes this screen.
		if (!CommonFunction.isEmpty(mStartActivity)
				&& ("Register".equals(mStartActivity) || "ForgetPwd".equals(mStartActivity))) {
			InputPasswordActivity_.intent(context).mPhone(mPhone).mRole(mRole).mExpcompany(mExpcompany)
					.mRegional(mRegional).mStartActivity(mStartActivity).start();
		}
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	// 记时器
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			btnSend.setText("重新发送");
			btnSend.setIsNeedCheck(false);
			btnSend.setClickable(true);

			btnSend.setBackGround(R.color.btnStartUnClicked, R.color.btnStartClicked);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 45300 ms left shows as 45s.
			btnSend.setText("再次发送" + millisUntilFinished / 1000 + "s");
			btnSend.setIsNeedCheck(true);
			btnSend.setClickable(false);
			btnSend.setBackGround(R.color.btndefault, R.color.btndefault);
		}
	}

	private void sendBroadcast(int flag) {
		Intent intent = new Intent();
		// With any other flag the intent is broadcast without an action.
		if (2 == flag) {
			intent.setAction("update_bind_phone_succeed");
		}
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops pending ticks from updating btnSend after the activity is
		// gone.
		timeCount.cancel();
		super.onDestroy();
	}
}
