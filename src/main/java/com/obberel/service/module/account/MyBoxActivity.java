/*
 * Shows the cabinet screen from its layout, setting only the back action and the title. The
 * injected back image and text fields are not used by this code.
 */
package com.obberel.service.module.account;

import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_box)
public class MyBoxActivity extends BaseActivity {
    @ViewById(R.id.iv_back)
    ImageView ivBack;
    @ViewById(R.id.tv_back)
    TextView tvBack;

    @AfterViews
    void afterview() {
        initView();
    }

    private void initView() {
        setBackListener();
        setTitle("我的柜子");
    }
}
