/*
 * Shows account details in a name row, a certification status row and a phone row, all filled from
 * cached user info. initCertificationStatus maps the stored status code to two texts. It runs
 * again whenever a login_succeed broadcast arrives, so the screen refreshes after a login. Tapping
 * the certification row opens the certification screen only for the two codes that allow
 * submitting. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.obberel.service.module.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.UserInfo;
import com.obberel.service.widget.SpecialLinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_detail)
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.sll_nickName)
    SpecialLinearLayout sllNickName;
    @ViewById(R.id.sll_certification)
    SpecialLinearLayout sllCertification;
    @ViewById(R.id.sll_phoneNumber)
    SpecialLinearLayout sllPhoneNumber;

    /**
     * Holds the last status code read. onClick decides from it, so it reflects the user info as of
     * the most recent initCertificationStatus call.
     */
    private String mCertificationStatus;
    private Broadcast mReceiver;

    @AfterViews
    void initView() {
        setTitle("账户详情");
        setBackListener(imgBack, 0);
        initBroadcast();
        initCertificationStatus();
        sllCertification.setOnClickListener(this);
    }

    @UiThread
    void initCertificationStatus() {
        UserInfo userInfo = UserInfo.getUserInfo(context);
        if (userInfo != null) {
            String certificationName = "";
            String certificationStatus = "";
            mCertificationStatus = userInfo.getCertificationstatus();
            // The arrow is hidden first and shown again only for -1 and 2, the same codes onClick
            // acts on.
            sllCertification.setNextImageVisible(false);
            // An empty or unrecognised code leaves both texts empty, so both rows show blank right
            // text. For example, code 1 shows the user's description on the name row and the
            // certified label on the status row.
            if (!CommonFunction.isEmpty(mCertificationStatus)) {
                if ("-1".equals(mCertificationStatus)) {
                    certificationName = "待认证";
                    certificationStatus = "立即认证";
                    sllCertification.setNextImageVisible(true);
                } else if ("0".equals(mCertificationStatus)) {
                    certificationName = "认证中";
                    certificationStatus = "审核中";
                } else if ("1".equals(mCertificationStatus)) {
                    certificationName = userInfo.getDescription();
                    certificationStatus = "已认证";
                } else if ("2".equals(mCertificationStatus)) {
                    certificationName = "待认证";
                    certificationStatus = "审核失败，重新认证";
                    sllCertification.setNextImageVisible(true);
                }
            }
            sllNickName.setRightText(certificationName);
            sllCertification.setRightText(certificationStatus);
            // The phone row shows getName, the same field BindPhoneNumberActivity treats as the
            // phone number.
            sllPhoneNumber.setRightText(userInfo.getName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sll_certification:
                // Codes -1 and 2 open certification. Codes 0 and 1, or no code at all, make the
                // tap do nothing.
                if ("2".equals(mCertificationStatus) || "-1".equals(mCertificationStatus)) {
                    UserCertificationActivity_.intent(context).start();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
                break;
        }
    }

    private void initBroadcast() {
        mReceiver = new Broadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_succeed");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initView ran, when no receiver was registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * An inner class, so onReceive can call the activity's initCertificationStatus directly.
     */
    class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data.getAction().equals("login_succeed")) {
                initCertificationStatus();
            }
        }
    }
}
