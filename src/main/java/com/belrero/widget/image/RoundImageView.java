/*
 * Clips all of ImageView's drawing to the circle inscribed in the view, centred, with a radius of
 * half the shorter side. A 100x60 view shows a circle of radius 30 centred at (50, 30).
 */
package com.belrero.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的图片（头像）：按View的内切圆裁剪
 */
public class RoundImageView extends ImageView {
	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		clipPath.reset();
		clipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// Saving before the clip and restoring after super.onDraw confines the clip to the image
		// drawing.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
