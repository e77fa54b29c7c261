/*
 * Shows one picture in a zoomable image view with a small spinner over it, loading from an address
 * through ImageViewFactory on a background task and posting the result to the main thread. Each
 * load raises loadToken, and a finished load only shows its bitmap while its token is still the
 * latest, so a reused view never shows an older address. shownUrl and shownBitmap track what is on
 * screen: they decide when the default picture replaces it, and they let setCircle redraw. A tap
 * with no click listener opens a full-screen copy in a black layer added to the window's content
 * view.
 */
package com.belrero.widget.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 显示网络图片的View：后台下载，经内存和磁盘缓存，完成后在主线程显示。
 * 里面的图片可以缩放（setScaleEnable），点击可全屏显示（setScaleEnabled，有点击监听时由监听处理）
 */
public class BelreroImageView extends FrameLayout {
	private ImageViewTouchBase imageView;
	private ProgressBar progressBar;
	private BitmapDisplayConfig config;
	private int defaultResId = 0;
	private boolean circle = false;
	/**
	 * When true, a tap that no click listener handles opens or closes the full-screen copy.
	 */
	private boolean fillScreenOnTap = true;
	/** 最近一次请求的地址和序号，旧请求的结果不再显示 */
	private String currentUrl;
	/**
	 * Raised on every load and on dispose; a background result is dropped unless its token still
	 * equals this value.
	 */
	private int loadToken = 0;
	/** 当前显示的图片来自哪个地址，调用方自己设的图片为null */
	private String shownUrl;
	/**
	 * Kept so setCircle can redraw the same bitmap with or without the round mask.
	 */
	private Bitmap shownBitmap;
	/**
	 * Black layer in the content view that holds the full-screen copy; it counts as showing only
	 * while attached.
	 */
	private View fullScreenLayer;

	public BelreroImageView(Context context) {
		super(context);
		init(context);
	}

	public BelreroImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		imageView = new ImageViewTouchBase(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		progressBar.setVisibility(View.GONE);
		// Clickable by default so taps reach performClick and can open full screen.
		setClickable(true);
		updateInnerClick();
	}

	/**
	 * 可缩放时图片自己处理触摸，单击转给本View
	 */
	private void updateInnerClick() {
		// A zoomable image view handles touches itself, so its taps are forwarded to this view's
		// click handling. Otherwise it is made not clickable and touches fall through to this
		// frame.
		if (imageView.isZoomEnabled()) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performClick();
				}
			});
		} else {
			imageView.setOnClickListener(null);
			imageView.setClickable(false);
		}
	}

	@Override
	public boolean performClick() {
		// A registered click listener wins. Only unhandled taps toggle full screen, and those
		// count as handled.
		boolean handled = super.performClick();
		if (!handled && fillScreenOnTap) {
			toggleFillScreen();
			return true;
		}
		return handled;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setConfig(BitmapDisplayConfig config) {
		this.config = config;
	}

	/**
	 * 图片能否双指缩放、双击放大
	 */
	public void setScaleEnable(boolean enable) {
		imageView.setZoomEnabled(enable);
		updateInnerClick();
	}

	/**
	 * 没有点击监听时，点击是否全屏显示
	 */
	public void setScaleEnabled(boolean enabled) {
		fillScreenOnTap = enabled;
		// Stays clickable while a click listener is set, so turning full screen off does not
		// silence that listener.
		if (!enabled && !hasOnClickListeners())
			setClickable(false);
		else if (enabled)
			setClickable(true);
	}

	public void setBaseScaleType(ImageView.ScaleType scaleType) {
		imageView.setBaseScaleType(scaleType);
	}

	/**
	 * 以圆形显示（头像）
	 */
	public void setCircle(boolean circle) {
		this.circle = circle;
		if (shownBitmap != null)
			showBitmap(shownBitmap, false);
	}

	public void setImageUrl(String url) {
		load(url, true);
	}

	/**
	 * defaultResId在加载中和加载失败时显示
	 */
	public void setImageUrl(String url, int defaultResId) {
		this.defaultResId = defaultResId;
		load(url, true);
	}

	public void setImageUrlCus(String url, BitmapDisplayConfig config) {
		this.config = config;
		load(url, true);
	}

	/**
	 * 不用缓存，重新下载（如摄像头快照）；下载失败时仍显示已缓存的图片
	 */
	public void setImageUrlNotCache(String url) {
		load(url, false);
	}

	private void load(final String url, final boolean useCache) {
		currentUrl = url;
		// Taken before the empty-address check, so an empty address also cancels a pending load.
		final int token = ++loadToken;
		if (TextUtils.isEmpty(url)) {
			progressBar.setVisibility(View.GONE);
			showDefault();
			return;
		}
		final ImageViewFactory factory = ImageViewFactory.create(getContext());
		// The config is captured now, so a setConfig during the download does not change this
		// load.
		final BitmapDisplayConfig cfg = config;
		if (useCache) {
			// A memory hit under memoryKey of the address and config shows at once, without
			// animation.
			Bitmap cached = factory.getBitmapCache().getBitmapFromMemCache(factory.memoryKey(url, cfg));
			if (cached != null) {
				progressBar.setVisibility(View.GONE);
				showBitmap(cached, false);
				shownUrl = url;
				return;
			}
		}
		// 换了地址时不再显示上一张（列表复用的行）
		if (shownUrl != null && !shownUrl.equals(url) || imageView.getDrawable() == null)
			showDefault();
		progressBar.setVisibility(View.VISIBLE);
		factory.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = factory.loadBitmap(url, cfg, useCache);
				factory.postToMain(new Runnable() {
					@Override
					public void run() {
						// A newer load or dispose happened in the meantime, so this result is
						// dropped and the spinner is left to the newer load.
						if (token != loadToken)
							return;
						progressBar.setVisibility(View.GONE);
						if (bitmap != null) {
							// Fades in unless the config turns animation off; a null config fades
							// in.
							showBitmap(bitmap, cfg == null || cfg.isHasAnimation());
							shownUrl = url;
						} else if (shownUrl == null || !shownUrl.equals(url)) {
							showDefault();
						}
					}
				});
			}
		});
	}

	private void showDefault() {
		shownBitmap = null;
		// With no default resource, the image is only cleared when it came from an address, so a
		// picture set directly through getImageView stays.
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
			shownUrl = null;
		} else if (shownUrl != null) {
			imageView.setImageDrawable(null);
			shownUrl = null;
		}
	}

	private void showBitmap(Bitmap bitmap, boolean animate) {
		shownBitmap = bitmap;
		if (circle) {
			RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
			drawable.setCircular(true);
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		if (animate) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			// A 300 ms fade from fully transparent to opaque.
			fade.setDuration(300);
			imageView.startAnimation(fade);
		}
	}

	/**
	 * 全屏显示当前图片，已全屏时关闭
	 */
	public void toggleFillScreen() {
		// Opens with currentUrl, the last requested address, which may differ from the shown one
		// while a load is pending.
		if (isFullScreen())
			removeFullScreen();
		else
			showFullScreen(currentUrl);
	}

	/**
	 * 全屏显示url的图片，已全屏时关闭
	 */
	public void toggleFillScreen(String url) {
		if (isFullScreen())
			removeFullScreen();
		else
			showFullScreen(url);
	}

	/**
	 * 返回键：有全屏图片时关闭它，否则结束页面
	 */
	public void hideFullScreen(Context context) {
		if (isFullScreen()) {
			removeFullScreen();
		} else {
			// The context is unwrapped until an Activity is found; a context without one does
			// nothing.
			Activity activity = findActivity(context);
			if (activity != null)
				activity.finish();
		}
	}

	/**
	 * 停止加载、清空图片；clearCache时同时从内存缓存里去掉这张图
	 */
	public void dispose(boolean clearCache) {
		// Raising the token makes any load still running discard its result.
		loadToken++;
		removeFullScreen();
		if (clearCache && currentUrl != null)
			ImageViewFactory.create(getContext()).getBitmapCache().removeFromMemory(currentUrl);
		imageView.setImageDrawable(null);
		shownBitmap = null;
		shownUrl = null;
	}

	private boolean isFullScreen() {
		return fullScreenLayer != null && fullScreenLayer.getParent() != null;
	}

	private void removeFullScreen() {
		if (fullScreenLayer != null && fullScreenLayer.getParent() instanceof ViewGroup)
			((ViewGroup) fullScreenLayer.getParent()).removeView(fullScreenLayer);
		fullScreenLayer = null;
	}

	private void showFullScreen(String url) {
		ViewGroup root = findFullScreenRoot();
		if (root == null)
			return;
		FrameLayout layer = new FrameLayout(getContext());
		layer.setBackgroundColor(0xFF000000);
		layer.setClickable(true);
		// The copy is a new BelreroImageView whose tap closes the layer; its own full-screen
		// toggle never runs because a listener is set.
		BelreroImageView full = new BelreroImageView(getContext());
		full.setBaseScaleType(ImageView.ScaleType.FIT_CENTER);
		full.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFullScreen();
			}
		});
		// With an address the copy loads it itself. Without one it gets a new drawable from the
		// shown drawable's constant state, if there is one.
		if (!TextUtils.isEmpty(url)) {
			full.setImageUrl(url);
		} else {
			Drawable d = imageView.getDrawable();
			if (d != null && d.getConstantState() != null)
				full.getImageView().setImageDrawable(d.getConstantState().newDrawable(getResources()));
		}
		layer.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		fullScreenLayer = layer;
	}

	private ViewGroup findFullScreenRoot() {
		View root = null;
		// While attached, the window's root view is used; before that, the decor view of the
		// Activity behind the context.
		if (getWindowToken() != null) {
			root = getRootView();
		} else {
			Activity activity = findActivity(getContext());
			if (activity != null)
				root = activity.getWindow().getDecorView();
		}
		if (root == null)
			return null;
		// The layer goes into the content frame when there is one, otherwise into the root itself.
		View content = root.findViewById(android.R.id.content);
		if (content instanceof ViewGroup)
			return (ViewGroup) content;
		return root instanceof ViewGroup ? (ViewGroup) root : null;
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity)
				return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
