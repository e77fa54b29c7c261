/*
 * Children get touches as usual. A touch none of them consumes returns false here and goes on to
 * the views below this layer.
 */
package com.belrero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 浮在页面内容之上的层（浮动菜单）：只有落在可见子View上的触摸由它处理，其余的交给下面的内容
 */
public class SpecialFrameLayout extends FrameLayout {

	public SpecialFrameLayout(Context context) {
		super(context);
	}

	public SpecialFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 没有子View接住的触摸不消费，事件继续传给下层的内容
		return false;
	}
}
