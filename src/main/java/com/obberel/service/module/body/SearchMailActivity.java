/*
 * Collects a parcel number, typed or scanned, and opens SearchListActivity with it as the search
 * parameter. mIsNext records whether the input field is empty. Each text change updates it and
 * calls updateButtonState, which shows the camera button only while the field is empty. The camera
 * starts the scanner for a result, and onActivityResult writes a returned code into the field,
 * which in turn fires the text listener.
 */
package com.obberel.service.module.body;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.code.CaptureActivity_;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLLWithEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_mail)
public class SearchMailActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewById(R.id.sm_camera)
	ImageView camera;
	
	@ViewById(R.id.sm_next)
	SpecialButton next;
	
	@ViewById(R.id.sm_num)
	SpecialLLWithEditText mNum;
	
	/**
	 * True means the field is empty; it starts true because the field starts blank.
	 */
	private boolean mIsNext = true;
	private String num;
	
	@AfterViews
	void afterview() {
		initView();
	}

	void initView() {
		setBackListener(imgBack);
		setTitle("查询快件");
		next.setOnClickListener(this);
		next.setBackGround(R.color.btndefault, R.color.btndefault);
		mNum.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
			@Override
			public void afterTextChange(String text, boolean isNull) {
				// Any non-empty text, even a single space, counts as input and hides the camera
				// button.
				if(text.length() > 0){
					mIsNext  = false;
					updateButtonState();
				}else{
					mIsNext = true;
					updateButtonState();
				}
			}
		});
	}
	
	private void updateButtonState(){
		if(mIsNext){
			camera.setVisibility(View.VISIBLE);
			next.setBackGround(R.color.btndefault, R.color.btndefault);
		}else{
			next.setIsNeedCheck(false);
			camera.setVisibility(View.GONE);
		}
	}

	@Click(R.id.sm_camera)			
	void camera(View v) {
		CaptureActivity_.intent(context).startForResult(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode, so the scanner must finish with result code
		// 1 and put the code under "result".
		if (resultCode == 1 && data != null) {
			String code = data.getStringExtra("result");
			if (!CommonFunction.isEmpty(code)) {
				mNum.setText(code);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sm_next:
			num = mNum.getText().toString();
			// An empty number does nothing; no message is shown.
			if(!CommonFunction.isEmpty(num)){
				SearchListActivity_.intent(context).serparms(num).start();
			}
			break;

		default:
			break;
		}
	}

}
