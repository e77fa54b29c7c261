/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: the image of a marker, taken
 * from an app resource and decoded when the map first draws it.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** The decoded image; XML drawables are drawn into a bitmap of their intrinsic size. Null if unreadable. */
	synchronized Bitmap getBitmap(Resources res) {
		if (bitmap == null) {
			try {
				bitmap = BitmapFactory.decodeResource(res, resId);
				if (bitmap == null) {
					Drawable d = res.getDrawable(resId);
					int side = Math.round(24 * res.getDisplayMetrics().density);
					int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : side;
					int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : side;
					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					d.setBounds(0, 0, w, h);
					d.draw(new Canvas(bitmap));
				}
			} catch (Resources.NotFoundException e) {
				return null;
			}
		}
		return bitmap;
	}
}
