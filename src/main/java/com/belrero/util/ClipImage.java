package com.belrero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes picture bytes scaled down to fit a box.
 */
public class ClipImage {

	/**
	 * The picture in data, scaled down (aspect kept) so it fits maxW x maxH; a smaller picture
	 * keeps its size. Null when data is no picture.
	 */
	public Bitmap getImageByByte(byte[] data, float maxW, float maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// decode at the largest power-of-two reduction that still covers the box
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(maxW / bitmap.getWidth(), maxH / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
