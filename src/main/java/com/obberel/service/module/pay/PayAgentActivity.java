/*
 * Screen for merchant-paid orders; once its views are bound it only sets the title, leaving the
 * content to its layout.
 */
package com.obberel.service.module.pay;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 代缴
 */
@EActivity(R.layout.activity_pay_agent)
public class PayAgentActivity extends BaseActivity{

    @AfterViews
    void initView(){
        setTitle("商户代付");
    }


}
