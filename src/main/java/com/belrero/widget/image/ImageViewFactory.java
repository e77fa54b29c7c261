/*
 * App-wide core of image loading, built once by create, that holds one BitmapCache, a pool of
 * three daemon worker threads and a main-thread Handler. Callers run loadBitmap on the pool
 * through execute and hand the results back with postToMain. loadBitmap fills the disk cache by
 * downloading, decodes at a power-of-two sample chosen from the target size, and stores the bitmap
 * under memoryKey. That key combines URL, target size and scale, so several sizes of one image can
 * be cached side by side.
 */
package com.belrero.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载的公共部分（整个应用一份）：缓存、后台线程池，以及下载、存盘、按大小解码
 */
public class ImageViewFactory {
	private static ImageViewFactory instance;

	private final Context appContext;
	private final BitmapCache bitmapCache;
	private final ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageViewFactory(Context context) {
		// Keeps the application context when there is one, so the shared instance does not hold a
		// single screen's context.
		this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.bitmapCache = new BitmapCache(new File(appContext.getCacheDir(), "belrero_images"));
		this.executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "belrero-image");
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * The first caller's context fixes the cache directory, and later contexts are ignored.
	 */
	public static synchronized ImageViewFactory create(Context context) {
		if (instance == null)
			instance = new ImageViewFactory(context);
		return instance;
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	void execute(Runnable task) {
		executor.execute(task);
	}

	void postToMain(Runnable task) {
		mainHandler.post(task);
	}

	String memoryKey(String url, BitmapDisplayConfig config) {
		int[] size = targetSize(config);
		// With no config on a 720x1280 screen the key is "url|720x1280/1". Screen-based sizes come
		// from the current display metrics, so a rotation gives a different key.
		return url + "|" + size[0] + "x" + size[1] + "/" + (config == null ? 1 : config.getScale());
	}

	private int[] targetSize(BitmapDisplayConfig config) {
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		int w = config != null && config.getBitmapWidth() > 0 ? config.getBitmapWidth() : dm.widthPixels;
		int h = config != null && config.getBitmapHeight() > 0 ? config.getBitmapHeight() : dm.heightPixels;
		return new int[] { Math.max(1, w), Math.max(1, h) };
	}

	/**
	 * 在后台线程调用：useCache时先用磁盘缓存，否则（或没有缓存时）下载并存盘，再按设置的大小解码并放入内存缓存。
	 * 下载失败时用已有的磁盘缓存，都没有则返回null
	 */
	Bitmap loadBitmap(String url, BitmapDisplayConfig config, boolean useCache) {
		File file = bitmapCache.getDiskCacheFile(url);
		if (!useCache || !file.exists()) {
			// The thread id in the temp name stops two workers loading the same URL from writing
			// into one file.
			File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			boolean ok = false;
			try {
				OutputStream out = new FileOutputStream(tmp);
				try {
					ok = new SimpleHttpDownloader().downloadToLocalStreamByUrl(url, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				ok = false;
			}
			// Only a complete download replaces the cached file. On failure any old file stays and
			// is decoded below.
			if (ok) {
				file.delete();
				if (!tmp.renameTo(file))
					tmp.delete();
			} else {
				tmp.delete();
			}
			if (!file.exists())
				return null;
		}
		int[] size = targetSize(config);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		if (options.outWidth > 0 && options.outHeight > 0) {
			// Doubles the sample while the image halved once more still covers the target in both
			// dimensions. For a 4000x3000 image and a 500x500 target it stops at 4, because 4000/8
			// is 500 but 3000/8 is 375.
			while (options.outWidth / (sample * 2) >= size[0] && options.outHeight / (sample * 2) >= size[1]) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		// The config's scale multiplies the sample, so a scale of 2 halves each side once more.
		options.inSampleSize = sample * (config == null ? 1 : config.getScale());
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap != null)
			bitmapCache.addBitmapToMemoryCache(memoryKey(url, config), bitmap);
		return bitmap;
	}
}
