/*
 * Holds process-wide app state: on startup it initialises the map SDK and the push service, and it
 * keeps a list of activities so they can all be finished together. The logged-in user's profile,
 * user name, password, token and page-refresh info are each cached in a static field and mirrored
 * in shared preferences. Getters read preferences only while the field is empty, and setters write
 * to both places. Objects are stored as fastjson strings keyed by their class name, and the
 * password is stored encrypted with CryptUtil. The static accessors need initConfig to have set
 * context first.
 */
package com.obberel.service.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.obberel.service.common.PreferencesUtils;
import com.obberel.service.constant.ImageLoaderInitUtil;
import com.obberel.service.constant.PushHelperUtil;
import com.obberel.service.libs.common.CryptUtil;
import com.obberel.service.model.CouponsInfo;
import com.obberel.service.model.ReflushPageInfo;
import com.obberel.service.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

/**
 * 应用程序Application类
 */
@EApplication
public class BaseApplication extends Application {

	private static BaseApplication context;	
	/**
	 * Nothing in this class adds to the list; exitApp and closeActivitys finish whatever entries
	 * callers have placed in it.
	 */
	public static List<Activity> activitys = new ArrayList<Activity>();
	private static String userName , password ;
	private static String token ;//Token
	
	@Bean(ImageLoaderInitUtil.class)
    public ImageLoaderInitUtil imageLoaderInitUtil;
	
	public static BaseApplication getApplication() {
		return context;
	}
    @Override
	public void onCreate() {
		super.onCreate();
        SDKInitializer.initialize(this);
        try {
            // Loads and initialises AsyncTask on the thread running onCreate, so its static setup
            // happens here rather than on whichever thread first uses it.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //启动推送
        PushHelperUtil.init(context);
	}
	
	@AfterInject
	void initConfig() {
		// Every static getter and setter below passes this instance to PreferencesUtils, so none
		// of them can be used before this assignment.
		context = this;
		imageLoaderInitUtil.initImageDefault(this);
	}
	
	/**
	 * 退出应用程序
	 */
	public static void exitApp() {
		if (activitys != null) {
			for (Activity activity : activitys) {
				activity.finish();
			}
			// Finished activities stay in the list; the process then exits with status -1.
			System.exit(-1);
		}		
	}
	/**
	 * 关闭所有的Activity
	 */
	public static void closeActivitys(){
		if (activitys != null) {
			for (Activity activity : activitys) {
				activity.finish();
			}
			// Clearing after the loop avoids changing the list while iterating it; unlike exitApp,
			// the process keeps running.
			activitys.clear();
		}		
	}
	
	private static UserInfo userInfo = null ;
	
	public static UserInfo getUserInfo(){
		
		// The cached object wins; preferences are read only while the field is null, and a missing
		// or empty entry leaves the result null.
		if(userInfo == null){
			String u = PreferencesUtils.getString(getApplication(), UserInfo.class.getName(),null);
			if(!TextUtils.isEmpty(u)){
				userInfo = JSON.parseObject(u, UserInfo.class);
			}
		}
		return userInfo;
	}
	
	public static void setUserInfo(UserInfo userInfo){
		String u = JSON.toJSONString(userInfo);
		PreferencesUtils.putString(getApplication(), UserInfo.class.getName(), u);
		BaseApplication.userInfo = userInfo;
	}
	
	/**
	 * Raw JSON is saved before parsing, so a string that fails to parse stays stored while the
	 * in-memory user becomes null. A successful parse also replaces the token with the profile's
	 * token, which the UserInfo overload does not do.
	 */
	public static void setUserInfo(String userInfo){
		if(TextUtils.isEmpty(userInfo)){
			BaseApplication.userInfo = null;
			PreferencesUtils.putString(getApplication(), UserInfo.class.getName(), "");
			
		}else{
			
			try {
				PreferencesUtils.putString(getApplication(), UserInfo.class.getName(), userInfo);
				BaseApplication.userInfo = JSON.parseObject(userInfo, UserInfo.class);
				setToken(BaseApplication.userInfo.getToken());
			} catch (Exception e) {
				BaseApplication.userInfo = null;				
			}

		}

	}
	
	public static String getUserName(){
		// Only a non-empty cached value skips the lookup, so an empty name re-reads preferences on
		// every call.
		if(TextUtils.isEmpty(userName)){
			userName =PreferencesUtils.getString(getApplication(), "userName", "");
		}
		return userName;
	}
	
	public static void setUserName(String userName){
		PreferencesUtils.putString(getApplication(), "userName", userName);
		BaseApplication.userName = userName;
	}
	
	public static String getPassword(){
		if(TextUtils.isEmpty(password)){
			password = PreferencesUtils.getString(getApplication(), "password", "");
			// The stored value is the encrypted form written by setPassword; it is decrypted once
			// and the plain text is cached.
			password = CryptUtil.enOrDecrypt(context, password, "obberel", Cipher.DECRYPT_MODE);
		}
		return password;
	}
	
	public static void setPassword(String password){
		// The field is set before the parameter is overwritten, so memory keeps plain text while
		// preferences receive the encrypted text.
		BaseApplication.password = password;
		password = CryptUtil.enOrDecrypt(context, password, "obberel", Cipher.ENCRYPT_MODE);
		PreferencesUtils.putString(getApplication(), "password", password);
	}
	
	private static ReflushPageInfo reflushPageInfo = null;
	public static ReflushPageInfo getReflushPageInfo(){
		if(reflushPageInfo == null){
			String u = PreferencesUtils.getString(getApplication(), ReflushPageInfo.class.getName(),null);
			if(!TextUtils.isEmpty(u)){
				reflushPageInfo = JSON.parseObject(u, ReflushPageInfo.class);
			}
		}
		return reflushPageInfo;
	}
	
	public static void setReflushPageInfo(ReflushPageInfo reflushPageInfo){
		String u = JSON.toJSONString(reflushPageInfo);
		PreferencesUtils.putString(getApplication(), ReflushPageInfo.class.getName(), u);
		BaseApplication.reflushPageInfo = reflushPageInfo;
	}
	/**
	 * Same flow as setUserInfo(String), without the token update.
	 */
	public static void setReflushPageInfo(String reflushPageInfo){
		if(TextUtils.isEmpty(reflushPageInfo)){
			BaseApplication.reflushPageInfo = null;
			PreferencesUtils.putString(getApplication(), ReflushPageInfo.class.getName(), "");
			
		}else{
			
			try {
				PreferencesUtils.putString(getApplication(), ReflushPageInfo.class.getName(), reflushPageInfo);
				BaseApplication.reflushPageInfo = JSON.parseObject(reflushPageInfo, ReflushPageInfo.class);
			} catch (Exception e) {
				BaseApplication.reflushPageInfo = null;				
			}

		}

	}
	
	private static CouponsInfo couponsinfo =null ;
	
	public static String getToken(){
		if(TextUtils.isEmpty(token)){
			// A missing key yields null, not an empty string.
			token =PreferencesUtils.getString(getApplication(), "token", null);
		}
		return token;
	}
	
	public static void setToken(String token){
		BaseApplication.token = token;
		PreferencesUtils.putString(getApplication(), "token", token);
	}
}
