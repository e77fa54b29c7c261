package com.belrero.zhgs.widget;

import android.graphics.PointF;

/**
 * A two-dimensional vector, such as the span between two fingers.
 */
public class Vector2D extends PointF {

	public Vector2D() {
		super();
	}
}
