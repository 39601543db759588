/*
 * Collects a six-character password twice, then registers a new user or resets a password with it,
 * depending on the mStartActivity extra. Text listeners on both fields record whether each holds
 * exactly six characters, and updateButtonState derives mIsNext from those two flags. onClick
 * checks mIsNext, compares the two entries and posts to register.do or resetPassword.do. On
 * success startAcivity finishes the earlier registration screens, stores the phone and encrypted
 * password, broadcasts the outcome and closes this screen.
 */
package com.obberel.service.module.account;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.CryptUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.module.body.WebActivity_;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_input_password)
public class InputPasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.set_pwd)
    SpecialLLWithEditText setPwd;
    @ViewById(R.id.set_confirm_pwd)
    SpecialLLWithEditText setConfirmPwd;
    @ViewById(R.id.btn_next)
    SpecialButton btnNext;

    /**
     * Phone number for the account; it goes in the request as name and is the key for the stored
     * credentials.
     */
    @Extra
    String mPhone;
    /**
     * Selects the flow: Register or ForgetPwd. Any other value, or none, makes a valid matching
     * pair do nothing on click.
     */
    @Extra
    String mStartActivity;
    /**
     * Defaults to empty. registerRequest turns null or empty back into empty before sending
     * expcompany.
     */
    @Extra
    String mExpcompany = "";
    @Extra
    String mRegional = "";
    /**
     * Sent as usertype only in the register request; it is 0 when the extra is absent.
     */
    @Extra
    int mRole;

    private RequestTaskManager manager;

    /**
     * True means Next is blocked. It starts true and becomes false only when both fields hold
     * exactly six characters.
     */
    private boolean mIsNext = true;
    private boolean mIsPwd = true;//输入密码长度是否不足6位
    private boolean mIsConfirmPwd = true;//再次确认密码长度是否不足6位
    @Extra
    String url;
    @Extra
    String type;
    @Extra
    String title;


    @AfterViews
    void initView() {
        Log.i("dev", "url:"+url+"  "+"type:"+type+"  "+"title:"+title);
        setBackListener(imgBack, 0);
        setTitle(context.getResources().getString(R.string.js_yg));
        btnNext.setOnClickListener(this);
        manager = new RequestTaskManager();
        btnNext.setBackGround(R.color.btndefault, R.color.btndefault);

        // In the forgot-password flow the button text changes to the confirm label; the
        // registration flow keeps the layout text.
        if (!CommonFunction.isEmpty(mStartActivity) && "ForgetPwd".equals(mStartActivity)) {
            btnNext.setText("确定");
        }

        setPwd.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
            @Override
            public void afterTextChange(String text, boolean requestFocus) {
                // Only a length of exactly six clears the flag. For example, 12345 and 1234567
                // both leave mIsPwd true, and 123456 sets it false.
                if (text.length() == 6) {
                    mIsPwd = false;
                } else {
                    mIsPwd = true;
                }
                updateButtonState();
            }
        });

        setConfirmPwd.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
            @Override
            public void afterTextChange(String text, boolean requestFocus) {
                // Same six-character rule as the first field, applied independently, so entering
                // the fields in either order works.
                if (text.length() == 6) {
                    mIsConfirmPwd = false;
                } else {
                    mIsConfirmPwd = true;
                }
                updateButtonState();
            }
        });
    }

    /**
     * 更新下一步按钮的状态
     */
    private void updateButtonState() {
        // If either field is not at length six, the button stays blocked and grey. Both must be at
        // six before mIsNext turns false.
        if (mIsPwd || mIsConfirmPwd) {
            mIsNext = true;
            btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
        } else {
            mIsNext = false;
            btnNext.setIsNeedCheck(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                /**
                 * 判断密码位数
                 */
                if (mIsNext) {
                    // The toast covers any length other than six, including seven or more, even
                    // though it names only a short password.
                    ToastUtil.show(context, "你输入的密码长度不足6位");
                } else {
                    final String pwd = setPwd.getText().toString();
                    final String confirmPwd = setConfirmPwd.getText().toString();
                    // The full strings are compared after the length check, so two different
                    // six-character entries get the mismatch toast. The confirmed copy is what
                    // gets sent.
                    if (pwd.equals(confirmPwd)) {
                        if (!CommonFunction.isEmpty(mStartActivity)) {
                            if ("Register".equals(mStartActivity)) {
                                registerRequest(confirmPwd);
                            } else if ("ForgetPwd".equals(mStartActivity)) {
                                resetPasswordRequest(confirmPwd);
                            }
                        }

                    } else {
                        ToastUtil.show(context, "两次密码不一致");
                    }
                }
                break;
            case R.id.tv_webTips:
                WebActivity_.intent(context).url("http://www.company.example/wenzhang/yonghuxieyi.html").start();
                break;
        }
    }

    /**
     * 设置注册请求
     */
    private void registerRequest(final String pwd) {
        // Null or empty extras become empty strings, so the map always carries both keys with
        // non-null values.
        if (CommonFunction.isEmpty(mExpcompany)) {
            mExpcompany = "";
        }
        if (CommonFunction.isEmpty(mRegional)) {
            mRegional = "";
        }
        // The payload carries phone, password, role, company and region. The server path and the
        // tag registerRequest are fixed strings.
        Map<String, Object> values = new HashMap<>();
        values.put("name", mPhone);
        values.put("password", pwd);
        values.put("usertype", mRole);
        values.put("expcompany", mExpcompany);
        values.put("regional", mRegional);
        manager.requestDataByPost(context, true, "/EboxCI/app/register.do", "registerRequest", values, new MyRequestHandler() {

            @Override
            public void onSuccess(Object result, String tag) {
                // On success, flag 1 makes startAcivity broadcast register_succeed. The toast is
                // shown after startAcivity is called.
                startAcivity(pwd, 1);
                ToastUtil.show(context, "注册成功");
            }

            @Override
            public void onFailure(Object result, String tag, String code) {
                ToastUtil.show(context, result.toString());
            }
        });
    }

    /**
     * 忘记密码
     */
    private void resetPasswordRequest(final String pwd) {
        // The reset payload has only phone and new password, with no role, company or region.
        Map<String, Object> values = new HashMap<>();
        values.put("name", mPhone);
        values.put("password", pwd);
        // On success the toast is shown first, then flag 2 makes startAcivity broadcast
        // set_pwd_ucceed.
        manager.requestDataByPost(context, true, "/EboxCI/app/resetPassword.do", "resetPasswordRequest", values, new MyRequestHandler() {
            @Override
            public void onSuccess(Object result, String tag) {
                ToastUtil.show(context, "设置密码成功");
                startAcivity(pwd, 2);
            }

            @Override
            public void onFailure(Object result, String tag, String code) {
                ToastUtil.show(context, result.toString());
            }
        });
    }

    /**
     * 关闭注册流程中的页面并保存登录信息
     */
    @UiThread
    void startAcivity(String pwd, int flag) {
        // Each earlier screen is finished only if its static instance exists and is not already
        // finishing, so screens that were not part of the current flow are skipped.
        if (InputPhoneNumberActivity.getInstantActivity() != null && !InputPhoneNumberActivity.getInstantActivity().isFinishing()) {
            InputPhoneNumberActivity.getInstantActivity().finish();
        }

        if (SelectRoleActivity.getInstantActivity() != null && !SelectRoleActivity.getInstantActivity().isFinishing()) {
            SelectRoleActivity.getInstantActivity().finish();
        }
        if (SelectExpressCompanyAndRegionActivity.getInstantActivity() != null && !SelectExpressCompanyAndRegionActivity.getInstantActivity().isFinishing()) {
            SelectExpressCompanyAndRegionActivity.getInstantActivity().finish();
        }
        //保存手机号密码
        util.saveData("user_phone", mPhone);
        // Only the encrypted form is saved, produced by CryptUtil in ENCRYPT_MODE with the phone
        // passed alongside; the phone itself is saved in plain form under user_phone.
        util.saveData("user_pwd", CryptUtil.enOrDecrypt(context, pwd, mPhone, Cipher.ENCRYPT_MODE));
        //发送广播
        sendBroadcast(flag);
        // Applies the slide animation to this activity's finish, which follows.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        finish();
    }

    /**
     * Flag 1 broadcasts register_succeed and flag 2 broadcasts set_pwd_ucceed. Receivers must
     * match those exact strings. Any other flag sends an intent with no action.
     */
    private void sendBroadcast(int flag) {
        Intent intent = new Intent();
        if (1 == flag) {
            intent.setAction("register_succeed");
        } else if (2 == flag) {
            intent.setAction("set_pwd_ucceed");
        }
        sendBroadcast(intent);
    }

}
