/*
 * Shows the activity_complain layout, with only the behaviour it inherits from BaseActivity.
 */
package com.obberel.service.module.body;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_complain)
public class ComplainActivity extends BaseActivity {

}
