/*
 * Builds every server endpoint address from one base URL. The base is chosen once, in a static
 * block, from the server.url system property, falling back to an entry in URLS, and then gets the
 * API path appended. Each endpoint constant concatenates its method name onto that result while
 * the class initialises.
 */
package com.obberel.service.common;

public class ConstantURL {

	/**
	 * This initial value is replaced in the static block before any endpoint constant is computed.
	 */
	public static String BASE_URL = "https://appserver.cabinet.example:8080"; // 设置url
	
	
	private static String[] URLS={
		"https://10.1.166.214:8080",
		"https://newapp.cabinet.example:8080", //测试	
		"https://appserver.cabinet.example:8080", //正式版本
	};
	
	static {
		// Without the property, the second URLS entry is used. The property value should omit a
		// trailing slash, since the suffix added next starts with one.
		BASE_URL = System.getProperty("server.url", URLS[1]);
		// Static initialisers run in textual order, so the endpoint constants below see this
		// suffixed value; a constant moved above the block would get the bare host. With the
		// default, LOGIN becomes URLS[1] plus the API path plus userLogIn. Endpoints are fixed
		// here, so reassigning the public BASE_URL later does not change them.
		BASE_URL = BASE_URL + "/EboxCI/app/v1/";
	}
	
	// 登录的URL
	public static final String LOGIN = BASE_URL + "userLogIn";

	// 发送验证码
	public static final String SEND_VERIFI_CODE = BASE_URL + "sendVerifiCode";

	// 验证验证码
	public static final String VERIFI_CODE = BASE_URL + "verifiCode";
	
	//获取所有物流公司
	public static final String GET_EXP_COMPANY = BASE_URL + "getExpCompany";

	// 重置密码
	public static final String RESET_PWD = BASE_URL + "resetPassword";
	
	//获得区域
	public static final String GET_REGION = BASE_URL + "getRegion";
	
	//获得所有省份
	public static final String GET_ALL_PROVINCE = BASE_URL + "getAllProvince";
	
	//请求城市列表
	public static final String GET_CITY = BASE_URL + "getCity";
	
	//请求地域列表
	public static final String GET_AREA = BASE_URL + "getArea";
	
	//搜索快递
	public static final String SEARCH_EXP = BASE_URL + "serchExp";
	
	//取件码校验
	public static final String GET_EXPRESS_DETAIL = BASE_URL + "getExpressDetail";
	
	//获得支付URL
	public static final String GET_PAY_URL = BASE_URL + "getPayUrl";
	
	//获取使用日志
	public static final String GET_EBOX_LOG = BASE_URL + "getEboxlog";
	
	//获取福仓增减记录
	public static final String GET_USER_INTEGRALLOG = BASE_URL + "getUserIntegralLog";
	
	//修改登录密码
	public static final String UPDATE_PWD = BASE_URL + "updatePassword";
	
	//意见反馈
	public static final String FEEDBACK = BASE_URL + "feedback";

	//手机归属地确认
	public static final String PHONE_CHECK = BASE_URL + "judgePhoneLocation";

	/** 申请云柜网点 */
	public final static String COMMIT_BOX = BASE_URL + "applyObbeRel";

	/** 摇一摇结果 */
	public final static String COMMIT_RELUST = BASE_URL + "setLuckDraw";

	/**预快递*/
	public final static String SAVE_OR_UPDATE_EXPPRE = BASE_URL + "saveOrUpdateExpPre";		//修改/保存转发件
	public final static String DEL_EXPPER = BASE_URL + "delExpPre";					//根据expPreId删除转发件
	public final static String GET_EXPPRE = BASE_URL + "getExpPre";					//根据id或expPreId获取详细预快递
	
	public final static String GET_EXPPRE_LIST_EXACT = BASE_URL + "getExpPreListExact";					//获取预快递列表（精确搜索）
	public final static String GET_EXPPRE_LIST_NUM = BASE_URL + "getExpPreListNum";					//获取预快递列表（根据单号）
	
	public final static String GET_EXPPRE_LIST = BASE_URL + "getExpPreList";					//获取预快递列表（模糊搜索）,发件人(开头匹配)，收件人(开头匹配)，内容(模糊匹配)，单号（末尾匹配）

	public final static String GET_EXPLIST_APP = BASE_URL + "getExpListApp";					//根据userId获取包裹列表
	/**终端信息*/
	public final static String GET_TERMINAL_INFO = BASE_URL + "getTerminalInfo";			//获取终端信息
	
	/** 我的福仓*/
	public final static String SIGN_ADD = BASE_URL + "signAdd";					//签到
	public final static String UPLOADAPP = BASE_URL + "uploadApp";					//更新升级
	public final static String CHANGE_USER_INFO  = BASE_URL + "changeUserInfo";					//修改会员信息
	public final static String JUDESIGN_MES = BASE_URL + "judgeSignMes";					//获取会员签到信息
	public final static String USER_REGISTER = BASE_URL + "userRegister";					//用户注册
	public final static String REFLUSH_PAGE = BASE_URL + "reflushPage";					//刷新页面
	public final static String GET_USER_INFOAPP = BASE_URL + "getUserInfoApp";					//获取用户信息
	public final static String GET_MYCOUPONS = BASE_URL + "getCouponLog";					// 我的优惠券
	/**
	 * Path segments are appended exactly as spelled, so a constant's name need not match its
	 * request path, as with flush here.
	 */
	public final static String GETISHAVECOUPON = BASE_URL + "flush";					//获取跑道优惠券
	
	/** 我的 */
	public final static String GET_USER_IMAGE = BASE_URL + "getUserImage";					// 获取用户图片
}
