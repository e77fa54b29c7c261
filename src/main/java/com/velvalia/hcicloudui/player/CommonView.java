package com.velvalia.hcicloudui.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * 通用 View 部分
 * 
 * <p> 此部分实现将层次结构上分为上下两层：</p>
 * <p> 下层是 {@link CommonDialog}，实现部分窗口的处理。
 * 窗口部分为模拟的对话框，它主要是保存了一个主视图成员 View ，并提供了
 * <br> * {@link android.app.Dialog#show() show()}
 * <br> * {@link android.app.Dialog#dismiss() dismiss()}
 * <br> 方法的调用，视图通过 setContentView(CommonView) 设置。</p>
 * <p> 上层是 View 部分，实现部分视图效果。
 * 最上层为 {@link CommonView}，它是一个 {@code abstract} 类，不可被实例化，
 * <br> 定义了一些上下两层都会使用到的方法，也含有一些静态的基础工具方法。</p>
 * 
 */
abstract class CommonView extends RelativeLayout {
	/**
	 * 构造方法
	 * @param context 
	 */
	public CommonView(Context context) {
		// The background is loaded here, so every subclass has it before its own constructor body
		// runs.
		super(context);
		/** 在初始化时，加载背景图片 */
		loadBackground(context);
	}
	
	/** 用于恢复界面，子类必须重载 */
	public abstract void onResume();
	
	/** 用于初始化界面，子类必须重载 */
	public abstract void onStart();
	
	/** 用于暂停、停止界面，子类必须重载 */
	public abstract void onStop();
	
	/** 从 assets 中加载背景图片 */
	private void loadBackground(Context context) {
        // If the asset cannot be opened, the exception is only printed and the view keeps its
        // default background; construction still succeeds.
        try {
    		/** 打开图片文件 */
        	InputStream inputStream = context.getAssets().open("velvalia_cloud_sdk_skin_tts/dialog_bg.png");
        
    		/** 设置为系统背景 */
            try {
                super.setBackgroundDrawable(Drawable.createFromStream(inputStream, null));
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }

	/**
	 * 工具方法，供子类使用，用于快速创建按钮背景
	 * @param context
	 * @param pic1 待使用的图片位置，appearance
	 * @param pic2 待使用的图片位置，pressed
	 * @param pic3 待使用的图片位置，focused
	 * @param pic4 待使用的图片位置，window_focused
	 * @return
	 */
	public static StateListDrawable createButtonDrawable(Context context,
			String pic1, String pic2, String pic3, String pic4) {
		
		// StateListDrawable uses the first entry whose state set matches, so the order of addState
		// calls decides which picture wins. Pressed beats focused, and focused beats plain
		// enabled. The empty set goes last and matches any state, including disabled.
		StateListDrawable drawable = new StateListDrawable();
        
        // All four pictures are opened before any state is added. If one of them fails, the method
        // returns a drawable with no states at all.
        try {
    		/** 打开图片文件 */
            AssetManager assetManager = context.getAssets();
            
			Drawable appearance = loadDrawable(assetManager, pic1);
			Drawable pressed = loadDrawable(assetManager, pic2);
			Drawable focused = loadDrawable(assetManager, pic3);
			Drawable windowFocused = loadDrawable(assetManager, pic4);
			
	        /** 按钮点亮时的资源（先判断按下） */
	        drawable.addState(new int[] {
	        		android.R.attr.state_pressed,
	        		android.R.attr.state_enabled}, pressed);
			
	        /** 按钮处于可用状态（若获得焦点，添加焦点） */
	        drawable.addState(new int[] {
	        		android.R.attr.state_enabled, 
	        		android.R.attr.state_focused}, focused);
	        
	        /** 按钮处于可用状态（其他情况） */
	        drawable.addState(new int[] {
	        		android.R.attr.state_enabled}, appearance);
	        
	        /** 按钮处于获得焦点状态 */
	        drawable.addState(new int[] {
	        		android.R.attr.state_focused}, focused);
	        
	        /** 按钮处于获得窗口焦点状态 */
	        drawable.addState(new int[] {
	        		android.R.attr.state_window_focused}, windowFocused);
	        
	        /** 按钮处于不可用状态 */
	        drawable.addState(new int[] {}, appearance);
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
}
