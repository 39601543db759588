package com.obberel.service.libs.photopicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩：缩小尺寸并以 JPEG 重新保存为新文件
 */
public class CompressUtils {
    /**
     * Longest side of the compressed picture, in pixels.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private static CompressUtils instance;

    private CompressUtils() {
    }

    /**
     * The context is not needed; callers pass null.
     */
    public static synchronized CompressUtils getInstant(Context context) {
        if (instance == null) {
            instance = new CompressUtils();
        }
        return instance;
    }

    /**
     * Compresses the picture at path into savePath, or into a new file beside it when savePath
     * is null, and returns the new file's path. If the picture cannot be read or written, the
     * original path is returned.
     */
    public String compressBitmap(String path, String savePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Halve until the longest side fits, e.g. 4000x3000 gives a sample size of 4.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        if (savePath == null) {
            savePath = new File(path).getParent() + "/compress_" + System.currentTimeMillis() + ".jpg";
        }
        try {
            FileOutputStream out = new FileOutputStream(savePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.close();
        } catch (Exception e) {
            return path;
        } finally {
            bitmap.recycle();
        }
        return savePath;
    }
}
