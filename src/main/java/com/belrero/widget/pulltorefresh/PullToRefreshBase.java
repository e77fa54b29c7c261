/*
 * Vertical LinearLayout that puts an inflated header above a content view supplied by the
 * subclass, hidden by negative top padding. While the subclass reports its content at the top, a
 * downward drag is intercepted and turned into a negative scrollY at half the finger distance. The
 * state passes through PULL_TO_REFRESH and RELEASE_TO_REFRESH as the pull crosses the header
 * height. Releasing past that height keeps the header open in REFRESHING and calls the listener;
 * otherwise the header animates shut. The app must call onRefreshComplete to close it, and while
 * refreshing or DISABLED the shell ignores touches.
 */
package com.belrero.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.belrero_ctllib.R;

/**
 * 下拉刷新的外壳：顶部藏着一个头部，内容到顶后再往下拉即露出头部，拉够头部高度松手就刷新。
 * setRefreshing只显示刷新中，不回调监听；只有用户拉动松手才回调onRefresh
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 不能下拉 */
		DISABLED,
		/** 从顶部下拉刷新 */
		PULL_DOWN_TO_REFRESH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private enum State {
		/**
		 * RESET and PULL_TO_REFRESH show the same header; only RELEASE_TO_REFRESH and REFRESHING
		 * change it.
		 */
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/**
	 * The finger distance is divided by this, so the header follows at half speed.
	 */
	private static final float FRICTION = 2f;

	protected T mRefreshableView;
	private View mHeader;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private int mHeaderHeight;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private final int mTouchSlop;
	private float mInitialY;
	private float mInitialX;
	private boolean mIsBeingDragged = false;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflating with this parent but without attaching gives the header this layout's params.
		mHeader = LayoutInflater.from(context).inflate(R.layout.lib_ptr_header, this, false);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.lib_pbPtr);
		mHeaderText = (TextView) mHeader.findViewById(R.id.lib_tvPtr);
		addView(mHeader);
		// Runs inside the superclass constructor, before the subclass's own field initializers, so
		// an implementation must not rely on its fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Zero height with weight 1 lets the content take all the space below the header.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// Measured unspecified to learn the header's natural height before any layout pass.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// 头部藏在上边之外，拉动时用scrollTo露出来
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
		updateHeader();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 内容是否已在顶部，可以开始下拉
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/**
	 * 显示刷新中（不回调onRefresh）
	 */
	public void setRefreshing() {
		setState(State.REFRESHING);
		// Scrolling to minus the header height shows the header fully.
		smoothScrollTo(-mHeaderHeight);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		setState(State.RESET);
		smoothScrollTo(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the gesture to the children while refreshing or disabled.
		if (mMode == Mode.DISABLED || mState == State.REFRESHING)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mInitialX = ev.getX();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			float dx = ev.getX() - mInitialX;
			// Only a mostly vertical downward move beyond the touch slop starts a pull, and only
			// while the content is at the top.
			if (dy > mTouchSlop && Math.abs(dy) > Math.abs(dx) && isReadyForPull()) {
				// Restarting from here makes the pull begin at 0 instead of jumping by the slop
				// distance.
				mInitialY = ev.getY();
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mState == State.REFRESHING)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// When no child took the down event, the shell claims it only if a pull could start.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged)
				return false;
			// Upward movement clamps to 0. With a 60 px header, a 150 px drag gives a pull of 75,
			// which is past the header, so releasing now refreshes.
			int pull = (int) (Math.max(0, event.getY() - mInitialY) / FRICTION);
			scrollTo(0, -pull);
			setState(pull >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged)
				return false;
			mIsBeingDragged = false;
			if (mState == State.RELEASE_TO_REFRESH) {
				// setRefreshing runs before the listener, so the state is already REFRESHING if
				// the listener calls onRefreshComplete at once.
				setRefreshing();
				if (mOnRefreshListener != null)
					mOnRefreshListener.onRefresh(this);
			} else {
				setState(State.RESET);
				smoothScrollTo(0);
			}
			return true;
		}
		return false;
	}

	private void setState(State state) {
		// Skips a repeated state, so each move event does not rewrite the header views.
		if (mState == state)
			return;
		mState = state;
		updateHeader();
	}

	private void updateHeader() {
		switch (mState) {
		case RELEASE_TO_REFRESH:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText("松开刷新");
			break;
		case REFRESHING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderText.setText("正在刷新…");
			break;
		default:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText("下拉刷新");
			break;
		}
	}

	private void smoothScrollTo(int y) {
		// Cancels any running animation so two animators do not fight over scrollY.
		if (mScrollAnimator != null)
			mScrollAnimator.cancel();
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(200);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}
}
