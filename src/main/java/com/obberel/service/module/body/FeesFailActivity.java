/*
 * Shows the payment-failure layout; afterview has an empty body, so the screen displays only what
 * the layout holds.
 */
package com.obberel.service.module.body;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 支付失败页面
 *
 */
@EActivity(R.layout.activity_pay_fail)
public class FeesFailActivity extends BaseActivity {

	@AfterViews
	void afterview() {

	}
}
