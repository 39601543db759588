/*
 * Login screen that prefills the phone and decrypted password from stored data, unlocks Next once
 * both fields are non-empty, validates them and hands login to PublicRequestUtils. A receiver
 * registered in initView and unregistered in onDestroy drives what happens next. After a
 * registration or password-set broadcast it reloads the stored credentials and logs in
 * automatically. After a login-success broadcast it opens MainActivity_ and closes this screen.
 * Links lead to registration through SelectRoleActivity_ and to password recovery through
 * InputPhoneNumberActivity_ in ForgetPwd mode.
 */
package com.obberel.service.module.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.PublicRequestUtils;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.CryptUtil;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.module.MainActivity_;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;

import javax.crypto.Cipher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.login_phone)
	SpecialLLWithEditText loginPhone;
	@ViewById(R.id.login_pwd)
	SpecialLLWithEditText loginPwd;
	@ViewById(R.id.forget_pwd)
	TextView forgetPwd;
	@ViewById(R.id.imm_register)
	TextView immRegister;
	@ViewById(R.id.btn_next)
	SpecialButton btnNext;

	private String mPhone, mPwd;
	private Broadcast mReceiver;
	/**
	 * Each flag is true while its field is empty; Next is only enabled when both are false.
	 */
	private boolean mIsPhone = true, mIsPwd = true;
	private RequestTaskManager manager;

	@AfterViews
	void initView() {
		manager = new RequestTaskManager();
		btnNext.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
		immRegister.setOnClickListener(this);
		loginPwd.changeNumberPwdVisible(false);

		setTitle("登录");
		// Both labels get the measured width of the password label, so the two input fields start
		// at the same horizontal position.
		loginPhone.setLeftText("账户", getTextWidth());
		loginPwd.setLeftText("登陆密码", getTextWidth());

		btnNext.setBackGround(R.color.btndefault, R.color.btndefault);

		mPhone = util.getData("user_phone", "").toString();
		mPwd = util.getData("user_pwd", "").toString();
		// The saved password is stored encrypted and is decrypted with the saved phone as an
		// input, so both values have to be read from the same stored pair.
		mPwd = CryptUtil.enOrDecrypt(context, mPwd, mPhone, Cipher.DECRYPT_MODE);
		loginPhone.setText(mPhone);
		loginPwd.setText(mPwd);

		// Unlocks Next at once only when both stored values are present; otherwise the change
		// listeners decide later.
		if (!CommonFunction.isEmpty(mPhone) && !CommonFunction.isEmpty(mPwd)) {
			mIsPhone = false;
			mIsPwd = false;
			updateButtonState();
		}
		loginPhone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String text, boolean isNull) {
				mIsPhone = isNull;
				updateButtonState();
			}
		});
		loginPwd.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String text, boolean isNull) {
				mIsPwd = isNull;
				updateButtonState();
			}
		});
		initBroadcast();
	}

	/**
	 * Description: 计算左侧文字宽度
	 * 
	 */
	int getTextWidth() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);
		int textSize = DisplayUtil.sp2px(context, 16);
		paint.setTextSize(textSize);
		float textWidth = paint.measureText("登陆密码");
		// The measure uses a 16 sp text size and adds 5 px to the truncated width.
		return (int) textWidth + 5;
	}

	private void updateButtonState() {
		// If either field is empty, Next keeps the default background; when both are filled, the
		// button's check state is turned off.
		if (mIsPhone || mIsPwd) {
			btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
		} else {
			btnNext.setIsNeedCheck(false);
		}
	}

	/**
	 * Description: 校验手机号和密码
	 * 
	 */
	private String checkText() {
		// Reads the fields fresh and checks them in order: empty phone, invalid phone, then a
		// password shorter than 6, so "12345" returns the length message. A null result means
		// every check passed.
		mPhone = loginPhone.getText();
		mPwd = loginPwd.getText();
		if (CommonFunction.isEmpty(mPhone)) {
			return "请输入手机号";
		} else if (!CommonFunction.isMobileNO(mPhone)) {
			return "你输入的是一个无效的手机号";
		} else if (CommonFunction.isEmpty(mPwd) || mPwd.length() < 6) {
			return "你输入的密码长度不足6位";
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String result = checkText();
			if (CommonFunction.isEmpty(result)) {
				
				PublicRequestUtils request=new PublicRequestUtils(manager, context);
				request.loginRequest( mPhone ,mPwd);
			} else {
				ToastUtil.show(context, result);
			}
			break;
		case R.id.imm_register:
			SelectRoleActivity_.intent(context).start();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.forget_pwd:
			// Starts the phone step in ForgetPwd mode, which makes it send verifiAndSendRequest
			// instead of the registration check.
			InputPhoneNumberActivity_.intent(context).mStartActivity("ForgetPwd").start();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Description: 启动新页面
	 * 
	 */
	private void startActivity() {
		// Called only from the receiver when login succeeds; finishing removes the login screen
		// from the back stack.
		MainActivity_.intent(context).start();
		finish();
	}

	private void initBroadcast() {
		mReceiver = new Broadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("register_succeed");
		// Actions are matched as exact strings, so senders must use these spellings.
		intentFilter.addAction("set_pwd_ucceed");
		intentFilter.addAction("login_succeed");
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because the receiver exists only after initView has run.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	class Broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After registration or a password change, the newly saved credentials are loaded,
			// shown and used to log in without a tap.
			if (action.equals("register_succeed") || action.equals("set_pwd_ucceed")) {
				mPhone = util.getData("user_phone", "").toString();
				mPwd = util.getData("user_pwd", "").toString();
				// Decrypts the same way as initView, using the receiver's context argument.
				mPwd = CryptUtil.enOrDecrypt(context, mPwd, mPhone, Cipher.DECRYPT_MODE);
				if (!CommonFunction.isEmpty(mPhone) && !CommonFunction.isEmpty(mPwd)) {
					mIsPhone = false;
					mIsPwd = false;
					loginPhone.setText(mPhone);
					loginPwd.setText(mPwd);
					updateButtonState();
					
					PublicRequestUtils request=new PublicRequestUtils(manager, context);
					request.loginRequest( mPhone ,mPwd);
					
				}
			} else if (action.equals("login_succeed")) {
				startActivity();
			}
		}
	}
}
