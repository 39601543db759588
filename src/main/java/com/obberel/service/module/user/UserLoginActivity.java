/*
 * Signs a user in with phone number and password, then routes by certification state. The login
 * click validates the fields and calls HttpForServer.login with the activity's Handler, and a
 * FLAG_LOGIN reply triggers reflushPage. Its FLAG_HOME reply sends uncertified users to the
 * certification page. Otherwise it registers a push alias, opens the main page unless loginCode is
 * "-1", and closes this page. A BroadcastReceiver registered in initView and released in onDestroy
 * refills the fields after registration or a password reset, and logs in automatically after
 * registration.
 */
package com.obberel.service.module.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.PushHelperUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.DisplayUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.module.MainActivity_;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 登陆
 * 
 */
@EActivity(R.layout.activity_login)
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra compared with "-1" after login; that value skips opening the main page before this
	 * page finishes.
	 */
	@Extra
	String loginCode;

	@ViewById(R.id.login_phone)
	SpecialLLWithEditText loginPhone;
	@ViewById(R.id.login_pwd)
	SpecialLLWithEditText loginPwd;
	@ViewById(R.id.btn_next)
	SpecialButton btnNext;// 立即登录
	@ViewById(R.id.imm_register)
	TextView immRegister;// 现在注册
	@ViewById(R.id.forget_pwd)
	TextView forgetPwd;// 忘记密码

	private String mPwd, mPhone;
	/**
	 * True while the password field is empty.
	 */
	private boolean mIsPwd = true;

	private Broadcast mReceiver;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Login replies with FLAG_LOGIN, which calls reflushPage. That reply comes back as
			// FLAG_HOME on the same handler.
			if (msg.what == ConstantFlag.FLAG_LOGIN) {
				// 登录成功
				loadingHomeData();
			} else if (msg.what == ConstantFlag.FLAG_HOME) {
				// 根据认证状态跳转
				if ("-1".equals(BaseApplication.getUserInfo().getCertificationstatus())) {
					// 认证状态为-1时进入认证信息填写页面
					UserCertificationActivity_.intent(context).start();
				} else {
					// 其余情况设置推送别名并关闭登录页
					PushHelperUtil.setAlians(context, mPhone);
					if(!"-1".equals(loginCode))
						{
							MainActivity_.intent(context).start();
						}
					finish();
				}
			}
		}
	};

	@AfterViews
	void initView() {
		btnNext.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
		immRegister.setOnClickListener(this);
		loginPwd.changeNumberPwdVisible(false);
		setTitle("登录");
		loginPhone.setEditTextPadding(10, 0, 0, 0);
		loginPwd.setEditTextPadding(10, 0, 0, 0);
		btnNext.setBackGround(R.color.btndefault, R.color.btndefault);

		// Prefills the last saved user name and leaves the password for the user to type.
		loginPhone.setText(BaseApplication.getUserName());
		if (!CommonFunction.isEmpty(mPhone) && !CommonFunction.isEmpty(mPwd)) {
			mIsPwd = false;
			updateButtonState();
		}
		loginPhone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
			@Override
			public void afterTextChange(String value, boolean isEmpty) {
				updateButtonState();
			}
		});
		loginPwd.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

			@Override
			public void afterTextChange(String value, boolean isEmpty) {
				mIsPwd = isEmpty;
				updateButtonState();
			}
		});
		setSwipeBackEnable(false);
		// The receiver is registered here, so it acts only while this page exists, and onDestroy
		// unregisters it.
		initBroadcast();

	}
	/**
	 * Measures the label text at 16sp and adds 5 pixels of slack; the result is in pixels.
	 */
	int  getTextWidth() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);
		int txtSize = DisplayUtil.sp2px(context, 16);
		paint.setTextSize(txtSize);
		float width = paint.measureText("登录密码");
		return (int) width + 5;
	}

	private void updateButtonState() {
		boolean checkPhone = !TextUtils.isEmpty(loginPhone.getText());
		// checkPwd is true only when the field is not empty and holds exactly 6 characters, so
		// '12345' or '1234567' both leave the default colours.
		boolean checkPwd = !(mIsPwd || !(loginPwd.getText().length() == 6));
		if (checkPhone && checkPwd) {
			btnNext.setIsNeedCheck(false);
		} else {
			btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
		}
	}

	private String checkText() {
		mPhone = loginPhone.getText();
		mPwd = loginPwd.getText();
		if (CommonFunction.isEmpty(mPhone)) {// 请输入手机号
			return "请输入手机号";
		} else if (mPhone.length() != 11 || !"1".equals(mPhone.substring(0, 1))) {
			return "手机号格式有误";
		} else if (CommonFunction.isEmpty(mPwd) || mPwd.length() < 6) {// 你输入的密码长度不足6位
			return "你输入的密码长度不足6位";
		}
		return null;
	}
	/**
	 * 调用登录
	 */
	private void login() {

		// Uses mPhone and mPwd as last set by checkText or the broadcast receiver; the reply
		// arrives on handler.
		HttpForServer.getInstance().login(mPhone, mPwd, this, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:// 登录
			String result = checkText();
			if (CommonFunction.isEmpty(result)) {
				login();
			} else {
				ToastUtil.show(context, result);
			}
			break;
		case R.id.imm_register:// 现在注册
			UmengUtil.onEvent(context, "now_register");
			// The verification-code page serves both registration and password reset, told apart
			// by the mStartActivity value.
			InputVerificationCodeActivity_.intent(context)
					.mStartActivity("Register")
					.start();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.forget_pwd:// 忘记密码
			UmengUtil.onEvent(context, "forget_password");
			 InputVerificationCodeActivity_.intent(context)
				.mStartActivity("ForgetPwd").start();	
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	private void initBroadcast() {
		mReceiver = new Broadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("register_succeed");
		filter.addAction("set_pwd_ucceed");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// 广播用于注册监听后跳转处理
	class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After registration the stored credentials fill both fields and mIsPwd is cleared so
			// the button check sees a password. Login then starts without a click and without
			// running checkText.
			if (action.equals("register_succeed")) {
				mPhone = BaseApplication.getUserName();
				mPwd = BaseApplication.getPassword();
				mIsPwd = false;
				loginPhone.setText(mPhone);
				loginPwd.setText(mPwd);
				updateButtonState();
				//请求登录
				login();
			} else if (action.equals("set_pwd_ucceed")) {
				// After a password reset only the phone field is refilled; the user types the new
				// password.
				mPhone = BaseApplication.getUserName();
				loginPhone.setText(mPhone);
			}
		}
	}
	
	/**
	 * 登录成功 加载数据
	 */
	private void loadingHomeData() {
		// Called only from the FLAG_LOGIN branch, so page data is fetched only after the login
		// succeeded.
		HttpForServer.getInstance().reflushPage(true, this, handler);
	}
}
