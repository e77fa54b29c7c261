/*
 * Shows a ListView whose rows are grouped by the adapter's header ids, with a header drawn above
 * each group's first row and the current group's header pinned at the top. The inner list gets an
 * AdapterWrapper that puts the inline header into each row's WrapperView. Every scroll calls
 * updateStickyHeader, which builds or reuses a second header view laid over the list, hides it
 * while the inline header is whole on screen, and shifts it up as the next group's header reaches
 * it. Header clicks from both places go to one listener, and currentlySticky tells them apart.
 */
package com.belrero.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组头可吸顶的列表：每组第一项上方显示组头，滚动时当前组的组头固定在顶部，下一组的组头把它顶上去
 */
public class StickyListHeadersListView extends FrameLayout {

	/**
	 * Gets the tapped header view, the position of the first row of its group, that group's header
	 * id, and true only for the pinned copy.
	 */
	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	/**
	 * Added to this frame first, so the pinned header added later draws above it.
	 */
	private final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private AdapterWrapper mWrapper;
	private OnHeaderClickListener mOnHeaderClickListener;
	/**
	 * The pinned header and the id of the group it shows are both null while nothing is pinned,
	 * and a null id makes the next scroll build a header.
	 */
	private View mStickyHeader;
	private Long mStickyHeaderId;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built with the same attributes, so list attributes written in the layout XML reach the
		// inner ListView.
		mList = new ListView(context, attrs);
		// 布局的id属于外壳
		mList.setId(View.NO_ID);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Every scroll report recomputes the pinned header from the first visible
				// position.
				updateStickyHeader(firstVisibleItem);
			}
		});
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		// A null adapter leaves the list empty, and later scrolls then clear the pinned header
		// because mAdapter is null.
		mWrapper = adapter == null ? null : new AdapterWrapper(adapter);
		// The old pinned header came from the previous adapter, so it is dropped and the next
		// scroll builds one from the new data.
		clearStickyHeader();
		mList.setAdapter(mWrapper);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	private boolean isFirstOfSection(int position) {
		// Groups are runs of neighbouring positions with equal header ids: with ids 5,5,7,
		// positions 0 and 2 start groups. The position must be below the count.
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	private void clearStickyHeader() {
		if (mStickyHeader != null)
			removeView(mStickyHeader);
		mStickyHeader = null;
		mStickyHeaderId = null;
	}

	private void updateStickyHeader(int firstVisibleItem) {
		// With no rows, or a first visible position at or past the count, nothing is pinned.
		if (mAdapter == null || mAdapter.getCount() == 0 || firstVisibleItem >= mAdapter.getCount()) {
			clearStickyHeader();
			return;
		}
		final long headerId = mAdapter.getHeaderId(firstVisibleItem);
		// The header view is only rebuilt when the first visible row belongs to a different group
		// than the pinned one.
		if (mStickyHeaderId == null || mStickyHeaderId != headerId) {
			int sectionStart = firstVisibleItem;
			// Walks back to the group's first row so the pinned header and its click position
			// match the inline header: with ids 5,5,5 and first visible 2, this gives 0.
			while (sectionStart > 0 && mAdapter.getHeaderId(sectionStart - 1) == headerId)
				sectionStart--;
			View old = mStickyHeader;
			// The current pinned view is handed in for reuse, and when the adapter returns it
			// again it stays in place instead of being re-added.
			View header = mAdapter.getHeaderView(sectionStart, old, this);
			if (header != old) {
				if (old != null)
					removeView(old);
				addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			mStickyHeader = header;
			mStickyHeaderId = headerId;
			final int position = sectionStart;
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnHeaderClickListener != null)
						mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, position, headerId, true);
				}
			});
		}
		// 第一个可见项的组头还在屏幕里时不用吸顶的组头
		View first = mList.getChildAt(0);
		// The pinned copy is made invisible, keeping its size, while the first visible row starts
		// a group and its top is not scrolled above the list, because the inline header is then
		// fully shown.
		boolean inlineVisible = first != null && isFirstOfSection(firstVisibleItem) && first.getTop() >= 0;
		mStickyHeader.setVisibility(inlineVisible ? View.INVISIBLE : View.VISIBLE);
		// 下一组的组头顶上来时把吸顶的组头往上推
		int stickyHeight = mStickyHeader.getHeight();
		float offset = 0;
		// Finds the first visible row below the top one that starts a group. If its top is above
		// the pinned header's bottom, the header moves up by the overlap: height 40 and top 25
		// give -15.
		for (int i = 1; i < mList.getChildCount(); i++) {
			int position = firstVisibleItem + i;
			if (position < mAdapter.getCount() && isFirstOfSection(position)) {
				int top = mList.getChildAt(i).getTop();
				if (top < stickyHeight)
					offset = top - stickyHeight;
				break;
			}
		}
		// Set to 0 when no next group is close, so a header pushed up earlier slides back.
		mStickyHeader.setTranslationY(offset);
	}

	/**
	 * 每一项外面包一层：组的第一项上方放组头
	 */
	private class AdapterWrapper extends BaseAdapter {
		private final StickyListHeadersAdapter inner;

		AdapterWrapper(StickyListHeadersAdapter inner) {
			this.inner = inner;
		}

		/**
		 * Observers are registered on the wrapped adapter, so its change notices reach the
		 * ListView directly.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			// View types pass through unchanged, so a recycled WrapperView of a type holds an item
			// view of that same type.
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and its item and header are offered back to the adapter as
			// convert views; anything else gets a new wrapper.
			WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
					: new WrapperView(getContext());
			View item = inner.getView(position, wrapper.item, wrapper);
			wrapper.setItem(item);
			// Only a group's first row shows a header. Other rows keep any reused header but set
			// it GONE, so it takes no space.
			if (isFirstOfSection(position)) {
				View header = inner.getHeaderView(position, wrapper.header, wrapper);
				wrapper.setHeader(header);
				final long headerId = inner.getHeaderId(position);
				// Inline header clicks report currentlySticky as false.
				header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnHeaderClickListener != null)
							mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, position,
									headerId, false);
					}
				});
			} else if (wrapper.header != null) {
				wrapper.header.setVisibility(View.GONE);
			}
			return wrapper;
		}
	}

	/**
	 * Vertical row with an optional header at index 0 above the item. The header and item fields
	 * remember the current children so a recycled row can hand them back to the adapter.
	 */
	private static class WrapperView extends LinearLayout {
		View header;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void setHeader(View view) {
			if (view != header) {
				if (header != null)
					removeView(header);
				// A view still attached elsewhere, such as one the adapter reused from another
				// row, is detached first because a view can have only one parent.
				if (view.getParent() instanceof ViewGroup)
					((ViewGroup) view.getParent()).removeView(view);
				addView(view, 0);
				header = view;
			}
			header.setVisibility(View.VISIBLE);
		}

		void setItem(View view) {
			if (view != item) {
				if (item != null)
					removeView(item);
				if (view.getParent() instanceof ViewGroup)
					((ViewGroup) view.getParent()).removeView(view);
				addView(view);
				item = view;
			}
		}
	}
}
