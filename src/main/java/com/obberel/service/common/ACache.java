/*
 * Stores one serialized object per key as a file under the app cache directory, behind one shared
 * instance. put writes the object with Java serialization, getAsObject reads it back, and remove
 * and clear delete files. Failures are printed and turned into null or ignored, never thrown.
 */
package com.obberel.service.common;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据缓存：每个键一个文件，对象序列化后存放在应用的缓存目录中，应用重启后仍可读取
 */
public class ACache {

	private static ACache instance;
	private final File cacheDir;

	/**
	 * The first caller's context fixes the directory, and later contexts are ignored. synchronized
	 * keeps two threads from creating two instances.
	 */
	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		// The mkdirs result is ignored, and an existing directory is kept as is.
		cacheDir.mkdirs();
	}

	/** 键可以是任意文本（包括空串），文件名取其哈希值 */
	private File getFile(String key) {
		// For example, key "a" has hash 97 and is stored in file "97".
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(getFile(key)));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 没有缓存或读取失败时返回null */
	public Object getAsObject(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public boolean remove(String key) {
		// Returns false when no file exists for the key.
		return getFile(key).delete();
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
