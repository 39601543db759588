/*
 * Defines the integer codes that mark request outcomes and request kinds, plus the string names
 * used for app-wide actions.
 */
package com.obberel.service.common;

/**
 * 功能描述：自定义常量 Flag标识集合
 * 系统常量说明:
 *  FLAG_SUCCESS        : 操作成功
 *  FLAG_FAILURE        : 操作失败
 *  FLAG_ERROR          : 服务器Erroe  
 *  FLAG_LOGIN     		: 登录
 * 文件名 		: ConstantFlag.java
 */
public class ConstantFlag {

	
	/**
	 * Outcome codes are 10000 for success and negative for each failure, so a sign check separates
	 * success from the three failure kinds.
	 */
	public static final int FLAG_SUCCESS = 10000;
	public static final int FLAG_FAILURE = -10000;
	public static final int FLAG_ERROR = -10001;
	public static final int FLAG_ERROR_PARSE = -10002;
	
	
	/**
	 * Request codes start at 10001 and rise; 10002 is not assigned, and none of them equals
	 * FLAG_SUCCESS or a failure code, so they cannot be confused with the outcome codes above.
	 */
	public static final int FLAG_LOGIN = 10001;						//登录
	
	public static final int FLAG_SEND_VERIFI_CODE = 10003;				//发送验证码
	public static final int FLAG_CODE_VERIFI = 10004;					//验证验证码
	public static final int FLAG_VERIFI_AND_SEND = 10005;  				// 验证验证码并发送App
	public static final int FLAG_PHONE_BIND = 10006;						//判断手机号是否绑过
	public static final int FLAG_HOME = 10007;						//首页
	
	public static final int FLAG_USER_REGISTER = 10008;						//用户注册
	public static final int FLAG_PASSWORD_RESET = 10009;					//重置密码
	
	public static final int FLAG_USER_INTEGRALLOG = 10010;					//我的福仓日志
	public static final int FLAG_EBOX_LOG = 10011;							//箱子使用日志
	public static final int FLAG_DELETE_PRE_LIST = 10012;			//删除预快递列表
	public static final int FLAG_DELETE_PRESAVE = 10013;			//删除预快递
	public static final int FLAG_DELETE_PRESAVE_ADD = 10014;			//退订预快递
	public static final int FLAG_GET_TERMINALINFO = 10015;			//获取终端信息

	public static final int FLAG_SEARCH_PREEXPRESS = 10016;			//搜索预快递
	public static final int FLAG_MYCOUPONS_ONE = 10017;				//福仓我的优惠卷未使用
	public static final int FLAG_MYCOUPONS_TWO = 10018;				//福仓我的优惠卷全部
	public static final int FLAG_SEND_SIGN_STATE = 10019;

	public static final int FLAG_SIGN_SUCCESS = 10020;				//签到成功
	
	public static final int FLAG_PAY_SIGN_SUCCESS = 10021;
	public static final int FLAG_PAYP_HONE_CHECK = 10022;				//手机归属地查询成功
	public static final int FLAG_PAYP_HONE_SIGN_SUCCESS = 10023;

	public static final int FLAG_GET_REGION = 10024;				//获取地区
	public static final int FLAG_GET_CITY = 10025;				//获取城市
	public static final int FLAG_GET_AREA = 10026;				//获取地域
	public static final int FLAG_GET_IMAGE = 10027;				//获取图片
	
	/**
	 * The inner class holds only compile-time String constants, so they are read as
	 * ConstantFlag.Action.NAME without any instance.
	 */
	public class Action{
		public static final String LOGIN_SUCCEED = "login_succeed" ;					// 用户登录成功
		public static final String LOGIN_FAILURE = "login_failure" ;					// 用户登录失败
		public static final String REGISTER_SUCCEED = "register_succeed" ;				// 用户注册成功
		public static final String REFRESH_MAIN = "refresh_main" ;						// 刷新首页
		
		public static final String CLOSE_PAY = "close_pay";	// 关闭支付
		public static final String SET_PWD_UCCEED = "set_pwd_ucceed"; // 登录密码修改成功
		public static final String UPDATE_BIND_PHONE_SUCCEED = "update_bind_phone_succeed"; // 绑定手机号修改成功
		public static final String JPHSH_SEND = "jphsh_send"; // 注册分享内容回调
		/**
		 * This value is upper case, unlike the others, so comparisons must use it exactly as
		 * written.
		 */
		public static final String DOWNLOAD_IMG = "DOWNLOAD_IMG"; // 下载二维码图片
		/**
		 * The value differs from the constant name; code matching on the string must use the
		 * value.
		 */
		public static final String WX_PAY = "weixin_pay"; 	 //微信支付
	}
	
	
	
}
