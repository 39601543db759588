/*
 * Wraps the JPush client: starting or resuming the service and registering an alias or a set of
 * tags. setTags and setAlians resume a stopped service, then check the input on the caller's
 * thread. Valid input goes as a message to one static Handler, which calls setAliasAndTags with
 * the application context and a callback. When the result code is 6002 and the network is up, the
 * callback posts the same value again after 60 seconds. This repeats for as long as 6002 comes
 * back.
 */
package com.obberel.service.constant;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obberel.service.base.BaseApplication;
import com.obberel.service.libs.common.ToastUtil;
import com.obberel.service.volleyutil.RequestUtil;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 极光推送服务辅助工具
 */
public class PushHelperUtil {
	/**
	 * Message codes that mHandler uses to choose between the alias call and the tags call.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/** 初始化 */
	public static void init(Context context) {
		JPushInterface.init(context);
		JPushInterface.resumePush(context);
	}
	
	public static void startJpush(Context context){
		JPushInterface.init(context);
		// Unlike init, which always calls resumePush, this resumes only when the service reports
		// itself stopped.
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.resumePush(context);
		}
	}

	/** 设置Tag */
	public static void setTags(Context context, String sTags) {
		 if (JPushInterface.isPushStopped(context)) {
			 JPushInterface.init(context);
	            JPushInterface.resumePush(context);
	        }
		if (!TextUtils.isEmpty(sTags)) {
			// Parts are not trimmed: "a, b" yields " b", which fails the check because of the
			// space. The whole call is then rejected and no tags are sent.
			String tags[] = sTags.split(",");
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagItme : tags) {
				if (!isValidTagAndAlias(sTagItme)) {
					ToastUtil.show(context, "tag非法");
					return;
				}
				tagSet.add(sTagItme);
			}
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
		}else{
			ToastUtil.show(context, "tag不能为空");
		}
	}

	/** 校验Tag Alias 只能是数字,英文字母,中文,下划线和连字符 */
	public static boolean isValidTagAndAlias(String s) {
		// Needs one or more characters from the basic CJK range, digits, ASCII letters, underscore
		// or hyphen, so an empty string does not match.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{1,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

	/** 设置别名 */
	public static void setAlians(Context context, String alians) {
		 if (JPushInterface.isPushStopped(context)) {
			 JPushInterface.init(context);
	            JPushInterface.resumePush(context);
	        }
		if (TextUtils.isEmpty(alians)) {
			ToastUtil.show(context, "别名不能为空");
		} else if (!isValidTagAndAlias(alians)) {
			ToastUtil.show(context, "别名非法");
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alians));
		}
	}

	private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			switch (code) {
			// Only code 6002 is retried; success and every other code are ignored.
			case 6002:
				// 延迟60秒来调用 Handler 设置别名
				if (RequestUtil.isNetOk(BaseApplication.getApplication())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					System.out.println("没有网络");
				}
				break;
			default:
			}
		}
	};

	private static final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 6002:
				// 延迟 60 秒来调用 Handler 设置标签
				if (RequestUtil.isNetOk(BaseApplication.getApplication())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					System.out.println("没有网络");
				}
				break;
			default:
			}

		}

	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, and
	 * every set request and retry runs there.
	 */
	private static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(BaseApplication.getApplication(),
						(String) msg.obj, null, mAliasCallback);
				break;
			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(BaseApplication.getApplication(),
						null, (Set<String>) msg.obj, mTagsCallback);
				break;
			default:
			}
		}
	};
}
