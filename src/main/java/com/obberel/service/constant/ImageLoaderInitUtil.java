/*
 * Sets up the process-wide Universal Image Loader once, with a small weak memory cache, an LRU
 * disk cache and a downloader with timeouts. It also builds display options for plain or rounded,
 * circular and blurred images. initImageDefault must run before any image is shown through
 * ImageLoader, and its isInited guard makes later calls do nothing. All three option builders
 * share one rule: an icon ID of zero or below leaves that placeholder unset. All three cache
 * images in memory and on disk.
 */
package com.obberel.service.constant;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.obberel.service.widget.CircleBitmapDisplayer;
import com.obberel.service.widget.GaussianBlurDisplayer;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.EBean;

@EBean
public class ImageLoaderInitUtil {
	/**
	 * Stays null until initImageLoaderCache runs, and nothing else in this class reads it.
	 */
	private String baseDirPath = null;
	private String cacheDirName = "xcs/cache";

	private File initImageLoaderCache() {
		// The cache folder is the root of external storage plus xcs/cache, made on the first call
		// if it does not exist.
		baseDirPath = Environment.getExternalStorageDirectory()
				+ File.separator + cacheDirName;
		File file = new File(baseDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 初始化  ImageLoader
	 */
	public void initImageDefault(Context context) {
		// ImageLoader is a singleton, so the configuration below is applied only on the first
		// call, and later calls with another context change nothing.
		if(!ImageLoader.getInstance().isInited()){
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			// Decoded images kept in memory are limited to 480 by 800 pixels.
			builder.memoryCacheExtraOptions(480, 800);
			builder.threadPoolSize(3);
			// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3.
			builder.threadPriority(Thread.NORM_PRIORITY - 2);
			builder.memoryCache(new WeakMemoryCache());
			// 3 * 1024 * 1024 = 3,145,728 bytes.
			builder.memoryCacheSize(3 * 1024 * 1024);
			// 缓存文件的最大值为 100 Mb 
			builder.diskCacheSize(100 * 1024 * 1024);
			builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
			// LIFO serves the newest request first, so the last views asked for load before older
			// queued ones.
			builder.tasksProcessingOrder(QueueProcessingType.LIFO);
			builder.diskCacheFileCount(500);
			try {
				// The cache in xcs/cache keeps the 100 MB, 500-file and MD5-name settings above.
				builder.diskCache(new LruDiscCache(initImageLoaderCache(), null, new Md5FileNameGenerator(), 100 * 1024 * 1024, 500));
			} catch (IOException e) {
				// On failure only the stack trace is printed, and the configuration is built
				// without this disk cache object.
				e.printStackTrace();
			}
			builder.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
			// The timeouts are in milliseconds: 5,000 to connect and 15,000 to read.
			builder.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 15 * 1000));
			ImageLoader.getInstance().init(builder.build());
		}
	}

	/**
	 * 设置DisplayImageOption属性
	 * @param loadingIcon 图片加载图标
	 * @param failIcon 图片加载失败的图标
	 * @param errorIcon 加载为空图标
	 * @param isRoundRect 是否圆角图片
	 */
	public static DisplayImageOptions getDisplayImageOptions(int loadingIcon,int failIcon, int errorIcon, boolean isRoundRect) {
		//设置DisplayImageOption属性
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// A resource ID of 0 means no placeholder, so callers can pass 0 for any icon they don't
		// want.
		if(loadingIcon > 0){
			builder.showImageOnLoading(loadingIcon);
		}
		if(failIcon > 0){
			builder.showImageOnFail(failIcon);
		}
		if(errorIcon > 0){
			builder.showImageForEmptyUri(errorIcon);
		}
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		//调用这个方法后， ImageLoader会尝试保留图片的EXIF信息 
		builder.considerExifParams(true);
		// ，在开始加载之前是否重置 ImageView，设置在图片的加载准备过程中显示那个预备的图片
		builder.resetViewBeforeLoading(true);
		// When isRoundRect is false, no displayer is set, so the builder's default displayer is
		// used.
		if(isRoundRect){
			//是否圆角图片 圆角弧度为 5像素
			builder.displayer(new RoundedBitmapDisplayer(5));
		}
		return builder.build();
	}
	
	/**
	 * 设置DisplayImageOption属性
	 * @param loadingIcon 图片加载图标
	 * @param failIcon 图片加载失败的图标
	 * @param errorIcon 加载为空图标
	 * @param isCircle 是否圆形图片
	 */
	public static DisplayImageOptions getCircleDisplayImageOptions(int loadingIcon,int failIcon, int errorIcon, boolean isCircle) {
		//设置DisplayImageOption属性
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		if(loadingIcon > 0){
			builder.showImageOnLoading(loadingIcon);
		}
		if(failIcon > 0){
			builder.showImageOnFail(failIcon);
		}
		if(errorIcon > 0){
			builder.showImageForEmptyUri(errorIcon);
		}
		builder.cacheInMemory(true);  
		builder.cacheOnDisk(true);  
		//调用这个方法后，imageloader会尝试保留图片的EXIF元数据
		builder.considerExifParams(true);
		// ，在开始加载之前是否重置ImageView，设置在图片的加载准备过程中显示那个预备的图片
		builder.resetViewBeforeLoading(false);
		// The circle displayer is applied only when isCircle is true; otherwise these options
		// differ from a plain image only in keeping the old image while loading.
		if(isCircle){
			//是否圆形图片
			builder.displayer(new CircleBitmapDisplayer());
		}
		return builder.build();
	}
	
	/**
	 * 设置DisplayImageOption属性
	 * @param loadingIcon 图片加载图标
	 * @param failIcon 图片加载失败的图标
	 * @param errorIcon 加载为空图标
	 */
	public static DisplayImageOptions getGusImageOptions(int loadingIcon,int failIcon, int errorIcon) {
		//设置DisplayImageOption属性
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		if(loadingIcon > 0){
			builder.showImageOnLoading(loadingIcon);
		}
		if(failIcon > 0){
			builder.showImageOnFail(failIcon);
		}
		if(errorIcon > 0){
			builder.showImageForEmptyUri(errorIcon);
		}
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		//调用这个方法后，imageloader会尝试保留图片的EXIF元数据
		builder.considerExifParams(true);
		// ，在开始加载之前是否重置ImageView，设置在图片的加载准备过程中显示那个预备的图片
		builder.resetViewBeforeLoading(false);
		//高斯模糊图片
		builder.displayer(new GaussianBlurDisplayer());
		return builder.build();
	}
	
}
