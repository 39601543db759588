/*
 * Sends a login POST through the supplied RequestTaskManager and, when the reply arrives, saves
 * the session and tells the rest of the app by broadcast. On success it stores the user info,
 * phone and encrypted password and sets the push alias before sending LOGIN_SUCCEED. On failure it
 * sends LOGIN_FAILURE and shows the reply text as a toast.
 */
package com.obberel.service.constant;

import android.content.Context;
import android.content.Intent;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.libs.common.CommonFunction;
import com.obberel.service.libs.common.CryptUtil;
import com.obberel.service.libs.common.SharedPreferenceUtil;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.libs.net.RequestTaskManager;
import com.obberel.service.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class PublicRequestUtils {

	RequestTaskManager mManager;
	Context mContext;
	public SharedPreferenceUtil util;
	
	public PublicRequestUtils(RequestTaskManager manager, Context context) {
		mManager = manager;
		mContext = context;
		// Preferences file named by USER_INFO; the login stores the phone and password keys here.
		util = CommonFunction.initSharedPreferences(mContext, ConstantHelperUtil.UserInfoKey.USER_INFO);
	}
	
	
	/**
	 * Same as the three-argument form with isShowDialog set to true.
	 */
	public void loginRequest(final String mPhone, final String mPwd) {
		loginRequest(mPhone, mPwd, true);
	}
	
	
	/**
	 * 登陆请求
	 * @param mPhone
	 * @param mPwd
	 */
	public void loginRequest(final String mPhone, final String mPwd, boolean isShowDialog) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", mPhone);
		values.put("password", mPwd);
		mManager.requestDataByPost(mContext, isShowDialog,
				ConstantHelperUtil.RequestURL.LOGIN, "loginRequest",
				values, new MyRequestHandler() {

					@Override
					public void onSuccess(Object result, String method) {
						// The broadcast is sent last, so receivers reacting to LOGIN_SUCCEED can
						// already read the saved user info, phone and password.
						UserInfo.saveUserInfo(mContext, result.toString());
						// 新版接口以此账号请求
						BaseApplication.setUserName(mPhone);
		                util.saveData(ConstantHelperUtil.UserInfoKey.USER_PHONE, mPhone);
		                // The password is saved encrypted by CryptUtil.enOrDecrypt, with the phone
		                // number passed along.
		                util.saveData(ConstantHelperUtil.UserInfoKey.USER_PWD, CryptUtil.enOrDecrypt(mContext, mPwd, mPhone, Cipher.ENCRYPT_MODE));
		                PushHelperUtil.setAlians(mContext, mPhone);
		                sendBroadcast(1);
					}

					@Override
					public void onFailure(Object result) {
						sendBroadcast(2);
						ToastUtil.show(mContext, result.toString());
					}
					
				});
	}
	
	
	/**
	 * Maps 1 to the success action and 2 to the failure action; any other value sends an Intent
	 * with no action set.
	 */
	private void sendBroadcast(int loginType) {
		Intent i = new Intent();
		switch (loginType) {
		case 1:
			i.setAction(ConstantHelperUtil.Action.LOGIN_SUCCEED);
			break;
		case 2:
			i.setAction(ConstantHelperUtil.Action.LOGIN_FAILURE);
			break;
		}
		mContext.sendBroadcast(i);
	}
	
}
