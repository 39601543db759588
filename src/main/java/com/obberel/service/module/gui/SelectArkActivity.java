/*
 * Activity with empty setup; its one click handler only reads the clicked view's id and does
 * nothing with it.
 */
package com.obberel.service.module.gui;

import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_ark_select)
public class SelectArkActivity extends BaseActivity{
    @AfterViews
    void initView(){}

    @Click(2131230760)
    void onClick(View v){
        v.getId();
    }
}
