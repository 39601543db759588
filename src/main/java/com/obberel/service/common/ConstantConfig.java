package com.obberel.service.common;

import android.os.Environment;

/**
 * Holds global debug switches, the paging size and on-device image cache paths.
 */
public class ConstantConfig {
	
	public static final boolean LOG_MODE = true;
	public static final int DEBUG_MODE = 1;
	public static final boolean TOAST_ERROR_MODE = true;
	
	public static final int PAGE_SIZE = 10; //分页加载每页显示条目数量
	
	public static final String SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath(); //gettting sd card path
	
	public static String SD_IMAGE_CACHE = SD_CARD + "/obberel/image/cache/"; //图片保存于SD卡的路径
	
	/**
	 * Built once at class load from the initial SD_IMAGE_CACHE, so reassigning that field later
	 * leaves this path unchanged.
	 */
	public static String LOADING_IMAGE_PATH = SD_IMAGE_CACHE + "loadingimage.jpeg"; 
	
}
