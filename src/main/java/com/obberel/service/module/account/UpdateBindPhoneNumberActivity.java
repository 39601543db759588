/*
 * Starts changing the bound phone number. The text listener tracks whether the entry is exactly 11
 * characters long and styles the next button to match. A click with a valid mobile number posts
 * it, together with the stored user's name, to the verification-send endpoint. On success the
 * verification-code screen opens for a result in "BindPhone" mode. Any result that comes back with
 * request code 1 closes this screen.
 */
package com.obberel.service.module.account;

import android.content.Intent;
import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.constant.MyRequestHandler;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.model.UserInfo;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 更换绑定的手机号码
 *
 */
@EActivity(R.layout.activity_update_bind_phonenumber)
public class UpdateBindPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.set_phone)
    SpecialLLWithEditText setPhone;

    @ViewById(R.id.btn_next)
    SpecialButton btnNext;

    /**
     * This is true while the text is not 11 characters long. onClick uses it as the length
     * check.
     */
    private boolean mIsNext = true;

    private RequestTaskManager manager;

    @AfterViews
    void initView() {
    	setBackListener(imgBack, 0);
        setTitle("更换绑定手机");
        btnNext.setOnClickListener(this);
        btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
        setPhone.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {

            @Override
            public void afterTextChange(String text, boolean isNull) {
                // Only a length of exactly 11 clears mIsNext. With 10 or 12 characters the flag is
                // set and the button is reset, and isNull is not used.
                if (text.length() == 11) {
                    mIsNext = false;
                    updateButtonState();
                } else{
                    btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
                    mIsNext = true;
                }
            }
        });
        manager = new RequestTaskManager();
    }


    private void updateButtonState() {
        if (!mIsNext) {
            btnNext.setIsNeedCheck(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The length is checked first, through the flag, and then the format, through
                // isMobileNO on the current text. An 11-character entry that isMobileNO rejects
                // gets the invalid-number toast, and no request is sent.
                if (mIsNext) {
                    ToastUtil.show(context, "你输入的号码长度不足11位");
                } else {
                    String phone = setPhone.getText().toString();
                    if (!CommonFunction.isMobileNO(phone)) {
                        ToastUtil.show(context, "你输入的是一个无效的手机号码");
                    } else{
                        checkPhoneValidRequest(phone);
                    }
                }
                break;

            default:
                break;
        }
    }

    public void checkPhoneValidRequest(final String phone) {
        UserInfo userInfo = UserInfo.getUserInfo(context);
        // The name falls back to empty when no UserInfo is stored or its name is empty, so the
        // request is still sent.
        String name = "";
        if (userInfo != null && !CommonFunction.isEmpty(userInfo.getName())) {
            name = userInfo.getName();
        }
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("name", name);
        values.put("tel", phone);
        manager.requestDataByPost(context, true, "/EboxCI/app/verifiedSend.do", "checkPhoneValidRequest", values, new MyRequestHandler() {

            @Override
            public void onSuccess(Object result, String value) {
                startActivity(phone);
            }

            @Override
            public void onFailure(Object result, String tag, String errorCode) {
                ToastUtil.show(context, result.toString());
            }
        });
    }

    /**
     * This method takes a String, so it overloads the framework's startActivity rather than
     * overriding it.
     */
    private void startActivity(String phone) {
        InputVerificationCodeActivity_.intent(context).mStartActivity("BindPhone").mPhone(phone).startForResult(1);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Request code 1 closes this screen whatever the result code is, including when the code
        // screen is backed out of.
        switch (request) {
            case 1:
                finish();
                break;
        }
    }
}
