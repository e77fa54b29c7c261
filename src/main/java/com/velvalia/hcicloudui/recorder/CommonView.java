/*
 * Base layout for the recorder views. The constructor paints a background image read from the
 * app's assets, and createStateDrawable builds button selectors from asset images. Subclasses
 * supply showing, hiding, updating and releasing their content.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义View抽象类
 * 
 * 提供了基本的背景加载以及View内容接口
 * <ul>
 * <li>loadBackground(Context) - 背景绘制
 * <li>createStateDrawable(Context, String, String) - 状态选择器创建
 * <li>showContent() - View内容显示 子类实现
 * <li>hideContent() - View内容隐藏 子类实现
 * <li>updateView() - View内容更新 子类实现
 * <li>releaseView() - View资源释放 子类实现
 * </ul>
 */
abstract class CommonView extends RelativeLayout {
	protected Context context;

	/**
	 * 构造方法
	 * @param context - application上下文
	 */
	public CommonView(Context context) {
		super(context);
		this.context = context;
		// A missing or unreadable asset only prints the IOException and leaves the default
		// background.
		loadBackground(context);
	}

	private void loadBackground(Context context) {
		try {
			AssetManager assetManager = context.getAssets();
			super.setBackgroundDrawable(loadDrawable(assetManager,
					"velvalia_cloud_sdk_skin_asr/dialog_bg.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据图片创建状态选择器
	 * 按压及聚焦状态使用第一张图片，其余可用状态为透明白色
	 * @param context - 视图所在上下文
	 * @param normalPic - 按压及聚焦状态的背景图片
	 * @param pressedPic - 仅被读取的图片，不用于任何状态
	 * @return 创建成功的状态选择器
	 */
	public static StateListDrawable createStateDrawable(Context context,
			String normalPic, String pressedPic) {

		StateListDrawable drawable = new StateListDrawable();
		// If either image fails to load, no state is added and an empty selector is returned.
		try {

			AssetManager assetManager = context.getAssets();

			Drawable drawable_normal = loadDrawable(assetManager, normalPic);
			loadDrawable(assetManager, pressedPic);

			// A StateListDrawable uses the first matching entry, so the transparent enabled-only
			// entry must come last or it would also match pressed and focused states.
			drawable.addState(new int[] { android.R.attr.state_pressed,
					android.R.attr.state_enabled }, drawable_normal);
			drawable.addState(new int[] { android.R.attr.state_enabled,
					android.R.attr.state_focused }, drawable_normal);
			drawable.addState(new int[] { android.R.attr.state_enabled },
					new ColorDrawable(0x00FFFFFF));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return drawable;
	}

	/** 从 assets 中读取一张图片，读取后关闭文件 */
	private static Drawable loadDrawable(AssetManager assetManager, String path) throws IOException {
		InputStream inputStream = assetManager.open(path);
		try {
			return Drawable.createFromStream(inputStream, null);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * The base class never calls these four methods itself.
	 */
	public abstract void showContent();

	public abstract void hideContent();

	public abstract void updateView();

	public abstract void releaseView();
}
