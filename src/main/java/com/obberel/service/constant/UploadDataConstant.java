package com.obberel.service.constant;

/**
 * 此类针对于用户行为统计
 *
 */
public class UploadDataConstant {
	
	/**
	 * 上传数据的key
	 */
	public static String UPLOAD_USERACTION = "UPLOAD_USERACTION";
	
	/**
	 * 启动app
	 */
	public static final int APP_START = 1;
	
	/**
	 * 切换到后台
	 */
	public static final int GOTO_BACKGROUND = 2;
	
	/**
	 * 切换到前台
	 */
	public static final int GOTO_FORGROUND = 3;
	
	/**
	 * 退出应用
	 */
	public static final int APP_EXIT = 4;
	
	/**
	 * 社区公告详情
	 */
	public static final int GOTO_BLOCKNOTICEDETAIL = 5;
	
	/**
	 * 监听到开启极光
	 */
	public static final int OPEN_JPUSH = 6;
}
