/*
 * Lets a signed-in user change the login password. initView wires both password fields so that
 * each text change updates a flag and restyles the confirm button, and each toggle shows or hides
 * that field's text. A confirm click checks both values locally and only then calls
 * modifyPwdRequest. That request posts the phone number stored under "user_phone" together with
 * the old and new passwords. On success the new password is stored encrypted and the screen
 * closes; on failure the server's message is shown.
 */
package com.obberel.service.module.account;

import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.CryptUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLToggleButton;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改登录密码
 */
@EActivity(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.set_oldPassword)
    SpecialLLToggleButton setOldPassword;

    @ViewById(R.id.set_newPassword)
    SpecialLLToggleButton setNewPassword;

    @ViewById(R.id.btn_confirm)
    SpecialButton btnConfirm;

    /**
     * These hold the isNull value that each field's text listener last reported. Both start true,
     * so the button keeps its default look until both listeners have reported false.
     */
    private boolean mIsPwd = true;
    private boolean mIsNewPwd = true;

    /**
     * This is created in initView, and modifyPwdRequest depends on it being set before any confirm
     * click.
     */
    private RequestTaskManager manager;

    @AfterViews
    void initView() {
    	setBackListener(imgBack, 0);
        setTitle("修改登录密码");
        btnConfirm.setOnClickListener(this);
        manager = new RequestTaskManager();
        btnConfirm.setBackGround(R.color.btndefault, R.color.btndefault);
        setOldPassword.setMyChangeTextListener(new SpecialLLToggleButton.MyChangeTextListener() {

            @Override
            public void afterTextChange(String text, boolean isNull) {
                mIsPwd = isNull;
                updateButtonState();
            }
        });
        // Both fields start with their password hidden. Each toggle listener then copies its open
        // state into the field's visibility.
        setOldPassword.changePwdVisible(false);
        setOldPassword.setOnChangeListener(new SpecialLLToggleButton.OnChangeLister() {

            @Override
            public void onChange(boolean isOpen) {
                setOldPassword.changePwdVisible(isOpen);
            }
        });
        setNewPassword.setMyChangeTextListener(new SpecialLLToggleButton.MyChangeTextListener() {

            @Override
            public void afterTextChange(String text, boolean isNull) {
                mIsNewPwd = isNull;
                updateButtonState();
            }
        });
        setNewPassword.changePwdVisible(false);
        setNewPassword.setOnChangeListener(new SpecialLLToggleButton.OnChangeLister() {

            @Override
            public void onChange(boolean isOpen) {
                setNewPassword.changePwdVisible(isOpen);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String mOldPwd = setOldPassword.getValue();
                String mNewPwd = setNewPassword.getValue();
                // The checks run in order and stop at the first failure: old value, then new
                // value, then equality. Only the length is tested, so any text of exactly 6
                // characters passes. For example, old "123456" and new "123456" pass both length
                // checks but stop at the equality test with a toast, and no request is sent.
                if (CommonFunction.isEmpty(mOldPwd) || mOldPwd.length() != 6) {
                    ToastUtil.show(context, "原密码应为6位数字");
                } else if (CommonFunction.isEmpty(mNewPwd) || mNewPwd.length() != 6) {
                    ToastUtil.show(context, "新密码应为6位数字");
                } else if (mNewPwd.equals(mOldPwd)) {
                    ToastUtil.show(context, "新密码不可以与原密码相同");
                } else {
                    modifyPwdRequest(mOldPwd, mNewPwd);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 改变按钮状态
     */
    private void updateButtonState() {
        // The button gets setIsNeedCheck(false) only when both flags are false; any other
        // combination resets it to the default colour. onClick repeats its own checks whatever the
        // button state is.
        if (!mIsPwd && !mIsNewPwd) {
            btnConfirm.setIsNeedCheck(false);
        }else{
            btnConfirm.setBackGround(R.color.btndefault, R.color.btndefault);
        }
    }

    /**
     * 修改密码请求
     *
     * @param oldPwd
     * @param newPwd
     */
    public void modifyPwdRequest(String oldPwd, final String newPwd) {
        // The account is read from stored data with an empty default. It is sent as the name and
        // reused below when the new password is encrypted.
        final String account = util.getData("user_phone", "").toString();
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("name", account);
        values.put("oldpassword", oldPwd);
        values.put("password", newPwd);
        // Nothing local changes until the handler reports the server's answer.
        manager.requestDataByPost(context, true, "/EboxCI/app/updatePassword.do", "modifyPwdRequest", values, new MyRequestHandler() {

            @Override
            public void onSuccess(Object result, String value) {
                // The stored password is replaced only after the server accepts the change. It is
                // saved through CryptUtil with the account and Cipher.ENCRYPT_MODE.
                util.saveData("user_pwd", CryptUtil.enOrDecrypt(context, newPwd, account, Cipher.ENCRYPT_MODE));
                ToastUtil.show(context, "密码修改成功");
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }

            @Override
            public void onFailure(Object result) {
                // The failure result is shown through toString, and the screen stays open with
                // both fields as entered.
                ToastUtil.show(context, result.toString());
            }
        });
    }
}
