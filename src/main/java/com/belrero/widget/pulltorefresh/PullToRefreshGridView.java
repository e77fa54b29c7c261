/*
 * Pull-to-refresh shell around a GridView built from the same XML attributes, so column and
 * spacing settings reach the grid. A pull may start when the grid is empty, or when its first item
 * is shown with its top not above the grid's top padding. setAdapter and setOnItemClickListener
 * pass straight through to the grid.
 */
package com.belrero.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新的GridView，布局里的GridView属性（列数、间距等）交给里面的GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// 布局的id属于外壳
		gridView.setId(View.NO_ID);
		return gridView;
	}

	@Override
	protected boolean isReadyForPull() {
		GridView grid = getRefreshableView();
		if (grid.getChildCount() == 0)
			return true;
		// With a top padding of 8, a first child at top 8 allows a pull; scrolled by 1 px to top
		// 7, it does not.
		return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
