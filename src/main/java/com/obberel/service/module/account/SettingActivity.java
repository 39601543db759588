/*
 * Settings screen with three actions: change password, version notes and logout. onClick routes by
 * view id and records a UmengUtil event for the password and exit actions. Version notes open only
 * when the stored user info holds a non-empty version. Logout asks for confirmation in a bottom
 * dialog, resets the push alias to the device id, clears the stored session through the static
 * logout and opens login in a cleared task.
 */
package com.obberel.service.module.account;

import android.content.Intent;
import android.view.View;

import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.common.BadgeUtil;
import com.obberel.service.common.ToastUtil;
import com.obberel.service.common.ObbeRelCache;
import com.obberel.service.constant.DeviceInfoUtil;
import com.obberel.service.constant.PushHelperUtil;
import com.obberel.service.constant.UmengUtil;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.model.UserInfo;
import com.obberel.service.module.user.ModifyPwdActivity_;
import com.obberel.service.module.user.UserLoginActivity_;
import com.obberel.service.widget.DialogBottomChoose;
import com.obberel.service.widget.SpecialButton;
import com.obberel.service.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 设置
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.sll_versions_explain)
	SpecialLinearLayout sllVersionsExplain;

	// 修改密码
	@ViewById(R.id.sll_modify_pwd)
	SpecialLinearLayout sllModifyPwd;

	// 退出
	@ViewById(R.id.btn_exit)
	SpecialButton btnExit;

	// 初始化界面
	@AfterViews
	void initView() {
		setBackListener(imgBack, 0);
		setTitle("设置");
		btnExit.setOnClickListener(this);
		sllModifyPwd.setOnClickListener(this);
		sllVersionsExplain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sll_modify_pwd:
			UmengUtil.onEvent(context, "change_pwd_id");
			ModifyPwdActivity_.intent(context).start();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.sll_versions_explain:
			UserInfo userInfo = BaseApplication.getUserInfo();

			// Each level is checked for null, and an empty version counts as missing, which shows
			// a toast instead.
			if (userInfo != null && userInfo.getExplain() != null && !CommonFunction.isEmpty(userInfo.getExplain().getVersion())) {
				VersionsExplainActivity_.intent(this).start();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

			} else {
				ToastUtil.show("暂未获取到版本说明地址");
			}
			break;
		case R.id.btn_exit:
			UmengUtil.onEvent(context, "quit_func_id");
			exitAccount();
			break;
		}
	}

	/**
	 * 退出账号
	 */
	private void exitAccount() {
		// The dialog has a single item, so any tap in it confirms the logout.
		List<String> list = new ArrayList<>();
		list.add("确认退出");
		DialogBottomChoose.ItemClickListener itemClickListener = new DialogBottomChoose.ItemClickListener() {
			@Override
			public void onItemClick(int postion) {

				// 退出时重置为默认别名
				PushHelperUtil.setAlians(context, DeviceInfoUtil.getDeviceId(context));

				// 退出时需要清除数据
				logout();
				// NEW_TASK with CLEAR_TASK removes the existing activities, so Back cannot return
				// to the logged-in screens.
				UserLoginActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
			}
		};
		DialogBottomChoose dialog = new DialogBottomChoose(context, itemClickListener, list);
		dialog.showDialog();

	}

	/**
	 * 退出
	 */
	public static void logout() {
		// 清除登录信息
		BaseApplication.setToken(null);
		BaseApplication.setPassword(null);
		// Static so it can run without this screen; user info and page info are reset with empty
		// strings, while token and password get null.
		BaseApplication.setUserInfo("");
		BaseApplication.setReflushPageInfo("");
		BadgeUtil.clearAllBadge();
		// Badges and every cached user are cleared after the session values.
		ObbeRelCache.getInstance().clearAllUser();
	}

}
