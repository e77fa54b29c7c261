// Stand-in for the android-wheel widget's WheelView: a vertical picker showing five items of its
// adapter around the current one. Dragging and flinging turn it; when it stops it settles on the
// nearest item. Each change of the current item (by code or while turning) goes to the changing
// listeners. Cyclic wheels wrap around at the ends.
package com.androidwheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	private View itemView;
	private int currentItem = 0;
	private boolean cyclic = false;
	/** How far the items are moved down from where the current item is centred, in pixels. */
	private int scrollOffset = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final GestureDetector gestures;
	private final Scroller scroller;
	private int lastScrollY;
	private final Paint linePaint = new Paint();
	private final Paint shadePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7fffffff, 0x7fffffff);
				invalidate();
				return true;
			}
		});
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
		shadePaint.setColor(0x99ffffff);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		itemView = null;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes wrap on a cyclic wheel and are ignored on others. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		scroller.forceFinished(true);
		scrollOffset = 0;
		changeItem(index);
		invalidate();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	private View itemView(int index) {
		itemView = adapter.getItem(index, itemView);
		return itemView;
	}

	private int itemHeight() {
		if (itemsCount() == 0) {
			return 0;
		}
		View v = itemView(0);
		v.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return Math.max(v.getMeasuredHeight(), 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < itemsCount(); i++) {
			View v = itemView(i);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(width, v.getMeasuredWidth());
			height = Math.max(height, v.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		int h = itemHeight();
		if (count == 0) {
			return;
		}
		int width = getWidth();
		int centerTop = (getHeight() - h) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View v = itemView(index);
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(0, centerTop + i * h + scrollOffset);
			v.draw(canvas);
			canvas.restore();
		}
		// items away from the centre are faded; the current one sits between two lines
		canvas.drawRect(0, 0, width, centerTop, shadePaint);
		canvas.drawRect(0, centerTop + h, width, getHeight(), shadePaint);
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		gestures.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	/** Settles on the nearest item. */
	private void justify() {
		if (scrollOffset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -scrollOffset, 300);
			invalidate();
		}
	}

	/** Moves the items down by dy pixels (up when negative), changing the current item on the way. */
	private void scrollBy(int dy) {
		int count = itemsCount();
		int h = itemHeight();
		if (count == 0 || dy == 0) {
			return;
		}
		// position of the centre line along the whole list, in pixels
		int position = currentItem * h - scrollOffset - dy;
		if (!cyclic) {
			int max = (count - 1) * h;
			if (position < 0 || position > max) {
				scroller.forceFinished(true);
				position = Math.max(0, Math.min(max, position));
			}
		}
		int item = Math.floorDiv(position + h / 2, h);
		scrollOffset = item * h - position;
		if (cyclic) {
			item = ((item % count) + count) % count;
		}
		changeItem(item);
		invalidate();
	}
}
