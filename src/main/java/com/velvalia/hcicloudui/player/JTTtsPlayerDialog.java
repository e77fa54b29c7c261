package com.velvalia.hcicloudui.player;

import android.content.Context;

/**
 * 灵云语音合成 Dialog 窗口
 * @see JTTtsPlayerView
 * <p>
 * 灵云语音合成对话窗口，显示合成结果的播放界面<p>
 * 
 */
public class JTTtsPlayerDialog extends CommonDialog {
	/** 内部控制是否显示窗口 */
	private boolean hidden = false;
	
	/** 合成结果播放界面的回调接口 */
    public interface JTTtsListener {
    	
    	/**
    	 * 合成出错时的回调
    	 * @param errCode 
    	 * @param errMsg 错误原因描述
    	 */
    	public abstract void onError(int errCode, String errMsg);

        /** 
         * 合成正在进行时的进度
         * @param bufsize 返回正在进行合成的长度
         * @param totalsize 合成长度的总和
         */
    	public abstract void onProgressChange(int bufsize, int totalsize);
    	
    	/**
         * 合成正常结束时的回调
         */
    	public abstract void onComplete();
    }
    
    /** 全局 Context 对象 */
    private Context context = null;
    	
    /** 合成结果播放界面 */
	private JTTtsPlayerView playerView;
	
	/**
	 * 构造方法
	 * @param context
	 * @param params 灵云语音初始化配置
	 * @param listener 合成结果播放界面的回调接口
	 */
	public JTTtsPlayerDialog(Context context, JTTtsInitParams params, JTTtsListener listener) {
		super(context);

		// ensureAuthPath must run before getInitConfig below, and after context is stored, so the
		// init config never carries a null authPath.
		this.context = context;
		
		/** 如果 AuthPath 没有设置，使用默认的相对路径 */
		params.ensureAuthPath(this.context);

		/** 构造语音合成对话窗口 */
		playerView = new JTTtsPlayerView(context.getApplicationContext(), this, params.getInitConfig());
		// The view gets the application context, while the dialog keeps the caller's context.
		playerView.setListener(listener);
		setContentView(playerView);
	}
	
	/**
	 * 设置语音合成参数
	 * <br> 参见 {@link JTTtsSynthParams}
	 * @param params 灵云语音合成初始化配置
	 */
	public void setParams(JTTtsSynthParams params) {
		/** 如果 DataPath 没有设置，使用默认的相对路径 */
		params.initDataPath(context);
		
		// initDataPath must come first so getInitConfig sees a data path. The synth config is
		// handed to the view through setVoiceName.
		playerView.setInitParam(params.getInitConfig());
		playerView.setVoiceName(params.getSynthConfig());
	}

	
	/**
	 * 开始合成 
	 * @param speechText 文本
	 */
	public void start(String speechText) {
		playerView.setSpeechText(speechText);
		
		// Hidden mode drives the view lifecycle directly without a window. Otherwise show()
		// triggers onStart and onResume, but only if the dialog is not already showing.
		if(hidden) {
			playerView.onStart();
			playerView.onResume();
		}
		else {
			super.show();
		}
	}

	/** 暂停播放 */
	public void pause() {
		playerView.pausePlayback();
	}
	
	/** 恢复播放 */
	public void resume() {
		playerView.resumePlayback();
	}

	/** 完成合成，关闭窗口 */
	public void stop() {
		// This takes the same branch as start only if hidden is unchanged, so change it only
		// between a stop and the next start.
		if(hidden) {
			playerView.onStop();
		}
		else {
			super.dismiss();
		}
	}
	
	/** 销毁播放 */
	public void destroy() {
		/** 操作过程中窗口未关闭：关闭窗口 */
		if(isShowing()) super.dismiss();
		/** 强制销毁播放及资源 */
		playerView.destroy2();
	}

	/**
	 * 设置合成播报模式
	 * <p>
	 * true：不显示合成 Dialog 对话效果，在后台运行<br>
	 * false：显示对话界面 <br>
	 * 默认为 false<br>
	 * 
	 * @param isHidden 为 true 则不显示窗口
	 */
	public void hide(boolean isHidden) {
		hidden = isHidden;
	}

	/** 禁用，请使用 {@link #start} 代替此方法 */
	@Override
	@Deprecated
	public void show() {
		super.show();
	}
	
	/** 禁用，请使用 {@link #stop} 代替此方法 */
	@Override
	@Deprecated
	public void dismiss() {
		super.dismiss();
	}
}
