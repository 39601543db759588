/*
 * Lets the user choose a six-character password after phone verification, then either registers
 * the account or resets the password, depending on mStartActivity. Text changes from the password
 * widget update mIsPwd and the button state. Tapping next sends the request through HttpForServer,
 * with the handler as callback. The handler's result codes lead to startAcivity, which records the
 * phone as the user name and then either opens certification or broadcasts a success action before
 * closing this screen.
 */
package com.obberel.service.module.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLToggleButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 设置密码界面
 */
@EActivity(R.layout.activity_input_password)
public class InputPasswordActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.set_pwd)
    SpecialLLToggleButton setPwd;
    @ViewById(R.id.btn_next)
    SpecialButton btnNext;

    @Extra
    String mPhone;//手机号
    @Extra
    String type;
    @Extra
    String url;
    @Extra
    String title;
    @Extra
    String stautsCode;
    @Extra
    String mStartActivity;

    /**
     * True while the entered text is not exactly six characters long; it blocks submission in
     * onClick.
     */
    private boolean mIsPwd = true;

    /**
     * Kept from onClick so the handler can pass the submitted password on after the server
     * replies.
     */
    private String pwd;

    @AfterViews
    void initView() {
        Log.i("lsj", "url:" + url + "  type:" + type + "  title:" + title);
        setBackListener(imgBack, 0);
        setTitle("设置密码");
        btnNext.setOnClickListener(this);
        btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
        // For the ForgetPwd flow the button label changes; other flows keep the layout's label.
        if (!CommonFunction.isEmpty(mStartActivity) && "ForgetPwd".equals(mStartActivity)) {
            btnNext.setText("提交");
        }
        setPwd.setMyChangeTextListener(new SpecialLLToggleButton.MyChangeTextListener() {

            public void afterTextChange(String text, boolean isChange) {
                // Exactly six characters enable the button; five or seven both leave mIsPwd true.
                if (text.length() == 6) {
                    mIsPwd = false;
                } else {
                    mIsPwd = true;
                }
                updateButtonState();
            }
        });
        // The password starts masked, and the widget's toggle then shows or hides the text.
        setPwd.changePwdVisible(false);
        setPwd.setOnChangeListener(new SpecialLLToggleButton.OnChangeLister() {
            @Override
            public void onChange(boolean isShow) {
                setPwd.changePwdVisible(isShow);
            }
        });
    }

    private void updateButtonState() {
        // Only the enabled case is set here; a shorter or longer password just restores the
        // default colours.
        if (!mIsPwd) {
            btnNext.setIsNeedCheck(false);
        } else {
            btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
        }

    }

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // FLAG_USER_REGISTER follows registration and FLAG_PASSWORD_RESET a password reset;
                // flag 1 or 2 selects what happens next.
                case ConstantFlag.FLAG_USER_REGISTER:
                    startAcivity(pwd, 1);
                    ToastUtil.show(context, "注册成功");
                    break;
                case ConstantFlag.FLAG_PASSWORD_RESET:
                    ToastUtil.show(context, "设置密码成功");
                    startAcivity(pwd, 2);
                    break;
			default:
				break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (mIsPwd) {
                    ToastUtil.show(context, "你输入的密码长度不足6位");
                } else {
                    // Neither request is sent when mStartActivity is neither Register nor
                    // ForgetPwd, but the event is still reported through UmengUtil.
                    pwd = setPwd.getValue();
                    if ("Register".equals(mStartActivity)) {
                        HttpForServer.getInstance().register(mPhone, pwd, stautsCode, context, handler);
                    } else if ("ForgetPwd".equals(mStartActivity)) {
                        HttpForServer.getInstance().resetPassword(mPhone, pwd, stautsCode, context, handler);
                    }
                    UmengUtil.onEvent(context, "regist_phone_id");
                }
                break;
            default:
                break;
        }
    }

    /**
     * AndroidAnnotations dispatches this to the UI thread before it stores the user name and
     * finishes the activity.
     */
    @UiThread
    void startAcivity(String pwd, int flag) {
        BaseApplication.setUserName(mPhone);
        sendBroadcast(pwd, flag);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Flag 1 hands the password to the certification screen, while flag 2 only sends the
     * set_pwd_ucceed broadcast for other screens to react to. Any other flag does nothing beyond
     * the finish in startAcivity.
     */
    private void sendBroadcast(String pwd, int flag) {
        if (1 == flag) {
            UserCertificationActivity_.intent(context).LoginPwd(pwd).start();
        } else if (2 == flag) {
            Intent intent = new Intent();
            intent.setAction("set_pwd_ucceed");
            sendBroadcast(intent);
        }
    }
}
