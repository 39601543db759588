/*
 * Sender details screen with name, phone, address, state and picture views. It sets the back
 * button and title, and dials the phone number shown on screen when the call button is tapped.
 */
package com.obberel.service.module.body;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_send_info)
public class SendInfoAcivity extends BaseActivity {
	
	@ViewById(R.id.si_name)
	TextView mName;
	
	@ViewById(R.id.si_phone)
	TextView mPhone;
	
	@ViewById(R.id.si_address)
	TextView mAddress;
	
	@ViewById(R.id.si_state)
	TextView mState;
	
	@ViewById(R.id.si_header)
	ImageView header;
	
	@AfterViews
	void afterview() {
		setBackListener(imgBack);
		setTitle("寄件人详情");
	}	
	
	
	@Click(R.id.si_call)
	void call(){
		String phoneString = mPhone.getText().toString();
		// With no phone text, the tap does nothing.
		if(!TextUtils.isEmpty(phoneString)){
			Intent intent = new Intent();
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+phoneString));
			startActivity(intent);
		}
	}
}
