/*
 * Wraps each server call of the app as a method that fills a parameter map, wraps a
 * CallBackListener in a ResponseListener, and posts both through RequestManager to one ConstantURL
 * endpoint. Replies arrive asynchronously: each onResult turns the response text into a Message on
 * the caller's Handler, sometimes after parsing it with fastjson or storing it in BaseApplication.
 * Most calls send as account whatever BaseApplication.getUserName() holds when they are made, and
 * the login success path is where this code sets that name. Login and page refresh also write
 * shared state in BaseApplication and in preferences, which later calls read back.
 */
package com.obberel.service.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.constant.ConstantParam;
import com.obberel.service.libs.common.CryptUtil;
import com.obberel.service.model.BalanceParam;
import com.obberel.service.model.IntegralsParam;
import com.obberel.service.module.express.ExpressMainActivity;
import com.obberel.service.volleyutil.CallBackListener;
import com.obberel.service.volleyutil.MultipartRequestParams;
import com.obberel.service.volleyutil.RequestManager;
import com.obberel.service.volleyutil.RequestParams;
import com.obberel.service.volleyutil.ResponseListener;

import java.io.File;

/**
 * The singleton reference is the only field, and each request method builds its own parameters and
 * listener, so nothing held in this object ties one call to another.
 */
public class HttpForServer {
	private static HttpForServer instance = null;

	private HttpForServer() {
	}

	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static HttpForServer getInstance() {
		if (instance == null) {
			instance = new HttpForServer();
		}
		return instance;
	}
	/**
	 * 用户登陆
	 */
	public void login() {
		// Re-logs in with the credentials BaseApplication holds, with isShow false and no Activity
		// or Handler, so no FLAG_LOGIN message is sent; a success only refreshes the stored user
		// info, name and password.
		login(BaseApplication.getUserName(), BaseApplication.getPassword(),
				false, null, null);
	}

	/**
	 * 用户登陆
	 */
	public void login(boolean isShow, final Activity context, final Handler handler) {
		// Uses the same stored credentials, but the caller chooses isShow and receives FLAG_LOGIN
		// on the handler when it is non-null.
		login(BaseApplication.getUserName(), BaseApplication.getPassword(),
				isShow, context, handler);
	}
	/**
	 * 用户登陆
	 */
	public void login(String mPhone, String mPwd, final Activity context, final Handler handler) {
		// Logs in with credentials the caller supplies, with isShow fixed to true; on success they
		// replace those in BaseApplication, so the stored-credential overloads reuse them later.
		login(mPhone, mPwd, true, context, handler);
	}

	/**
	 * 用户登陆
	 */
	private void login(final String userName, final String password,
			boolean isShow, final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", userName);
		// Only the MD5 digest of the password is sent, while the success callback stores the raw
		// password; the stored-credential overloads pass that raw value back through this line, so
		// it is hashed exactly once per request rather than hashed twice.
		params.put("password", CryptUtil.string2MD5(password));
		params.put("app_role", ConstantParam.AppRole);
		// The stored token is cleared before the request is posted, so the old token is gone
		// whether or not this login succeeds.
		BaseApplication.setToken(null);
		ResponseListener listener = new ResponseListener(context, handler,
				isShow, new CallBackListener() {
					// The reply text is saved as user info before the name and password are
					// stored; the handler check lets the overload without a Handler use this same
					// callback.
					public void onResult(String content) {
						BaseApplication.setUserInfo(content);
						BaseApplication.setUserName(userName);
						BaseApplication.setPassword(password);
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_LOGIN;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.LOGIN, params, listener);
	}

	/**
	 * 发送验证码的网络请求
	 */
	public void sendVerifiCodeRequest(String phone, String ischeck,
			final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", phone);
		// ischeck is forwarded unchanged as text; this method does not read or interpret it.
		params.put("ischeck", ischeck);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					public void onResult(String content) {
						// The handler is called here without a null check, as in several other
						// callbacks below, so callers of those methods must pass a non-null
						// Handler.
						handler.sendEmptyMessage(ConstantFlag.FLAG_SEND_VERIFI_CODE);
					}
				});
		RequestManager.post(ConstantURL.SEND_VERIFI_CODE, params, listener);
	}

	/**
	 * 检查验证码是否正确
	 */
	public void checkCodeValidRequest(String phone, String code,
			final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", phone);
		params.put("checkcode", code);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					public void onResult(String content) {
						// OrderedField keeps the keys in response order, but only checkCode is
						// read; fastjson's getString yields null when that key is missing, so the
						// receiver must cope with a null obj.
						JSONObject jsonObject = JSON.parseObject(content,
								Feature.OrderedField);
						Message msg = handler.obtainMessage();
						msg.obj = jsonObject.getString("checkCode");
						msg.what = ConstantFlag.FLAG_CODE_VERIFI;
						handler.sendMessage(msg);
					}
				});
		RequestManager.post(ConstantURL.VERIFI_CODE, params, listener);
	}

	/**
	 * 注册
	 */
	public void register(String mPhone, String pwd, String checkCode,
			final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", mPhone);
		// The password is hashed with the same string2MD5 call that login uses, so register and
		// login send the password in the same form.
		params.put("password", CryptUtil.string2MD5(pwd));
		params.put("checkCode", checkCode);
		// The user type is always USER_TYPE_EXPRESS; this method offers no way for a caller to
		// register any other type.
		params.put("usertype", ConstantParam.USER_TYPE_EXPRESS);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					public void onResult(String content) {
						handler.sendEmptyMessage(ConstantFlag.FLAG_USER_REGISTER);
					}
				});
		RequestManager.post(ConstantURL.USER_REGISTER, params, listener);
	}

	/**
	 * 刷新页面信息，15秒内已有缓存时不重复请求
	 */
	public void reflushPage(boolean isShow, final Activity context, final Handler handler) {
		// The cache gate runs only when a context is given; with a null context every call goes
		// straight to a network request.
		if (context != null) {
			long updateTime = PreferencesUtils
					.getLong(context, "reflushPage");
			// Example: a stored stamp of 100000 and a current time of 110000 give a gap of 10000,
			// below 15000, so the cache branch is taken; at 120000 the gap is 20000 and the else
			// branch restamps before posting.
			if (System.currentTimeMillis() - updateTime < 15000) {
				// Inside the window but with no cached page info, the code falls through to a
				// request without changing the stamp.
				if(BaseApplication.getReflushPageInfo()!=null){
					// 用缓存的页面信息，调用方照常收到FLAG_HOME
					if(handler!=null){
						// Page info is not attached to the message, so in both the cached and
						// fresh cases the receiver must read it from
						// BaseApplication.getReflushPageInfo().
						handler.sendEmptyMessage(ConstantFlag.FLAG_HOME);
					}
					return;
				}
			} else {
				// The stamp is written before the reply arrives, so another call within 15 seconds
				// sees a fresh stamp and is served from the cache whenever cached info already
				// exists.
				PreferencesUtils.putLong(context, "reflushPage", System.currentTimeMillis());
			}

		}
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		params.put("app_role", ConstantParam.AppRole);
		ResponseListener listener = new ResponseListener(context, handler,
				isShow, new CallBackListener() {

					@Override
					public void onResult(String content) {
						// Saving the reply and restamping on success makes the 15-second window
						// count from the latest reply, and it supplies the info that the cache
						// branch returns.
						BaseApplication.setReflushPageInfo(content);
						PreferencesUtils.putLong(context, "reflushPage",
								System.currentTimeMillis());
						if(handler!=null){
							handler.sendEmptyMessage(ConstantFlag.FLAG_HOME);
						}
					}
				});
		RequestManager.post(ConstantURL.REFLUSH_PAGE, params, listener);
	}

	/**
	 * 反馈
	 */
	public void feedBack(String commonString, final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// The feedback text is sent under the key str.
		params.put("str", commonString);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {
					public void onResult(String content) {
						handler.sendEmptyMessage(ConstantFlag.FLAG_SUCCESS);
					}
				});
		RequestManager.post(ConstantURL.FEEDBACK, params, listener);
	}

	/***
	 * 重置密码
	 */
	public void resetPassword(String name, String passwrod, String checkCode,
			final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		// The account comes from the name argument instead of BaseApplication, so a reset works
		// before anyone has logged in.
		params.put("account", name);
		// The new password is hashed the same way as in login; the success callback stores nothing
		// in BaseApplication.
		params.put("password", CryptUtil.string2MD5(passwrod));
		params.put("checkCode", checkCode);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {
					@Override
					public void onResult(String content) {
						handler.sendEmptyMessage(ConstantFlag.FLAG_PASSWORD_RESET);
					}
				});
		RequestManager.post(ConstantURL.RESET_PWD, params, listener);
	}

	/**
	 * 修改密码
	 */
	public void modifyPwdRequest(String oldPwd, String newPwd,
								 final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// Both the old and the new password are sent as MD5 digests, and the account is the user
		// name stored at call time.
		params.put("oldpassword", CryptUtil.string2MD5(oldPwd));
		params.put("password", CryptUtil.string2MD5(newPwd));

		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {
					@Override
					public void onResult(String content) {
						handler.sendEmptyMessage(ConstantFlag.FLAG_SUCCESS);
					}
				});
		RequestManager.post(ConstantURL.UPDATE_PWD, params, listener);
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo(final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// The raw reply becomes msg.obj under FLAG_SUCCESS; unlike login, this call does not store
		// it in BaseApplication.
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						Message msg = handler.obtainMessage();
						msg.what = ConstantFlag.FLAG_SUCCESS;
						msg.obj = content;
						handler.sendMessage(msg);
					}
				});
		RequestManager.post(ConstantURL.GET_USER_INFOAPP, params, listener);
	}

	/**
	 * 获取用户积分
	 */
	public void getUserIntegralLog(int pageNo, String seqflag, final Activity context,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// startrow receives pageNo exactly as passed; this class neither converts nor checks it.
		params.put("startrow", pageNo);
		// seqflag is added only when it is non-empty, so both null and an empty string leave the
		// key out entirely.
		if(!TextUtils.isEmpty(seqflag))
			params.put("seqflag", seqflag);
		// isShow is false for this list request, while the constructor without that flag is used
		// by most single-item calls.
		ResponseListener listener = new ResponseListener(context, handler,
				false, new CallBackListener() {

					
					public void onResult(String content) {
						JSONObject jsonObject = JSON.parseObject(content,
								Feature.OrderedField);
						Message msg = handler.obtainMessage();
						msg.what = ConstantFlag.FLAG_USER_INTEGRALLOG;
						// The rows array is written back to text and parsed into a list of
						// IntegralsParam; a reply without rows makes get return null, and toString
						// then throws NullPointerException inside the callback, so no message is
						// sent.
						msg.obj = JSON.parseArray(jsonObject.get("rows")
								.toString(),IntegralsParam.class);
						handler.sendMessage(msg);
					}
				});
		RequestManager.post(ConstantURL.GET_USER_INTEGRALLOG, params, listener);
	}

	/**
	 * 获取用户的余额记录
	 */
	public void getEboxlog(int pageNo, String changetype, final Activity context,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		params.put("startrow", pageNo);
		if(!TextUtils.isEmpty(changetype))
			params.put("changetype", Integer.parseInt(changetype) + 1);
		ResponseListener listener = new ResponseListener(context, handler,
				false, new CallBackListener() {

					
					public void onResult(String content) {
						JSONObject jsonObject = JSON.parseObject(content,
								Feature.OrderedField);
						Message msg = handler.obtainMessage();
						msg.what = ConstantFlag.FLAG_EBOX_LOG;
						// Parses rows into BalanceParam objects in the same way as the points log,
						// with the same failure when rows is missing.
						msg.obj = JSON.parseArray(jsonObject.get("rows")
								.toString(), BalanceParam.class);
						handler.sendMessage(msg);
					}
				});
		RequestManager.post(ConstantURL.GET_EBOX_LOG, params, listener);
	}

	/**
	 * 查询快件信息
	 */
	public void getExpressDetail(String expid, final Activity context,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// The express id is forwarded as given; the callback checks the handler, so a null handler
		// simply drops the reply.
		params.put("expid", expid);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}

					}
				});
		RequestManager.post(ConstantURL.GET_EXPRESS_DETAIL, params, listener);
	}

	/**
	 * 搜索快件
	 */
	public void getExpressSearchResult(String serparms, final Activity context,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// The search text goes under serparms together with the app role, and the whole reply is
		// handed on unparsed.
		params.put("serparms", serparms);
		params.put("appRole", ConstantParam.AppRole);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.SEARCH_EXP, params, listener);
	}

	/**
	 * 预约件删除
	 */
	public void deletePreExpress(String expCode, final Activity context,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// Only a flag is sent back on success; the reply text is discarded, so the receiver learns
		// nothing beyond completion.
		params.put("exp_code", expCode);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							handler.sendEmptyMessage(ConstantFlag.FLAG_DELETE_PRE_LIST);
						}
					}
				});
		RequestManager.post(ConstantURL.DEL_EXPPER, params, listener);
	}

	/**
	 * 预约件搜索
	 */
	public void getPreExpressSearch(String text, String search_type, int pageNo,
			final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		// The key named context carries the search text typed by the user; it has nothing to do
		// with the Activity parameter.
		params.put("context", text);
		params.put("search_type", search_type);
		params.put("account", BaseApplication.getUserName());
		params.put("startrow", pageNo);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							// The list search replies under FLAG_SEARCH_PREEXPRESS while the count
							// search below replies under FLAG_SUCCESS, so one handler can tell the
							// two replies apart.
							msg.what = ConstantFlag.FLAG_SEARCH_PREEXPRESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_EXPPRE_LIST, params, listener);
	}

	/**
	 * 预约件搜索数量
	 */
	public void getPreExpressNumSearch(String text, final Activity context,
			final Handler handler) {
		RequestParams params = new RequestParams();
		// The count query sends the same text but no search_type or startrow.
		params.put("context", text);
		params.put("account", BaseApplication.getUserName());
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_EXPPRE_LIST_NUM, params, listener);
	}

	/**
	 * 预约件列表
	 */
	public void getPreExpressList(int pageNo, final Activity context,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// Many methods in this class reply with FLAG_SUCCESS, so a handler shared by several of
		// them cannot tell their replies apart by what alone.
		params.put("startrow", pageNo);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_EXPPRE_LIST_EXACT, params, listener);
	}

	/**
	 * 预约件保存
	 */
	public void getPreExpressSave(String expCode, final Activity context,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// The code is sent under exp_code, and the raw reply is passed on under FLAG_SUCCESS.
		params.put("exp_code", expCode);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_EXPPRE, params, listener);
	}

	/**
	 * 新建预约件
	 */
	public void getPreExpressSave_add(final String expCode,
			final String receiverTel, final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("exp_code", expCode);
		params.put("receiver_tel", receiverTel);
		params.put("account", BaseApplication.getUserName());
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							// The message code is the literal 10014 rather than a ConstantFlag
							// constant, so the receiver must compare against this same number.
							msg.what = 10014;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.SAVE_OR_UPDATE_EXPPRE, params, listener);
	}

	/**
	 * 身份证的上传
	 */
	public void uploadapp(final String mName, final String mIdCard,
			final String mPicPath, String companyId, final Activity context,
			final Handler handler) {
		MultipartRequestParams params = new MultipartRequestParams();
		// The image is attached as a File built from the path; a null path makes the File
		// constructor throw NullPointerException before the request is built, and this method does
		// not check that the file exists.
		params.put("image", new File(mPicPath));

		params.put("account", BaseApplication.getUserName());
		params.put("idnumber", mIdCard);
		params.put("name", mName);
		// The company id is sent as expcompanyid alongside the name and id number, and isShow is
		// fixed to true.
		params.put("expcompanyid", companyId);

		ResponseListener listener = new ResponseListener(context, handler,
				true, new CallBackListener() {

					public void onResult(String content) {
						handler.sendEmptyMessage(ConstantFlag.FLAG_SUCCESS);
					}
				});
		RequestManager.post(ConstantURL.UPLOADAPP, params, listener);
	}

	/**
	 * 获取快件列表
	 */
	public void getTackExpressFragment(final String expstatus, int pageNo,
			final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		params.put("startrow", pageNo);
		// BEGINDATE is read from the static field when the call is made, so whatever value
		// ExpressMainActivity holds at that moment is sent.
		params.put("begindate", ExpressMainActivity.BEGINDATE);
		// expstatus is passed through unchanged, together with the page number and the app role.
		params.put("expstatus", expstatus);
		params.put("app_role", ConstantParam.AppRole);
		ResponseListener listener = new ResponseListener(context, handler,
				false, new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_EXPLIST_APP, params, listener);
	}

	/**
	 * 获取终端信息
	 */
	public void getTerminalInfo(Object devicecode, final Activity context,
			final Handler handler) {
		RequestParams params = new RequestParams();
		// devicecode is typed as Object and is put into the parameters as it is, without
		// conversion.
		params.put("devicecode", devicecode);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_GET_TERMINALINFO;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_TERMINAL_INFO, params, listener);
	}

	/**
	 * 我的优惠券已使用的网络请求
	 */
	public void getMyCouponsUsed(String moneytype, int pageNo,
			final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// moneytype and the page number are forwarded unchanged, and the reply comes back under
		// FLAG_MYCOUPONS_ONE.
		params.put("moneytype", moneytype);
		params.put("startrow", pageNo);
		ResponseListener listener = new ResponseListener(context, handler,
				false, new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_MYCOUPONS_ONE;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_MYCOUPONS, params, listener);
	}

	/***
	 * 是否有优惠券
	 */
	public void getIsHavecoupon(final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// isShow is false here, and only the account is sent.
		ResponseListener listener = new ResponseListener(context, handler,
				false, new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GETISHAVECOUPON, params, listener);
	}

	/**
	 * 获取签到状态
	 */
	public void sendSignState(final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// Only the account is sent; the reply text comes back unparsed under FLAG_SEND_SIGN_STATE.
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SEND_SIGN_STATE;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.JUDESIGN_MES, params, listener);
	}

	/**
	 * 签到
	 */
	public void signInteger(final Activity context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// The sign-in uses the same single-account parameters as the state query above, but posts
		// to a different endpoint and replies under FLAG_SIGN_SUCCESS.
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SIGN_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.SIGN_ADD, params, listener);
	}

	/**
	 * 获取充值签名
	 */
	public void getPaySign(final Activity context, final Handler handler,
			String total_fee, int paytype) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// goodstype is the integer 4, and total_fee is passed as text exactly as the caller gave
		// it.
		params.put("goodstype", 4);
		params.put("total_fee", total_fee);
		// paytype is turned into text by string concatenation, for example 2 becomes "2".
		params.put("paytype", paytype + "");
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							// The reply is sent under the literal 10021, which keeps it apart from
							// the 10023 used by the phone payment request that posts to the same
							// URL.
							msg.what = 10021;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_PAY_URL, params, listener);
	}

	/**
	 * 验证充值手机号的有效性
	 */
	public void checkPayPhone(final Activity context, final Handler handler,
			String phoneno, String pervalue) {
		RequestParams params = new RequestParams();
		// No account is sent for this check; the phone number and the value go as given, and
		// rechargeType is always 1.
		params.put("phoneno", phoneno);
		params.put("pervalue", pervalue);
		params.put("rechargeType", 1);
		ResponseListener listener = new ResponseListener(context, handler,
				false, new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 10022;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.PHONE_CHECK, params, listener);
	}

	/**
	 * 获取话费充值签名
	 */
	public void getPayPhoneSign(final Activity context, final Handler handler,
			String mobile, String needPrice, String cardnum, int paytype) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// This request posts to the same GET_PAY_URL as getPaySign but with goodstype 9 and
		// phone-specific fields; cardid is always 1 and ofpayType always phoneRecharge.
		params.put("goodstype", 9);
		params.put("tartel", mobile);
		params.put("total_fee", needPrice);
		params.put("cardnum", cardnum);
		// paytype is converted to text here in the same way as in getPaySign.
		params.put("paytype", paytype + "");
		params.put("ofpayType", "phoneRecharge");
		params.put("cardid", 1);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 10023;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_PAY_URL, params, listener);
	}

	/**
	 * 获取所有省份
	 */
	public void getAllProvince(final Activity context, final Handler handler) {
		// An empty parameter map is still posted, using the same three-argument post as the other
		// calls.
		RequestParams params = new RequestParams();
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {

						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_GET_REGION;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_ALL_PROVINCE, params, listener);
	}

	/**
	 * 获取所有城市
	 */
	public void getCity(final Activity context, final Handler handler, String province) {
		RequestParams params = new RequestParams();
		// The province is sent as given, and the reply comes back under FLAG_GET_CITY, separate
		// from the region and area flags, so one handler can tell the three replies apart.
		params.put("province", province);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_GET_CITY;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_CITY, params, listener);
	}

	/**
	 * 获取所有地区
	 */
	public void getArea(final Activity context, final Handler handler, String city) {
		RequestParams params = new RequestParams();
		// The city is sent as given, and the reply comes back under FLAG_GET_AREA.
		params.put("city", city);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_GET_AREA;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_AREA, params, listener);
	}

	/**
	 * 个人信息修改
	 */
	public void getPersonalinformation(final Activity context, final Handler handler, String sex,
			String name) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// sex and name are sent as given, and the reply is passed on raw; BaseApplication is not
		// updated here.
		params.put("sex", sex);
		params.put("name", name);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.CHANGE_USER_INFO, params, listener);
	}

	/**
	 * 获得所有公司的接口
	 */
	public void getChooseCompanyActivity(final Activity context, final Handler handler) {
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		// No parameter map is built here, so this call uses the two-argument post overload with
		// only the URL and the listener.
		RequestManager.post(ConstantURL.GET_EXP_COMPANY, listener);
	}

	/**
	 * 提交属性
	 */
	public void commitBox(final Activity context, final Handler handler, String community,
			String company, String addressId, String address, String comment,
			String mobile) {
		RequestParams params = new RequestParams();
		// The account and all six caller fields are forwarded unchanged, and the raw reply comes
		// back under FLAG_SUCCESS.
		params.put("account", BaseApplication.getUserName());
		params.put("community", community);
		params.put("company", company);
		params.put("addressId", addressId);
		params.put("address", address);
		params.put("comment", comment);
		params.put("mobile", mobile);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.COMMIT_BOX, params, listener);
	}

	/**
	 * 提交结果
	 */
	public void setLuckDraw(final Activity context, final Handler handler, String drawNum) {
		RequestParams params = new RequestParams();
		params.put("account", BaseApplication.getUserName());
		// drawNum is sent as text together with the account.
		params.put("drawNum", drawNum);
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = ConstantFlag.FLAG_SUCCESS;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.COMMIT_RELUST, params, listener);
	}

	/**
	 * 获取用户头像
	 */
	public void getUserImage(final Activity context, final Handler handler) {
		// No account is sent for this request, and the reply comes back under the literal 10026.
		RequestParams params = new RequestParams();
		ResponseListener listener = new ResponseListener(context, handler,
				new CallBackListener() {

					
					public void onResult(String content) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 10026;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}
				});
		RequestManager.post(ConstantURL.GET_USER_IMAGE, params, listener);
	}
}
