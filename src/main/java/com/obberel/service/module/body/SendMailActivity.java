package com.obberel.service.module.body;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

/**
 * 我要寄件：the screen content comes entirely from activity_send_mail, like its neighbours
 * SeeSendMailActivity and ComplainActivity.
 */
@EActivity(R.layout.activity_send_mail)
public class SendMailActivity extends BaseActivity {

}
