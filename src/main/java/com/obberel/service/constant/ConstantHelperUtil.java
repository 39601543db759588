/*
 * Holds app-wide configuration: a server base URL chosen from a fixed list, paths on external
 * storage, and nested groups of keys for stored user data, broadcast actions and server endpoint
 * paths. Static fields are initialised in textual order when the class loads, so each derived path
 * and the base URL depend on the fields declared above them.
 */
package com.obberel.service.constant;

import android.os.Environment;

public class ConstantHelperUtil {

	/**
	 * Index into URLS; 2 selects the third entry, which becomes the default base URL.
	 */
	public static int environmentCode = 2;

	public static String[] URLS = null;

	static {
		// The static block sits before BASE_URL's declaration so that URLS is filled by the time
		// BASE_URL is initialised. If it were moved below, URLS[environmentCode] would throw a
		// NullPointerException.
		URLS = new String[] { "https://10.1.166.214:8080",
				"https://203.0.113.114:8080","https://appserver.example:8080"};
	}

	/**
	 * A "server.url" system property, when set, overrides the entry picked by environmentCode. The
	 * value is read once at class load, so changing environmentCode later has no effect on it.
	 */
	public static String BASE_URL = System.getProperty("server.url", URLS[environmentCode]);

	/**
	 * 判断用户是否绑定应用 true 绑定，false,未绑定
	 */
	public static boolean isBinded = false;

	public static int PAGE_SIZE = 10;

	/**
	 * Resolved once at class load from the primary external storage directory; the cache directory
	 * and loading image path below are built on it.
	 */
	public static String SD_CARD = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	public static String SD_IMAGE_CACHE = SD_CARD
			+ "/obberel/image/cache/";
	
	/**
	 * Full path of a single image file inside the cache directory.
	 */
	public static String LOADING_IMAGE_PATH = SD_IMAGE_CACHE + "loadingimage.jpeg";

	/**
	 * Keys and file names for SharedPreferences data. USER_INFO names the preferences file
	 * PublicRequestUtils writes to, and USER_PHONE and USER_PWD are the keys its login stores.
	 */
	public class UserInfoKey {

		public static final String USER_PHONE = "user_phone";
		public static final String USER_PWD = "user_pwd";
		public static final String USER_INFO = "user_info";
		public static final String PAY_INFO = "pay_info";
		public static final String FEES_INFO = "fees_info";
		public static final String FIRST_STARTUP = "firstStartup";

	}

	/**
	 * Broadcast action strings; PublicRequestUtils sends LOGIN_SUCCEED or LOGIN_FAILURE when a
	 * login request finishes.
	 */
	public class Action {

		public static final String DOWNLOAD_IMG = "DOWNLOAD_IMG";
		public static final String LOGIN_FAILURE = "login_failure";
		public static final String LOGIN_SUCCEED = "login_succeed";
		public static final String SET_PWD_UCCEED = "set_pwd_ucceed";
		public static final String UPDATE_BIND_PHONE_SUCCEED = "update_bind_phone_succeed";
		public static final String REGISTER_SUCCEED = "register_succeed";
		public static final String WX_PAY = "weixin_pay";
		public static final String CLOSE_PAY = "close_pay";

	}

	/**
	 * Endpoint paths with no scheme or host; the login path is passed as-is to
	 * RequestTaskManager.requestDataByPost. All fields are compile-time constants, so Java inlines
	 * them into calling classes, and those classes must be recompiled when a value changes.
	 */
	public class RequestURL {


		public static final String LOGIN = "/EboxCI/app/logIn.do";
		public static final String REGISTER = "/EboxCI/app/register.do";
		public static final String GET_COLLECT_EXP = "/EboxCI/app/getCollectExp.do";
		public static final String SEND_EXP = "/EboxCI/app/sendExp.do";
		public static final String VERIFIED_SEND = "/EboxCI/app/verifiedSend.do";
		public static final String VERIFI_AND_SEND = "/EboxCI/app/verifiAndSend.do";
		public static final String RESET_PWD = "/EboxCI/app/resetPassword.do";
		public static final String SEND_VERIFI_CODE = "/EboxCI/app/sendVerifiCode.do";
		public static final String GET_REGION = "/EboxCI/app/getRegion.do";
		public static final String GET_GRABED = "/EboxCI/app/getGrabed.do";
		public static final String GRAB_EXP = "/EboxCI/app/grabExp.do";
		public static final String GET_SEND_EXP = "/EboxCI/app/getSendExp.do";
		public static final String GET_GRABE_DETAIL = "/EboxCI/app/getGrabedetail.do";
		public static final String GET_EXP_COMPANY = "/EboxCI/app/getExpCompany.do";
		/**
		 * PHONE_NEXT and GET_PAY_URL point at the same endpoint path.
		 */
		public static final String PHONE_NEXT = "/EboxCI/app/getPayUrl.do";
		public static final String PHONE_CHECK = "/EboxCI/app/judgePhoneLocation.do";
		public static final String GET_EXPRESS = "/EboxCI/app/getExpList.do";
		public static final String COMPLAIN = "/EboxCI/app/complain.do";
		public static final String EVALUATE = "/EboxCI/app/evaluate.do";
		public static final String COMMIT_BOX = "/EboxCI/app/applyObbeRel.do";
		public static final String GET_PAY_URL = "/EboxCI/app/getPayUrl.do";
		public static final String GET_EXPRESS_DETAIL = "/EboxCI/app/getExpressDetail.do";
		public static final String CANCEL_EXP = "/EboxCI/app/cancelExp.do";
		/**
		 * Unlike most paths here, this one is under luckdraw rather than app; BILL_LIST and
		 * OUFEI_LIST use ofpay, and GET_USER_INFO uses website.
		 */
		public static final String COMMIT_RELUST = "/EboxCI/luckdraw/setLuckDraw.do";
		public static final String UPDATE_PWD = "/EboxCI/app/updatePassword.do";
		public static final String UPDATE_TEL = "/EboxCI/app/updateTel.do";
		public static final String GET_GRAB_EXPLIST = "/EboxCI/app/getGrabExpList.do";
		public static final String GET_INTEGRAL_STATE = "/EboxCI/app/judgeSignMessage.do";
		public static final String GET_INTEGRALLOG = "/EboxCI/app/signAddIntegral.do";
		public static final String GET_EBOX_LOG = "/EboxCI/app/getEboxlog.do";
		public static final String FEEDBACK = "/EboxCI/app/feedback.do";
		public static final String SEND_EXP_NOTICE = "/EboxCI/app/sendExpNotice.do";
		public static final String SEARCH_EXP = "/EboxCI/app/serchExp.do";
		public static final String CANCEL_COORD = "/EboxCI/app/cancelCoord.do";
		public static final String REPORTED_COORD = "/EboxCI/app/reportedCoord.do";
		public static final String GET_COLL_EXP_DETAIL = "/EboxCI/app/getCollExpDetail.do";
		public static final String UPLOAD = "/EboxCI/app/upload.do";
		public static final String GET_USER_INTEGRALLOG = "/EboxCI/app/getUserIntegralLog.do";
		public static final String BILL_LIST = "/EboxCI/ofpay/queryBalance.do";
		public static final String OUFEI_LIST = "/EboxCI/ofpay/getPublicUtilitiesList.do";
		public static final String VALIDATE_USER = "/EboxCI/app/validateUser.do";
		public static final String VALIDATE_USER_INFO = "/EboxCI/app/validateUserInfo.do";
		public static final String REFLUSH_USER = "/EboxCI/app/reflushUser.do";
		public static final String GET_EXP_COUNT = "/EboxCI/app/getExpCount.do";
		public static final String VERIFI_CODE = "/EboxCI/app/verifiCode.do";
		public static final String VERIFI_NAME = "/EboxCI/app/verifiName.do";
		public static final String GET_USER_INFO = "/EboxCI/website/getUserInfo.do";
		

	}

}
