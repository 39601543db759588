/*
 * Shows the bound phone number from cached user info and lets the user open the change-number
 * screen for a result. When that screen returns, initView runs again so the row shows whatever
 * number is now stored.
 */
package com.obberel.service.module.account;

import android.content.Intent;
import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.UserInfo;
import com.obberel.service.widget.SpecialLinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bind_phonenumber)
public class BindPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.sll_bind_phoneNumber)
    SpecialLinearLayout sllBindPhoneNumber;
    @ViewById(R.id.sll_update_phoneNumber)
    SpecialLinearLayout sllUpdatePhoneNumber;

    private String mPhone;

    @AfterViews
    void initView() {
        setBackListener(imgBack, 0);
        setTitle("绑定手机");
        sllUpdatePhoneNumber.setOnClickListener(this);
        UserInfo userInfo = UserInfo.getUserInfo(context);
        // With no user info or an empty name, mPhone stays null, the row keeps its layout text and
        // the change row ignores taps.
        if (userInfo != null && !CommonFunction.isEmpty(userInfo.getName())) {
            mPhone = userInfo.getName();
            sllBindPhoneNumber.setRightText(mPhone);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked, so a cancelled change also re-reads the
        // user info and re-applies listeners.
        super.onActivityResult(requestCode, resultCode, data);
        // 更换后回到本页，显示新绑定的手机
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sll_update_phoneNumber:
                if (!CommonFunction.isEmpty(mPhone)) {
                    // Request code 1 is only what is sent here; onActivityResult refreshes for any
                    // request that returns.
                    UpdateBindPhoneNumberActivity_.intent(context).startForResult(1);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
                break;
        }
    }
}
