/*
 * Sets up a form screen with back handling, a title and a right-hand save text, and keeps the info
 * panel hidden.
 */
package com.obberel.service.module.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.widget.SpecialLinearLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_addcommonly)
public class AddCommonlyActivity extends BaseActivity {

	@ViewById(R.id.tv_back)
	TextView tvBack;
	@ViewById(R.id.iv_back)
	ImageView ivBack;
	@ViewById(R.id.af_city)
	SpecialLinearLayout afCity;
	@ViewById(R.id.af_county)
	SpecialLinearLayout afCounty;
	@ViewById(R.id.af_address)
	SpecialLinearLayout afAddress;
	@ViewById(R.id.af_courier)
	SpecialLinearLayout afCourier;
	@ViewById(R.id.obberel_info)
	View obberelInfo;
	@ViewById(R.id.obberel_ll)
	View obberelLL;

	@AfterViews
	void afterview() {
		initView();
		// Hidden after initView, so this screen never shows the obberel info panel, whatever the
		// layout default is.
		obberelInfo.setVisibility(View.GONE);
	}

	private void initView() {
		setBackListener();
		setTitle("添加快递点");
		// The click only calls finish; none of the SpecialLinearLayout rows are read in this
		// class.
		setRightText("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// tvRightText comes from BaseActivity and is recoloured after setRightText has configured
		// it.
		tvRightText.setTextColor(getResources().getColor(R.color.express_blue));

	}

}
