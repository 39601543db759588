package com.obberel.service.constant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.obberel.service.common.ConstantConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads an image off the main thread and saves it as a JPEG file. Each task keeps the URI,
 * folder and name of its own loadImg call.
 */
public class DownloadimgUtil {
	private String imageUri;
	private String path;
	private String savePath;
	private String imgName;
	private static DownloadimgUtil instance;
	private Context context;

	public DownloadimgUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static DownloadimgUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (DownloadimgUtil.class) {
				instance = new DownloadimgUtil(context);
			}
		}
		return instance;
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUri
	 *            图片地址
	 * @param savePath
	 *            保存图片的路径
	 * @param imgName
	 *            保存图片的名称
	 */
	public void loadImg(String imageUri, String savePath, String imgName) {
		// The task copies these fields when it is made, so a second loadImg call does not change
		// the URI, folder and name the earlier task uses.
		this.imageUri = imageUri;
		this.savePath = savePath;
		this.imgName = imgName;
		DownloadImgTask downloadTask = new DownloadImgTask();
		downloadTask.execute(null, null);
	}

	// 异步获取网络图片并保存图片
	class DownloadImgTask extends AsyncTask<Void, Integer, Integer> {
		private String imageUri = DownloadimgUtil.this.imageUri;
		private String savePath = DownloadimgUtil.this.savePath;
		private String imgName = DownloadimgUtil.this.imgName;
		private String path;

		// 准备执行
		@Override
		protected void onPreExecute() {
		}

		// 正在执行
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				URL url = new URL(imageUri);
				InputStream is = url.openStream();
				// decodeStream returns null when the data is not a decodable image. save then
				// throws inside its own try and returns an empty path.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				try {
					// The file name is imgName plus ".jpg", so "logo" is saved as "logo.jpg".
					path = DownloadimgUtil.save(bitmap, imgName + ".jpg",
							savePath);
				} catch (Exception e) {
					Log.e("download", "保存图片失败");
				}
				is.close();
			} catch (MalformedURLException e) {
				Log.e("download", "图片下载异常");
			} catch (IOException e) {
				Log.e("download", "图片下载异常");
			}
			// The result is always null. The saved path is left only in the task's path field.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		// 返回结果
		@Override
		protected void onPostExecute(Integer result) {
			// 通知界面图片保存的位置
			if (!TextUtils.isEmpty(path)) {
				context.sendBroadcast(new Intent(ConstantHelperUtil.Action.DOWNLOAD_IMG).putExtra("path", path));
			}
		}

	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 50 and writes it to savePath/filename. Returns the
	 * file's path, or "" if any step throws.
	 */
	public static String save(Bitmap bm, String filename,String savePath) {
		FileOutputStream fos = null;    
		BufferedOutputStream bos = null;    
		ByteArrayOutputStream baos = null;   
		String path ="";
		try {
			baos = new ByteArrayOutputStream();   
			bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);   
			byte[] bytes = baos.toByteArray();
		    
			// A null or empty savePath falls back to mtcs/image under ConstantConfig.SD_CARD.
			if(TextUtils.isEmpty(savePath)){
    			savePath = ConstantConfig.SD_CARD + "/mtcs/image";
    		}
			
		    File fileFolder = new File(savePath);   
		    if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录     
		        fileFolder.mkdirs();   
		    }   
			File file = new File(savePath,filename);    
			// Removes any earlier file of the same name so the new image replaces it.
			file.delete();    
			if (!file.exists()) {    
				file.createNewFile();   
			}    
			fos = new FileOutputStream(file);    
			bos = new BufferedOutputStream(fos);    
			bos.write(bytes);    
			path = file.getPath();
		} catch (Exception e) {    
			  e.printStackTrace();    
		} finally{  
			// Each stream is closed in its own try, so a failing close does not skip the others.
			if(baos != null){
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(bos != null){
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}  
		return path;
	}
}
