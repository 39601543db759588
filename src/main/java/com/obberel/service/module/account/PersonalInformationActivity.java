/*
 * Shows the logged-in user's name, sex, phone and certification state from BaseApplication, and
 * lets the user change sex from a bottom dialog. A choice updates mSex and the row text at once,
 * then sends the new value through HttpForServer; handler copies it into userInfo only when the
 * server reports success. A per-day counter kept by SpConstant allows three changes a day. The
 * certification row opens a detail screen only for status "1" or "0".
 */
package com.obberel.service.module.account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.ConstantFlag;
import com.obberel.service.common.HttpForServer;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.constant.DateUtil;
import com.obberel.service.constant.SpConstant;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.UserInfo;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 个人信息界面
 */
@EActivity(R.layout.activity_personal_informat)
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {

	// 性别
	@ViewById(R.id.sll_sex)
	SpecialLinearLayout sllSex;
	// 手机号
	@ViewById(R.id.sll_phoneNumber)
	SpecialLinearLayout sllPhoneNumber;

	// 认证中显示
	@ViewById(R.id.sll_certification)
	SpecialLinearLayout sllCertification;

	// 昵称
	@ViewById(R.id.et_nickName)
	TextView etNickName;
	private String mCheckStatus;
	// 用户信息
	private UserInfo userInfo;

	// 性别
	private String mSex = "";
	private DialogBottomChoose dialog = null;
	/**
	 * Number of changes already recorded today, read from SpConstant in the dialog listener.
	 */
	private int count = 0;

	@AfterViews
	void initView() {
		setBackListener(imgBack, 0);
		setTitle("个人信息");
		initData();
		setonClick(sllPhoneNumber, sllSex, sllCertification);
	}

	/**
	 * 设置点击监听
	 */
	void setonClick(View... views) {
		int length = views.length;
		for (int i = 0; i < length; i++) {
			views[i].setOnClickListener(this);
		}
	}

	/**
	 * 获取数据初始化
	 */
	@UiThread
	void initData() {
		userInfo = BaseApplication.getUserInfo();
		// Views are filled only with user info present; otherwise the layout defaults stay.
		if (userInfo != null) {
			mCheckStatus = userInfo.getCertificationstatus();
			String checkStatus = "";
			String name = "";
			// The arrow is hidden by default and shown only for status "1" or "0"; for other
			// statuses the name and status text stay empty.
			sllCertification.setNextImageVisible(false);
			if (!CommonFunction.isEmpty(mCheckStatus)) {
				if ("1".equals(mCheckStatus)) {
					name = userInfo.getName();
					checkStatus = "已认证";
					sllCertification.setNextImageVisible(true);
				} else if ("0".equals(mCheckStatus)) {
					name = userInfo.getName();
					checkStatus = "认证中";
					sllCertification.setNextImageVisible(true);
				}
			}
			// Any value other than "0", including null, is shown as 女.
			mSex = "0".equals(userInfo.getSex()) ? "男" : "女";
			setSexText();
			etNickName.setText(name);
			sllCertification.setRightText(checkStatus);
			sllPhoneNumber.setRightText(userInfo.getTel());
		}
	}

	public void setSexText() {
		sllSex.setRightText(mSex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sll_sex:
			chooseSexDialog();
			break;
		case R.id.sll_certification:
			// Other statuses ignore the tap.
			if ("1".equals(userInfo.getCertificationstatus()) || "0".equals(userInfo.getCertificationstatus())) {
				UserCertificationShowActivity_.intent(context).start();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
			break;
		}
	}

	/**
	 * 修改性别的方法
	 */
	public void setBackGround() {
		// Maps the shown text back to the server code: 男 to "0", anything else to "1".
		String sex = "男".equals(mSex) ? "0" : "1";
		String name = userInfo.getName();
		HttpForServer.getInstance().getPersonalinformation(context, handler, sex, name);
	}

	/**
	 * 保存性别的回调
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstantFlag.FLAG_SUCCESS:
				ToastUtil.show("保存成功");
				// The cached user is updated only for FLAG_SUCCESS; on other replies the shown text
				// changes but userInfo keeps the old sex.
				userInfo.setSex("男".equals(mSex) ? "0" : "1");
				break;
			}
		}
	};

	/**
	 * 选择性别
	 */
	private void chooseSexDialog() {
		List<String> mlist = new ArrayList<String>();
		mlist.clear();
		mlist.add("男");
		mlist.add("女");
		DialogBottomChoose.ItemClickListener listener = new DialogBottomChoose.ItemClickListener() {
			@Override
			public void onItemClick(int postion) {
				// Example: a stored count of 2 for today gives count 2, saves 3 and allows the
				// change; a stored 3 gives count 3 and blocks it. The stored count rises on every
				// tap, including blocked ones and picks of the current value.
				SpConstant sp = SpConstant.getCount(context);
				String timeStr = CommonFunction.isEmpty(sp) ? "" : sp.getTime();
				boolean isTrue = DateUtil.isDayCommon(timeStr);
				if (isTrue) {
					count = sp.getCount();
					SpConstant spConstant = new SpConstant();
					spConstant.setCount(count + 1);
					// Keeps the stored time, so the day window stays tied to the first change.
					spConstant.setTime(sp.getTime());
					SpConstant.saveCount(context, JSON.toJSONString(spConstant));
				} else {
					count = 0;
					SpConstant spConstant = new SpConstant();
					spConstant.setCount(1);
					// A new day restarts the stored count at 1 with a fresh time, and count 0 lets
					// this change through.
					spConstant.setTime(DateUtil.getDateTime(1));
					SpConstant.saveCount(context, JSON.toJSONString(spConstant));
				}
				if (count >= 3) {
					ToastUtil.show("一天只能修改三次哦！");
				} else {
					if (postion == 0) {
						if (!"男".equals(mSex)) {
							mSex = "男";
							setSexText();
							setBackGround();
						}
					} else if (postion == 1) {
						if (!"女".equals(mSex)) {
							mSex = "女";
							setSexText();
							setBackGround();
						}
					}
					// Only reached when the change is allowed; when blocked, the dialog stays
					// open.
					dialog.dismiss();
				}
			}
		};
		dialog = new DialogBottomChoose(context, listener, mlist);
		dialog.showDialog();
	}

}
