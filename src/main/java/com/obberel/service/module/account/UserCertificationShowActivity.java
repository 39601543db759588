/*
 * Shows the signed-in user's certification details: afterViews sets the title and back button,
 * then asks HttpForServer.getUserInfo to deliver its reply to handler. The handler parses a
 * successful reply into info and fills the three text views. Clicking the image reads that same
 * info to open ImagePagerActivity_ on the certificate picture, so the click does nothing until a
 * reply has been parsed.
 */
package com.obberel.service.module.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.ConstantURL;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.UserCertificationShowInfo;
import com.obberel.service.module.body.ImagePagerActivity_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_certification_show)
public class UserCertificationShowActivity extends BaseActivity {
	@ViewById(R.id.iv_img)
	ImageView ivImag;
	@ViewById(R.id.tv_commany)
	TextView tvCommany;
	@ViewById(R.id.tv_name)
	TextView tvName;
	@ViewById(R.id.tv_ID_card)
	TextView tvIDCard;
	private UserCertificationShowInfo info;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a FLAG_SUCCESS message with a non-empty payload is parsed. Anything else leaves
			// the fields blank.
			if (msg.what == ConstantFlag.FLAG_SUCCESS && !CommonFunction.isEmpty(msg.obj)) {
				// The payload's string form is parsed by fastjson and kept in the field, because
				// the image click reads it later.
				info = JSON.parseObject(msg.obj.toString(),
						UserCertificationShowInfo.class);
				setText(info);
			}
		}
	};

	@AfterViews
	void afterViews() {
		setTitle("认证信息");
		setBackListener(imgBack);
		HttpForServer.getInstance().getUserInfo(context, handler);
	}

	/**
	 * Each view gets an empty string wherever CommonFunction.isEmpty holds for its value; the name
	 * view shows the description field.
	 */
	private void setText(UserCertificationShowInfo info) {
		tvCommany.setText(CommonFunction.isEmpty(info.getCompanyname()) ? ""
				: info.getCompanyname());
		tvName.setText(CommonFunction.isEmpty(info.getDescription()) ? ""
				: info.getDescription());
		tvIDCard.setText(CommonFunction.isEmpty(info.getId_number()) ? ""
				: info.getId_number());
	}

	@Click(R.id.iv_img)
	void IvImg() {
		// info is only assigned by a successful reply, so both it and its image path are checked
		// before a URL is built.
		if (!CommonFunction.isEmpty(info)
				&& !CommonFunction.isEmpty(info.getImagepath())) {
			ArrayList<String> urlList = new ArrayList<String>();
			// The relative path is joined to BASE_URL with one slash, so a path "a/b.jpg" becomes
			// BASE_URL + "/a/b.jpg".
			urlList.add(ConstantURL.BASE_URL + "/" + info.getImagepath());
			Intent intent = new Intent(context,
					ImagePagerActivity_.class);
			// The pager receives a one-item list and opens at index 0, its only entry.
			intent.putExtra("position", 0);
			intent.putStringArrayListExtra("imageUrls", urlList);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}

	}

}
