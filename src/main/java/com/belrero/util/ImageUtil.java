package com.belrero.util;

import java.io.ByteArrayOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps from the app's drawables by name, and bitmaps to bytes.
 */
public class ImageUtil {

	/**
	 * The drawable called name (without extension, e.g. "g60") as a Bitmap; null when the app
	 * has no such drawable or it is no bitmap.
	 */
	public static Bitmap GetBitmapByFileName(Context context, String name) {
		if (name == null) {
			return null;
		}
		int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (resId == 0) {
			return null;
		}
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * The bitmap as PNG bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
