package com.belrero.zhgs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their addresses into ImageViews in the background, with a memory cache and a
 * file cache in the app's cache folder. While an image loads, and when it cannot be had, the view
 * shows the default image if one is given. A view that was handed another address in the meantime
 * (a recycled list row) keeps the newer image. Images are decoded no larger than the screen, or
 * than the view for a thumbnail; the rounded form draws the image with corners of the given radius
 * in view pixels.
 */
public class ImageLoader {

	private final LruCache<String, Bitmap> memoryCache;
	private final File cacheDir;
	private final int screenSize;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		screenSize = Math.max(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void DisplayImage(String url, ImageView imageView) {
		display(url, imageView, 0, false, 0);
	}

	/**
	 * @param isThumb decode to the size of the view rather than of the screen
	 */
	public void DisplayImage(String url, ImageView imageView, int defaultResId, boolean isThumb) {
		display(url, imageView, defaultResId, isThumb, 0);
	}

	/**
	 * @param roundPx corner radius in view pixels; half the view's width gives a circle
	 */
	public void DisplayImage(String url, ImageView imageView, int defaultResId, int roundPx) {
		display(url, imageView, defaultResId, true, roundPx);
	}

	private void display(final String url, final ImageView imageView, final int defaultResId,
			final boolean isThumb, final int roundPx) {
		final String key = url + "#" + isThumb + "#" + roundPx;
		views.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		final int viewSize = viewSize(imageView);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(url, isThumb ? viewSize : screenSize);
					if (bitmap != null && roundPx > 0) {
						bitmap = round(bitmap, roundPx, viewSize);
					}
				} catch (Exception e) {
					bitmap = null;
				}
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(views.get(imageView))) {
							return;
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						} else if (defaultResId != 0) {
							imageView.setImageResource(defaultResId);
						}
					}
				});
			}
		});
	}

	/**
	 * The view's size, or its layout size before it is laid out, or a third of the screen.
	 */
	private int viewSize(ImageView imageView) {
		int size = Math.max(imageView.getWidth(), imageView.getHeight());
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (size <= 0 && params != null) {
			size = Math.max(params.width, params.height);
		}
		return size > 0 ? size : screenSize / 3;
	}

	/**
	 * Reads the image from the file cache, downloading it there first when it is missing.
	 */
	private Bitmap load(String url, int maxSize) throws Exception {
		File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
		if (!file.exists()) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			File tmp = File.createTempFile(file.getName(), ".tmp", cacheDir);
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} catch (Exception e) {
				tmp.delete();
				throw e;
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				return null;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxSize
				&& options.outHeight / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	private Bitmap round(Bitmap bitmap, int roundPx, int viewSize) {
		float radius = roundPx * (float) Math.max(bitmap.getWidth(), bitmap.getHeight()) / viewSize;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius,
				radius, paint);
		return output;
	}
}
