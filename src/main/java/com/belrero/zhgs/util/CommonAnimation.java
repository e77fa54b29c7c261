/*
 * Static helpers that slide a view with TranslateAnimation, either vertically between its own
 * height and 70% of the screen height or horizontally by one parent width. Each animation keeps
 * its end position through fillAfter and runs for the given duration in milliseconds. The
 * horizontal variants without a listener clear the animation when it ends and set new
 * RelativeLayout params of width 200 px and full parent height; LeftOUT also hides the view. The
 * overloads that take a listener do none of this and leave the end handling to the caller.
 */
package com.belrero.zhgs.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.belrero.util.DensityHelper;

public class CommonAnimation {
	/**
	 * The Y offsets are absolute pixels. For a screen 1920 px high and a view 300 px high, the
	 * slide starts 1344 px below the layout position and ends 300 px below it.
	 */
	public static void startAnimationUpIN(final View view, int duration) {
		Animation animation = new TranslateAnimation(0.0f, 0.0f,
				(float) (DensityHelper.getScreenHeight(view.getContext()) * 0.7),
				view.getHeight());
		// 设置监听
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// Only the drawing is held at the final offset; the view's layout position itself does not
		// change.
		animation.setFillAfter(true);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * This is the reverse of startAnimationUpIN. With the same numbers it moves from 300 px down
	 * to 1344 px below the layout position and stays there.
	 */
	public static void startAnimationDownOUT(final View view, int duration) {
		Animation animation = new TranslateAnimation(0.0f, 0.0f,
				view.getHeight(),
				(float) (DensityHelper.getScreenHeight(view.getContext()) * 0.7));
		// 设置监听
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		animation.setFillAfter(true);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	public static void startAnimationRightIN(final View view, int duration) {
		// Starts one parent width to the left (-1.0 of parent) and ends in place. Y does not
		// change. A view hidden by startAnimationLeftOUT is shown again.
		view.setVisibility(View.VISIBLE);
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// 设置监听
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				//清除动画并重新设置布局
				view.clearAnimation();
				// The new params replace any layout rules or margins the previous params carried.
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				 200, RelativeLayout.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(lParams);
			}
		});
		animation.setFillAfter(true);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}
	/**
	 * Unlike the two-argument version, this does not make the view visible and does no clean-up
	 * when the slide ends. A view left GONE by startAnimationLeftOUT stays hidden unless the
	 * caller shows it.
	 */
	public static void startAnimationRightIN(final View view, int duration,Animation.AnimationListener animationListener) {
		// For a parent 1080 px wide, the slide starts at x = -1080 and ends at 0.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// 设置监听
		animation.setAnimationListener(animationListener);
		
		animation.setFillAfter(true);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	public static void startAnimationLeftOUT(final View view, int duration) {
		// Ends one parent width to the left. On end, clearAnimation drops the filled position, so
		// the view is hidden to stay out of sight.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// 设置监听
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				//清除动画并重新设置布局
				view.clearAnimation();
				// These are the same fixed 200 px width params that startAnimationRightIN sets.
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				 200, RelativeLayout.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(lParams);
				view.setVisibility(View.GONE);
			}
		});
		animation.setFillAfter(true);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}
	/**
	 * Here the view is neither cleared nor hidden at the end. Because of fillAfter it stays drawn
	 * one parent width to the left until the caller's listener acts.
	 */
	public static void startAnimationLeftOUT(final View view, int duration,Animation.AnimationListener animationListener) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// 设置监听
		animation.setAnimationListener(animationListener);
		animation.setFillAfter(true);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}
}
