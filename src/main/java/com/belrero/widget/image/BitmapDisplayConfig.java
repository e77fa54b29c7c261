/*
 * Settings for one image load: a target decode width and height, where 0 or less means the screen
 * size, an extra downscale factor kept at 1 or more, and a fade-in flag that is on by default.
 */
package com.belrero.widget.image;

/**
 * 图片显示的设置：解码的目标宽高（0表示按屏幕大小）、再缩小的倍数、出现时是否淡入
 */
public class BitmapDisplayConfig {
	private int bitmapWidth;
	private int bitmapHeight;
	private int scale = 1;
	private boolean hasAnimation = true;

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public int getScale() {
		return scale;
	}

	/**
	 * 显示的图片大小：解码时再缩小为1/scale（2即长宽各一半）
	 */
	public void setScale(int scale) {
		// Values below 1, including 0 and negatives, become 1.
		this.scale = scale < 1 ? 1 : scale;
	}

	public boolean isHasAnimation() {
		return hasAnimation;
	}

	public void setHasAnimation(boolean hasAnimation) {
		this.hasAnimation = hasAnimation;
	}
}
