/*
 * Shows the frequently used outlets screen with a back action and an "添加" button in the title bar
 * that opens AddCommonlyActivity_. The right-hand text is tinted blue after setRightText creates
 * it.
 */
package com.obberel.service.module.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_commonly)
public class CommonlyActivity extends BaseActivity {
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
        setTitle("常用网点");
        setRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without extras or a result request, so nothing comes back to this
                // screen.
                AddCommonlyActivity_.intent(context).start();
            }
        });
        tvRightText.setTextColor(getResources().getColor(R.color.express_blue));
    }
}
