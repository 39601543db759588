/*
 * Collects an express company and a pickup region for the role passed in as mRole;
 * SelectRoleActivity passes 1. Tapping either row opens a chooser for a result: request 1 for the
 * region and 2 for the company. onActivityResult stores the returned id, shows the names and
 * restyles the next button. The next button forwards both ids and mRole to phone-number entry in
 * "Register" mode, but only once both ids are set.
 */
package com.obberel.service.module.account;

import android.content.Intent;
import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_express_company)
public class SelectExpressCompanyAndRegionActivity extends BaseActivity implements View.OnClickListener {
    @Extra
    int mRole;//1快递员 2用户
    @ViewById(R.id.sl_express_area)
    SpecialLinearLayout slSxpressArea;
    @ViewById(R.id.sl_express_company)
    SpecialLinearLayout slExpressCompany;

    @ViewById(R.id.btn_next)
    SpecialButton btnNext;

    /**
     * This is set in initView so other screens can reach this instance through getInstantActivity.
     * It holds whichever instance was created last, until that one is destroyed.
     */
    private static SelectExpressCompanyAndRegionActivity secActivity;
    /**
     * Both ids stay null until the matching chooser returns RESULT_OK with data. onClick checks
     * the company first and then the area.
     */
    String areaId, companyId;

    public static SelectExpressCompanyAndRegionActivity getInstantActivity() {
        return secActivity;
    }

    @AfterViews
    void initView() {
        secActivity = this;
        setTitle("添加信息");
        setBackListener(imgBack, 0);
        btnNext.setOnClickListener(this);
        slSxpressArea.setOnClickListener(this);
        slExpressCompany.setOnClickListener(this);
        btnNext.setBackGround(R.color.btndefault, R.color.btndefault);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (CommonFunction.isEmpty(companyId)) {
                    ToastUtil.show(context, "请选择快递公司");
                } else if (CommonFunction.isEmpty(areaId)) {
                    ToastUtil.show(context, "请选择揽件区域");
                } else {
                    InputPhoneNumberActivity_.intent(context).mStartActivity("Register").mExpcompany(companyId).mRegional(areaId).mRole(mRole).start();
                }
                break;
            case R.id.sl_express_company:
                // These request codes must match the ones tested in onActivityResult.
                ChooseCompanyActivity_.intent(context).startForResult(2);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.sl_express_area:
                ChooseCityActivity_.intent(context).startForResult(1);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch runs only for its own request code with RESULT_OK and non-null data, so a
        // cancelled chooser leaves the earlier id and text unchanged. The region text joins name1,
        // name2 and name3 with spaces.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            areaId = data.getStringExtra("id");
            slSxpressArea.setRightText(data.getStringExtra("name1") + " " + data.getStringExtra("name2") + " " + data.getStringExtra("name3"));
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            companyId = data.getStringExtra("id");
            slExpressCompany.setRightText(data.getStringExtra("name"));
        }
        // This runs after every result, a cancel included, so the button style always reflects
        // whether both ids are set.
        if (CommonFunction.isEmpty(areaId) || CommonFunction.isEmpty(companyId)) {
            btnNext.setBackGround(R.color.btndefault, R.color.btndefault);
        } else {
            btnNext.setIsNeedCheck(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points at this instance, so destroying an
        // older instance leaves a newer one reachable.
        if (secActivity == this) {
            secActivity = null;
        }
        super.onDestroy();
    }
}
