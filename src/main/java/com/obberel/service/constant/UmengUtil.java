/*
 * Sends counting events to the Umeng analytics agent. One overload records a single occurrence of
 * an event ID. The deprecated overload records an event with extra key-value attributes and an
 * integer value. EventId holds the ID strings callers pass in, grouped by screen: login and
 * registration, express pages, top-up, the personal centre, pre-orders, the message centre and
 * coupons. Only the string values reach the analytics agent, not the Java constant names.
 */
package com.obberel.service.constant;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Every member is static, so callers use the class directly, as in UmengUtil.onEvent(context,
 * UmengUtil.EventId.START_APP). No instance is ever needed, and the class keeps no state between
 * calls.
 */
public class UmengUtil {
	/**
	 * 友盟统计 计数事件
	 * 
	 * @param id （事件ID 命名规则为“模块名_功能点名 ）
	 */
	public static final void onEvent(Context context, String id) {
		// Passes the context and the ID straight to the agent, with no check here for null or
		// empty IDs. An ID that isn't among the EventId constants is still sent as it is, so a
		// typo in a caller's literal string becomes a separate event rather than failing.
		MobclickAgent.onEvent(context, id);
	}

	
	/**
	 * 为了可以指定计数事件的值
	 */
	@Deprecated
	public static final void onEvent(Context context, String id,
			HashMap<String, String> map, int du) {
		// Forwards the attribute map and du without copying or checking them. Callers who only
		// need a plain count can use the two-argument overload instead, which is not deprecated.
		MobclickAgent.onEventValue(context, id, map, du);// 计入统计，并统计此次点击的数量为du
	}
	/**
	 * 友盟统计的事件ID
	 * 命名规则为“模块名_功能点名 
	 */
	public static class EventId {
		/** 立即注册 */
		public static final String NOW_REGISTER = "now_register";
		/** 快递详情拨打电话 */
		public static final String EXPRESS_DETAIL_CALL = "express_detail_call";
		/** 快递详情联系快递员 */
		public static final String EXPRESS_DETAIL_ROLE = "express_detail_role";
		/** 账户登录 */
		public static final String LOGIN_PHONE_ID = "login_phone_id";
		/** 所有退出功能 */
		public static final String QUIT_FUNC_ID = "quit_func_id";

		/** 注册按钮点击 */
		public static final String REGIST_PHONE_ID = "regist_phone_id";
		
		/** 充值点击 */
		public static final String TOP_UP_ID = "top_up_id";
		
		
		/**
		 * 应用平台
		 */
		/** 快递查询 */
		public static final String EXPRESS_SEARCH_ID = "express_search_id";
		/** 快递排 */
		public static final String EXPRESS_PAI_ID = "express_pai_id";
		/** 快递揽 */
		public static final String EXPRESS_KUAI_ID = "express_kuai_id";
		/** 充值支付宝确认 */
		public static final String TOP_UP_ALIPAY_ID = "top_up_alipay_id";
		/** 充值微信确认 */
		public static final String TOP_UP_WXPAY_ID = "top_up_wxpay_id";
		/** 月底统计计算 */
		public static final String EXPRESS_MONTH_CHOOSE = "express_month_choose";

		/**
		 * 我的平台
		 */

		/** 更换密码 */
		public static final String CHANGE_PWD_ID = "change_pwd_id";
		/** 联系客服 */
		public static final String MY_SERVICE_CALL = "my_service_call";

		/**
		 * 首页部分
		 */

		/** 头部banner */
		public static final String HOME_PAGE_HEAD_BANNER = "home_page_head_banner";
		/** 中部banner */
		public static final String HOME_PAGE_BANNER = "home_page_banner";

		/** 底部banner */
		public static final String HOME_PAGE_BOTTOM_BANNER = "home_page_bottom_banner";

		/** login底部banner */
		public static final String LOGIN_BOTTOM_BANNER = "login_bottom_banner";
		/** 首页未登录text */
		public static final String HOME_PAGE_LOGIN = "home_page_login";

		/** 首页待收益 */
		public static final String HOME_BALANCE = "home_balance";

		/** 个人-我的个人中心-设置里账号&安全item */
		public static final String MY_ACCOUNT = "my_account";
		
		/** 个人-我的个人中心-我的账户 */
		public static final String MY_ACCONT_INCOME = "my_account_income";
		
		/** 个人-我的个人中心-我的账户-充值 */
		public static final String MY_ACCOUNT_PAY = "my_account_pay";
		
		/** 个人-我的个人中心-我的积分 */
		public static final String MY_INTEGRAL = "my_integral";
		
		/** 个人-我的个人中心-我的积分-积分说明 */
		public static final String MY_INTEGRAL_INCOME = "my_integral_income";
		
		/** 个人-我的个人中心-我的积分-积分兑换 */
		public static final String MY_INTEGRAL_PAY = "my_integral_pay";
		
		/** 个人-我的个人中心-提交信息-提交按钮 */
		public static final String MY_SUGGEST_COMMIT = "my_suggest_commit";
		
		/** 个人中心-编辑 */
		public static final String MY_EDIT_BUTTON = "my_edit_button";
		
		/** 头像 */
		public static final String MY_HEAD_BUTTON = "my_head_button";
		
		/** 签约按钮 */
		public static final String INSTALL_CLICK_BUTTON = "install_click_button";
		
		/** 签约流程-短信提交 */
		public static final String INSTALL_COMMIT_DIALOG = "install_commit_dialog";
		
		/** 签约提交申请 */
		public static final String INSTALL_COMIT_BUTTON = "install_commit_button";
		
		/** 修改密码-输入密码眼睛 */
		public static final String MODIFY_PASSWORD_EYES = "modify_password_eyes";
		/** 修改密码-输入密码按钮 */
		public static final String MODIFY_PASSWORD_BUTTON = "modify_password_button";
		
		/** 我的个人中心-服务 */
		public static final String MY_SERVICE_BUTTON = "my_service_button";
		
		/** 我的认证-介绍按钮 */
		public static final String CERTIFICATION_INSTRODUCTION = "certification_instroduction";
		
		/** 我的认证-认证按钮 */
		public static final String CERTIFICATION_BUTTON = "certification_button";
		
		/** 我的认证 */
		public static final String MY_CERTIFICATION = "my_certification";
		
		/** 我的个人中心-意见建议 */
		public static final String MY_SUGGEST = "my_suggest";
	
		/** 预下单编辑 */
		public static final String PREEXPRESS_LIST_MODIFY = "preexpress_list_modify";
		/** 预下单搜索 */
		public static final String PREEXPRESS_LSIT_SEARCH = "preexpress_list_search";
		/** 预下单扫一扫 */
		public static final String PREEXPRESS_LIST_ZXING = "preexpress_list_zxing";
		/** 预下单删除 */
		public static final String PREEXPRESS_LIST_DEL = "preexpress_list_del";
		/** 预下单揽件 */
		public static final String PREEXPRESS_SAVE_SHUO = "preexpress_save_shuo";
		/** 启动App */
		public static final String START_APP = "start_app";
		/** 消息中心-进入消息中心 */
		public static final String MY_MESSAGE = "my_massage";
		/** 消息中心-系统消息筛选 */
		public static final String MESSAGE_SYS = "message_sys";
		/** 消息中心-活动消息筛选 */
		public static final String MESSAGE_ACTIVITY = "message_activity";
		/** 消息中心-全部消息筛选 */
		public static final String MESSAGE_ALL = "message_all";
		/** 消息中心-编辑(消息) */
		public static final String MESSAGE_EDIT = "message_edit";
		/** 消息中心-删除(消息) */
		public static final String MESSAGE_DEL = "message_del";
		/** 消息中心-已读(消息) */
		public static final String MESSAGE_READ = "message_read";
		/** 忘记密码-发送短信 */
		public static final String FORGET_PASSWORD = "forget_password";
		
		/** 优惠券-领取 */
		public static final String COUPONS_USE = "coupons_use";
		/** 优惠券-使用说明 */
		public static final String COUPONS_INFO = "coupons_info";
		/** 优惠券-过期优惠券 */
		public static final String COUPONS_OVERDUE = "coupons_overdue";
	}
}
