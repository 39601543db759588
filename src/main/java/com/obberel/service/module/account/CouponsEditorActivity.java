/*
 * Shows a static rule description screen from its layout; the code only sets the back action and
 * the title.
 */
package com.obberel.service.module.account;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_coupons)
public class CouponsEditorActivity extends BaseActivity {
    @AfterViews
    void afterview() {
        initView();
    }

    private void initView() {
        setBackListener();
        setTitle("规则说明");
    }
}
