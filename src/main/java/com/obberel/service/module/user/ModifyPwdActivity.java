/*
 * Lets a signed-in user change the password: two masked input rows feed emptiness flags that
 * recolour the confirm button, and the confirm click validates the texts before sending the old
 * and new values to the server through HttpForServer. The server reply comes back to the
 * activity's Handler, and on FLAG_SUCCESS the stored password is blanked and a fresh login screen
 * replaces the whole task. Other reply codes reach the handler but change nothing.
 */
package com.obberel.service.module.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.set_oldPassword)
    SpecialLLToggleButton setOldPassword;
    @ViewById(R.id.set_newPassword)
    SpecialLLToggleButton setNewPassword;
    @ViewById(R.id.btn_confirm)
    SpecialButton btnConfirm;

    /**
     * Both flags are true while their field is empty; they start true because the fields start
     * blank, and updateButtonState reads them together.
     */
    private boolean mIsPwd = true;
    private boolean mIsNewPwd = true;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On FLAG_SUCCESS the user is told to log in again. The stored password is cleared so
            // the old password is not kept after the change.
            if (msg.what == ConstantFlag.FLAG_SUCCESS) {
            	ToastUtil.show(context, "密码修改成功，请重新登录");
            	BaseApplication.setPassword("");
                // NEW_TASK with CLEAR_TASK leaves the login page as the only activity, so Back
                // cannot return to pages opened under the old password.
                UserLoginActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            } 
        }
    };

    @AfterViews
    void initView() {
        setBackListener(imgBack, 0);
        setTitle("修改密码");
        btnConfirm.setOnClickListener(this);
        btnConfirm.setBackGround(R.color.btndefault, R.color.btndefault);

        setOldPassword.setMyChangeTextListener(new SpecialLLToggleButton.MyChangeTextListener() {

            @Override
            public void afterTextChange(String value, boolean isEmpty) {
            	mIsPwd = isEmpty;
            	updateButtonState();
            }
        });
        // Each row starts masked; its toggle callback passes the new open state straight to
        // changePwdVisible.
        setOldPassword.changePwdVisible(false);
        setOldPassword.setOnChangeListener(new SpecialLLToggleButton.OnChangeLister() {

            @Override
            public void onChange(boolean isOpen) {
                setOldPassword.changePwdVisible(isOpen);
            }
        });

        setNewPassword.setMyChangeTextListener(new SpecialLLToggleButton.MyChangeTextListener() {

            @Override
            public void afterTextChange(String value, boolean isEmpty) {
                mIsNewPwd = isEmpty;
                updateButtonState();
            }
        });
        setNewPassword.changePwdVisible(false);
        setNewPassword.setOnChangeListener(new SpecialLLToggleButton.OnChangeLister() {

            @Override
            public void onChange(boolean isOpen) {
            	// Only the new-password eye toggle records an analytics event.
            	UmengUtil.onEvent(context, "modify_password_eyes");
            	setNewPassword.changePwdVisible(isOpen);
            }
        });
    }

    String mOldPwd, mNewPwd;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
            	// Checks run in order and stop at the first failure: old password empty, new
            	// password empty, then equal texts. Because equals is case-sensitive, 'abc' and
            	// 'ABC' count as different. The request is sent only when all checks pass.
            	mOldPwd = setOldPassword.getValue();
            	mNewPwd = setNewPassword.getValue();
            	
            	if(CommonFunction.isEmpty(mOldPwd))
            	{
            		ToastUtil.show(context, "请输入旧密码");
            	}
            	else if(CommonFunction.isEmpty(mNewPwd))
            	{
            		ToastUtil.show(context, "请输入新密");
            	}
            	else if(mNewPwd.equals(mOldPwd))
            	{
            		ToastUtil.show(context, "新旧密码不能相同");
            	}
            	else
            	{
            		UmengUtil.onEvent(context, "modify_password_button");
                	modifyPwd(mOldPwd, mNewPwd);
            	}
                break;
        }
    }

    /**
     * Acts only when both fields hold text; if either is blank the button gets the default colour
     * for both states, whatever its current look.
     */
    private void updateButtonState() {
        if (!mIsPwd && !mIsNewPwd) {
            btnConfirm.setIsNeedCheck(false);
        } else {
            btnConfirm.setBackGround(R.color.btndefault, R.color.btndefault);
        }
    }

    /**
     * The outcome arrives later as a Message on handler, not as a return value.
     */
    private void modifyPwd(String oldPwd, String newPwd) {
        HttpForServer.getInstance().modifyPwdRequest(oldPwd, newPwd, context, handler);
    }
    
    /**
     * 结束此页面
     */
    public void finishActivity() {
        // finish is called first, and the transition override then applies to that closing.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
