/*
 * Builds one root view per fragment instance from lib_base_fragment the first time it is needed
 * and returns it from every onCreateView. Content placed in the content FrameLayout during
 * onCreate therefore survives the view being destroyed and recreated. ensureRoot is the one place
 * that inflates and looks up the child views; each state method calls it first and does nothing
 * while no activity is attached. The loading and no-data layers sit over the content.
 */
package com.belrero.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.belrero_ctllib.R;

/**
 * Fragment的基类。子类在onCreate里用setBaseContentLayout放入内容，onCreateView返回同一个根布局；
 * 根布局上有加载中和无数据层
 */
public class BaseFragment extends Fragment {

	/**
	 * 刷新/加载某一页
	 */
	public interface IFragmentRefreshInterface {
		/**
		 * The grid fragment passes 1 here for a full reload.
		 */
		void load(int pageIndex);
	}

	/**
	 * 列表项点击，object为该项的数据
	 */
	public interface IFragmentOnItemClickInterface {
		void onItemClick(AdapterView<?> parent, View view, int position, long id, Object object);
	}

	protected IFragmentRefreshInterface refreshInterface;
	protected IFragmentOnItemClickInterface itemClickInterface;

	private View rootView;
	private FrameLayout flContent;
	private View llLoading;
	private View llNodata;
	private ImageView ivNodata;
	private TextView tvNodata;

	public BaseFragment() {
	}

	private boolean ensureRoot() {
		if (rootView == null) {
			if (getActivity() == null)
				return false;
			// Inflated with a null parent so the root starts unattached; onCreateView hands it to
			// the container.
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.lib_base_fragment, null);
			flContent = (FrameLayout) rootView.findViewById(R.id.lib_flContent);
			llLoading = rootView.findViewById(R.id.lib_llLoading);
			llNodata = rootView.findViewById(R.id.lib_llNodata);
			ivNodata = (ImageView) rootView.findViewById(R.id.lib_ivNodata);
			tvNodata = (TextView) rootView.findViewById(R.id.lib_tvNodata);
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ensureRoot();
		// ViewPager重建页面时，根布局可能还挂在原来的容器上
		if (rootView.getParent() instanceof ViewGroup) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/**
	 * 把布局放进内容容器，返回布局的根View
	 */
	public View setBaseContentLayout(int layoutResId) {
		ensureRoot();
		// Inflating with attachToRoot false and then calling addView gives the layout flContent's
		// LayoutParams, while still returning the layout's own root rather than flContent.
		View view = LayoutInflater.from(getActivity()).inflate(layoutResId, flContent, false);
		flContent.addView(view);
		return view;
	}

	public void setRefreshInterface(IFragmentRefreshInterface refreshInterface) {
		this.refreshInterface = refreshInterface;
	}

	public void setItemClickInterface(IFragmentOnItemClickInterface itemClickInterface) {
		this.itemClickInterface = itemClickInterface;
	}

	/**
	 * 显示加载中
	 */
	public void setLoading() {
		if (!ensureRoot())
			return;
		llNodata.setVisibility(View.GONE);
		flContent.setVisibility(View.VISIBLE);
		// The content stays visible under the loading layer.
		llLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * 结束加载，显示内容
	 */
	public void setEndLoading() {
		if (!ensureRoot())
			return;
		llLoading.setVisibility(View.GONE);
		llNodata.setVisibility(View.GONE);
		flContent.setVisibility(View.VISIBLE);
	}

	public void setLoadingNOdata() {
		setLoadingNOdata(R.drawable.base_nodata, "暂无数据", null, false);
	}

	public void setLoadingNOdata(int imageRes, String tip, View.OnClickListener listener) {
		setLoadingNOdata(imageRes, tip, listener, false);
	}

	/**
	 * 显示无数据：图片和提示，点击图片或提示执行listener。showContent为true时内容不隐藏，仍可在下面操作（如下拉刷新）
	 */
	public void setLoadingNOdata(int imageRes, String tip, View.OnClickListener listener, boolean showContent) {
		if (!ensureRoot())
			return;
		llLoading.setVisibility(View.GONE);
		ivNodata.setImageResource(imageRes);
		tvNodata.setText(tip);
		tvNodata.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
		ivNodata.setOnClickListener(listener);
		tvNodata.setOnClickListener(listener);
		// With a null listener the image and text are made non-clickable, so taps on them pass to
		// the no-data layer that holds them.
		ivNodata.setClickable(listener != null);
		tvNodata.setClickable(listener != null);
		// 内容隐藏时由无数据层接住点击，免得点到空内容上
		llNodata.setClickable(!showContent);
		// INVISIBLE, unlike GONE, keeps the content's space in the layout while it is hidden.
		flContent.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
		llNodata.setVisibility(View.VISIBLE);
	}
}
