package com.obberel.service.widget;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 高斯模糊图片显示器：先把图片缩小到1/8，再横竖各做两遍均值模糊（近似高斯模糊），显示时由控件放大。
 */
public class GaussianBlurDisplayer implements BitmapDisplayer {

	private static final int SCALE = 8;
	private static final int RADIUS = 3;

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(blur(bitmap));
	}

	private static Bitmap blur(Bitmap bitmap) {
		int w = Math.max(1, bitmap.getWidth() / SCALE);
		int h = Math.max(1, bitmap.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < 2; i++) {
			// 每一遍把行模糊后转置写出，两次调用就是横、竖各模糊一次
			blurRows(pixels, temp, w, h);
			blurRows(temp, pixels, h, w);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 对in（w×h）的每一行做半径RADIUS的均值模糊，结果转置写入out（h×w）
	 */
	private static void blurRows(int[] in, int[] out, int w, int h) {
		int n = 2 * RADIUS + 1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = -RADIUS; k <= RADIUS; k++) {
					int p = in[y * w + Math.min(w - 1, Math.max(0, x + k))];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
