/*
 * The registration screen where the person picks a role. A user tap goes straight to phone-number
 * entry with role 2 in "Register" mode. A courier tap goes to company and region selection with
 * role 1, and that screen passes the role on. A static reference to the live instance lets other
 * screens reach it.
 */
package com.obberel.service.module.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 快递员或用户选择页
 *
 */
@EActivity(R.layout.activity_select_role)
public class SelectRoleActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.ll_user)
    LinearLayout llUser;
    @ViewById(R.id.ll_expressage)
    LinearLayout llExpressage;

    @ViewById(R.id.iv_user)
    ImageView ivUser;

    @ViewById(R.id.iv_expressage)
    ImageView ivExpressage;

    /**
     * This is set in initView so other screens can reach this instance through getInstantActivity,
     * and cleared when it is destroyed.
     */
    private static SelectRoleActivity selectRoleActivity;

    public static SelectRoleActivity getInstantActivity() {
        return selectRoleActivity;
    }

    @AfterViews
    void initView() {
        selectRoleActivity = this;
        setBackListener(imgBack, 0);
        setTitle("选择角色");

        llUser.setOnClickListener(this);
        llExpressage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user:
                InputPhoneNumberActivity_.intent(context).mRole(2).mStartActivity("Register").start();
                break;
            case R.id.ll_expressage:
                SelectExpressCompanyAndRegionActivity_.intent(context).mRole(1).start();
                break;
            default:
                break;
        }
        // The transition runs after every click, including one from a view the switch doesn't
        // handle.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only when it still points at this instance, so a newer instance
        // stays reachable.
        if (selectRoleActivity == this) {
            selectRoleActivity = null;
        }
        super.onDestroy();
    }
}
