/*
 * Draws one dot per page of the attached ViewPager, fills the dot at mCurrentPage, and sizes
 * itself from the page count. It observes the pager's adapter, so a change in page count triggers
 * a new measure and redraw. The highlighted page changes only through setViewPager and
 * setCurrentItem, so the caller has to pass page changes in.
 */
package com.belrero.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码：每页一个点，当前页为实心白点，其余为半透明点
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private ViewPager mViewPager;
	private int mCurrentPage;
	/**
	 * Dot radius is 3dp and the gap is 6dp, in pixels: at density 2 that is 6px and 12px.
	 */
	private final float mRadius;
	private final float mSpacing;
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PagerAdapter mObservedAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mSpacing = 6 * density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(0x88FFFFFF);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// The previous adapter is unregistered so an old pager's changes stop redrawing this view.
		if (mObservedAdapter != null)
			mObservedAdapter.unregisterDataSetObserver(mObserver);
		mObservedAdapter = view.getAdapter();
		// 页面数据异步载入后重画点数
		if (mObservedAdapter != null)
			mObservedAdapter.registerDataSetObserver(mObserver);
		mCurrentPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		mCurrentPage = item;
		// The pager is only moved when it is not already on item, so calling this from a
		// page-change callback does not set the page again.
		if (mViewPager != null && mViewPager.getCurrentItem() != item)
			mViewPager.setCurrentItem(item);
		invalidate();
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return 0;
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Content width is the dots and the gaps between them plus one pixel: three dots at
		// density 2 give 36 + 24 + 1 = 61px before padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mSpacing + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0)
			return;
		float total = count * 2 * mRadius + (count - 1) * mSpacing;
		// Centres the row of dots in the padded area; left is the first dot's centre.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}
}
