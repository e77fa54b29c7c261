/*
 * An ImageView that draws a background bitmap taken from a HexagonItem, then paints over it in
 * onDraw. It adds a label near the bottom, a centred icon, and a notice icon at the top right with
 * an optional count. Each bitmap is looked up by file name through ImageUtil on every draw.
 * update() swaps the item and redraws, and doClickAnima() gives a brief press pulse.
 */
package com.belrero.zhgs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.belrero.util.ImageUtil;
import com.belrero.zhgs.R;

@SuppressLint("DrawAllocation")
public class HexagonButton extends ImageView {

	private static final String TAG = "SpecailButton";
	/**
	 * Each flag sits in its own hex digit, so they can be combined with bitwise OR.
	 */
	public static final int TEXT_ALIGN_BOTTOM = 1048576;
	public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 4096;
	public static final int TEXT_ALIGN_CENTER_VERTICAL = 256;
	public static final int TEXT_ALIGN_LEFT = 1;
	public static final int TEXT_ALIGN_RIGHT = 16;
	public static final int TEXT_ALIGN_TOP = 65536;
	private Paint paint;

	// 中心图片
	private String centerres;

	// 文本
	private String texts;

	// 通知图标
	private String noticeres;

	// 通知条数
	private int num = 0;

	public HexagonButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The XML constructor passes no item, so only the image set from attributes is drawn until
		// update() is called.
		init(null);
	}

	public HexagonButton(Context context, HexagonItem item) {
		super(context);
		init(item);
	}

	private void init(HexagonItem item) {
		paint = new Paint();
		paint.setTextSize(22);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

		if (item != null) {
			Bitmap bitmap = ImageUtil.GetBitmapByFileName(getContext(), item.getSrc());
			setImageBitmap(bitmap);
			this.centerres = item.getCenterres();
			this.texts = item.getText();
			this.noticeres = item.getRighttopres();
			this.num = item.getNum();
		}
	}

	/**
	 * item must not be null. invalidate() is needed so the new label, icons and count are painted.
	 */
	public void update(HexagonItem item) {
		Bitmap bitmap = ImageUtil.GetBitmapByFileName(getContext(), item.getSrc());
		setImageBitmap(bitmap);
		this.centerres = item.getCenterres();
		this.texts = item.getText();
		this.noticeres = item.getRighttopres();
		this.num = item.getNum();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);

		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(wSize, hSize);
		Log.i(TAG, "onMeasure()--wMode=" + wMode + ",wSize=" + wSize + ",hMode=" + hMode + ",hSize=" + hSize);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.i(TAG, "onLayout");
		super.onLayout(changed, left, top, right, bottom);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制文本
		if (texts != null && texts != "") {
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.black));
			paint.setTextSize(24);
			paint.setAntiAlias(true);
			float tw = paint.measureText(texts);
			// A new Paint is left-aligned, so x is computed to centre the text. For a 200-wide
			// view and a 60-wide label, x = 70. The baseline sits 35 above the bottom edge.
			canvas.drawText(texts, (getWidth() - tw) / 2, getHeight() - 35, paint);
		}
		//图片中心
		if (!TextUtils.isEmpty(centerres)) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			
        Matrix matrix = new Matrix();
        Bitmap centerBitmap= ImageUtil.GetBitmapByFileName(getContext(), centerres);

        // Integer halves centre the bitmap. For a 200-wide view and a 50-wide bitmap, the left
        // edge is 100 - 25 = 75.
        float bpwidth = getWidth()/2- centerBitmap.getWidth()/2;
        float bpheight = getHeight()/2- centerBitmap.getHeight()/2;

        if (texts != null) { //有文字
        	bpheight = bpheight - 10;
		}
        matrix.postTranslate(bpwidth, bpheight);
        canvas.drawBitmap(centerBitmap, matrix, paint);
		}
		//右上角
		if (!TextUtils.isEmpty(noticeres)) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        Bitmap noticeBitmap= ImageUtil.GetBitmapByFileName(getContext(), noticeres);
				// The notice bitmap sits flush right, with its bottom edge on the view's vertical
				// middle.
				matrix.postTranslate(getWidth() - noticeBitmap.getWidth(), getHeight() / 2 - noticeBitmap.getHeight());
				canvas.drawBitmap(noticeBitmap, matrix, paint);
			// A count of zero draws no number, only the icon.
			if(num!=0){
				Paint paint2 = new Paint();
				paint2.setColor(getResources().getColor(R.color.white));
				paint2.setTextSize(22);
				paint2.setAntiAlias(true);
				float tw = paint2.measureText(num+"");
				if(num<10){
					// y = (height - iconHeight)/2 + 7. For a 200-high view and a 40-high icon,
					// that is 87. Numbers of two or more digits are shifted 2 further left than
					// single digits.
					canvas.drawText(num+"",getWidth() - noticeBitmap.getWidth()+(noticeBitmap.getWidth()-tw)/2-5, (getHeight() - noticeBitmap.getHeight())/2+7, paint2);
				}else {
					canvas.drawText(num+"",getWidth() - noticeBitmap.getWidth()+(noticeBitmap.getWidth()-tw)/2-7, (getHeight() - noticeBitmap.getHeight())/2+7, paint2);
				}
				
			}
		}
	}

	/**
	 * 按钮点击动画
	 */
	public void doClickAnima() {
		float start = 1.0f;
		float end = 0.94f;
		Animation scaleAnimation = new ScaleAnimation(start, end, start, end, AnimationSet.RELATIVE_TO_SELF, 0.5f,
				AnimationSet.RELATIVE_TO_SELF, 0.5f);
		// An AnimationSet composes its children, so after the shrink to 0.94 this scale of 1/0.94
		// (about 1.0638) brings the view back to 0.94 × 1.0638 = 1.0. It starts at 100 ms, when
		// the shrink ends, and both use fillAfter so the final size holds.
		Animation endAnimation = new ScaleAnimation(start, start / end, start, start / end, AnimationSet.RELATIVE_TO_SELF, 0.5f,
				AnimationSet.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation.setDuration(100);
		scaleAnimation.setFillAfter(true);
		endAnimation.setDuration(100);
		endAnimation.setStartOffset(100);
		endAnimation.setFillAfter(true);

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scaleAnimation);
		set.addAnimation(endAnimation);
		startAnimation(set);
	}

	public String getTextString() {
		return texts;
	}

}
