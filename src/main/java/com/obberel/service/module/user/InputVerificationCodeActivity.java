/*
 * Verifies a phone number by SMS code before the register or forgot-password flow continues,
 * chosen by mStartActivity. Typing updates mPhone and mCode through updateButtonState. Sending a
 * code and checking it both go through HttpForServer, with the shared handler as callback. A
 * successful send starts TimeCount, which locks the send button for sixty seconds and counts
 * completed rounds in count. A successful check stores the returned status code and hands phone
 * and code to InputPasswordActivity.
 */
package com.obberel.service.module.user;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * 验证手机
 */
@EActivity(R.layout.activity_input_verification_code)
public class InputVerificationCodeActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.set_phone)
    EditText setPhone;
    @ViewById(R.id.iv_del)
    ImageView ivDel;
    @ViewById(R.id.btn_send)
    Button btnSend;
    @ViewById(R.id.set_invitation_code)
    SpecialLLWithEditText setInvitationCode;
    @ViewById(R.id.btn_next)
    SpecialButton btnNext;
    @ViewById(R.id.tv_webTips)
    TextView tvWebTips;

	@Extra
    String mStartActivity;
	
    private TimeCount timeCount;
    /**
     * Sends still allowed. It is decremented only when a countdown finishes, so five full rounds
     * use it up.
     */
    private int count = 5;
    private String mPhone, stautsCode;
    private String mCode;
    @Extra
	String mExpcompany;
    @Extra
    int mRole;
    @Extra
    String mRegional;
    
    @AfterViews
    void initView() {
        setTitle("验证手机");
        setBackListener(imgBack, 0);
        init();
        btnNext.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
        // A 60-second countdown that ticks once per second; onDestroy cancels it.
        timeCount = new TimeCount(60000L, 1000L);
    }

    @TextChange
    void setPhone() {
        mPhone = setPhone.getText().toString().trim();
        if (mPhone.length() > 0) {
            ivDel.setVisibility(View.VISIBLE);
        } else {
            ivDel.setVisibility(View.GONE);
        }
        updateButtonState();
    }

    private void init() {
        // The agreement link is hidden only for ForgetPwd. Its text joins two string resources,
        // with the second part in a highlight colour.
        if ("ForgetPwd".equals(mStartActivity)) {
            tvWebTips.setVisibility(View.GONE);
        } else {
            tvWebTips.setVisibility(View.VISIBLE);
        }
        String webTips = context.getResources().getString(R.string.webTips);
        String webProtol = context.getResources().getString(R.string.webProtol);
        tvWebTips.setText(Html.fromHtml(webTips + "<font color=\"#1987d1\">" + webProtol + "</font>"));
        tvWebTips.setOnClickListener(this);
        
        setInvitationCode.setEditTextPadding(10, 0, 0, 0);
        setInvitationCode.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
            public void afterTextChange(String text,boolean isChange) {
                updateButtonState();
            }
        });
    }

    private void updateButtonState() {
        mPhone = setPhone.getText().toString().trim();
        mCode = setInvitationCode.getText().toString().trim();
        // Checks length only: for example, an 11-digit phone and a 6-character code enable the
        // button. The phone format is checked later by checkInputPhone on click.
        boolean canCommit = (mPhone.length() == 11) && (mCode.length() == 6);
        if (canCommit) {
            btnNext.setIsNeedCheck(false);
        } else {
            btnNext.setIsNeedCheck(true);
        }
    }

    private boolean checkInputPhone() {
        boolean flag = false;
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.show("请输入手机号");
        } else if ("1".equals(mPhone.substring(0, 1)) && mPhone.length() == 11) {
            flag = true;
        } else {
            ToastUtil.show("手机号格式有误");
        }
        return flag;
    }

    private boolean checkInputCode() {
        boolean flag = false;
        if (mCode.length() != 6) {
            ToastUtil.show("请输入6位验证码");
        } else {
            flag = true;
        }
        return flag;
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Each finished round uses up one send; after the fifth, count is 0 and onClick
            // refuses further sends.
            if (count >= 0) {
                count--;
                btnSend.setText("发送验证码");
                btnSend.setClickable(true);
                btnSend.setTextColor(getResources().getColor(R.color.btnStartUnClicked));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds, e.g. 59999 ms left reads as 59, and keeps the
            // button unclickable during the countdown.
            btnSend.setText("已发送（" + millisUntilFinished / 1000L + "秒）");
            btnSend.setClickable(false);
            btnSend.setTextColor(getResources().getColor(R.color.btndefault));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (checkInputPhone() && checkInputCode()) {
					checkCode();
				}
                break;
            case R.id.iv_del:
                setPhone.setText("");
                break;
            case R.id.btn_send:
                // Once the allowance is spent, the button is disabled and any running countdown is
                // stopped.
                if (count <= 0) {
                    btnSend.setText("发送次数超过限制");
                    btnSend.setClickable(false);
                    ToastUtil.show("发送次数超过限制");
                    timeCount.cancel();
                    break;
                }
                // The phone format check runs before every send; the code field is not needed yet.
                if (checkInputPhone()) {
                	sendCode();
                }
                break;
            case R.id.tv_webTips:
            	WebActivity_.intent(context).url("http://www.demo-portal.example/wenzhang/yonghuxieyi.html").
                type("2").title("注册协议").start();
            	break;
            default:
                break;
        }
    }

	/***
	 * 校验手机验证码
	 */
	private void checkCode() {
		HttpForServer.getInstance().checkCodeValidRequest(mPhone, mCode, context, handler);

	}

	/**
	 * 发送手机验证码
	 */
	private void sendCode() {
		// The server gets 0 for registration and 1 for every other flow.
		String isCheck = "1";
		if ("Register".equals(mStartActivity)) {
			isCheck = "0";
		}
		HttpForServer.getInstance().sendVerifiCodeRequest(mPhone, isCheck, context, handler);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The countdown starts only after the server confirms the send, not on the tap itself.
			case ConstantFlag.FLAG_SEND_VERIFI_CODE:// 发送验证码成功
				btnSend.setClickable(false);
				timeCount.start(); 
				ToastUtil.show("已发送验证码到手机" + mPhone);
				break;
			case ConstantFlag.FLAG_CODE_VERIFI:// 验证码校验成功
				if (msg.obj != null) {
					// The reply's object becomes the status code that InputPasswordActivity later
					// submits with the new password.
					stautsCode = msg.obj.toString();
				}
				finishAcivity();
				break;
			default:
				break;
			}
		}
	};
	
	 private void finishAcivity() {
	        // Only Register and ForgetPwd continue to the password screen; with any other or empty
	        // mStartActivity the screen just closes.
	        if (!CommonFunction.isEmpty(mStartActivity)) {
	            if ("Register".equals(mStartActivity) || "ForgetPwd".equals(mStartActivity)) {
		            InputPasswordActivity_.intent(context).mPhone(mPhone).stautsCode(stautsCode).mStartActivity(mStartActivity)
		                    .start();
				}
			}
	        finish();
	        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks do not touch this activity's views after it is
		// destroyed.
		timeCount.cancel();
		super.onDestroy();
	}
}
