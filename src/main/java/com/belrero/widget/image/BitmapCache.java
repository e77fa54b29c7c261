/*
 * Two-level bitmap cache: an LruCache in memory, keyed by strings that carry the size each bitmap
 * was decoded for, and one file per key in a disk directory named through FileNameGenerator.
 * Memory entries are weighed in kilobytes against an eighth of the heap limit. Disk writes go to a
 * ".tmp" sibling first and are then renamed into place. clearCache drops a key from both levels,
 * including every memory entry whose key is the plain key or starts with it followed by "|".
 */
package com.belrero.widget.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片缓存：内存（LRU，最多用可用内存的1/8）和磁盘目录两级，磁盘文件名由FileNameGenerator生成
 */
public class BitmapCache {
	private final LruCache<String, Bitmap> memoryCache;
	private final File diskDir;

	BitmapCache(File diskDir) {
		this.diskDir = diskDir;
		// The budget is in KB: a 256 MB heap limit gives 32768 KB, so sizeOf must also return KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts at least 1 KB, so a very small bitmap still takes part of the budget.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	Bitmap getBitmapFromMemCache(String memoryKey) {
		return memoryCache.get(memoryKey);
	}

	void addBitmapToMemoryCache(String memoryKey, Bitmap bitmap) {
		if (memoryKey != null && bitmap != null)
			memoryCache.put(memoryKey, bitmap);
	}

	/**
	 * 只清内存里这个键各种尺寸的图片
	 */
	void removeFromMemory(String key) {
		// Iterates a copy of the keys, so removals do not touch the collection being walked.
		List<String> keys = new ArrayList<String>(memoryCache.snapshot().keySet());
		for (String k : keys) {
			// For key "u" this matches the plain key and sized entries such as "u|720x1280/1".
			if (k.equals(key) || k.startsWith(key + "|"))
				memoryCache.remove(k);
		}
	}

	File getDiskCacheFile(String key) {
		// Every disk lookup or write creates the directory on demand.
		if (!diskDir.exists())
			diskDir.mkdirs();
		return new File(diskDir, FileNameGenerator.generator(key));
	}

	/**
	 * 磁盘缓存里的图片，没有或解不出来时为null
	 */
	public Bitmap getBitmapFromDiskCache(String key) {
		File file = getDiskCacheFile(key);
		if (!file.exists())
			return null;
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 以PNG存入磁盘缓存，bitmap为null时不做任何事
	 */
	public void addBitmapToDiskCacheByPng(String key, Bitmap bitmap) {
		if (bitmap == null)
			return;
		File file = getDiskCacheFile(key);
		// Writing to a .tmp file and then renaming it means a half-written PNG never appears under
		// the cache name. On any failure the temp file is deleted and the previous file is left as
		// it was.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file))
				tmp.delete();
		} catch (Exception e) {
			tmp.delete();
		}
	}

	/**
	 * 清掉这个键在内存（各种尺寸）和磁盘上的缓存
	 */
	public void clearCache(String key) {
		if (key == null)
			return;
		removeFromMemory(key);
		File file = getDiskCacheFile(key);
		if (file.exists())
			file.delete();
	}
}
