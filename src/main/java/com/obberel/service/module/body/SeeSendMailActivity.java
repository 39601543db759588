/*
 * Declares a screen that inflates activity_see_mail and adds nothing beyond BaseActivity.
 */
package com.obberel.service.module.body;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_see_mail)
public class SeeSendMailActivity extends BaseActivity {

}
