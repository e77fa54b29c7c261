/*
 * Shows a spinning loading indicator: the constructor decodes a single asset bitmap scaled to the
 * screen density, and onDraw draws it at the view centre, rotated by 30 degrees per frame.
 * startSpinning creates a handler and posts message 0x02, which advances the frame, invalidates
 * and posts itself again 100 ms later for as long as spinning stays true. stopSpinning clears the
 * flag, removes any queued tick and detaches the handler from the view. onDraw relies on viewWidth
 * and viewHeight, which only onSizeChanged sets.
 */
package com.velvalia.hcicloudui.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 加载动画视图
 * 
 * <p> 用于模拟加载动画效果。
 * 它是一个继承 ImageView 的动画旋转图片，具有 {@link #startSpinning() startSpinning()}、
 * <br> * {@link #stopSpinning() stopSpinning()} 两个方法。</p>
 * 
 */
final class LoadingView extends ImageView {
	/** 动画的位图 */
	private Bitmap bitmap;

	/** 帧 */
	private int frameCount;

	/** 是否在旋转 */
	private boolean spinning;

	/** 当前的帧 */
	private int frameIndex;

	/** 绘画视图所使用的宽度 */
	private int viewWidth;

	/** 绘画视图所使用的高度 */
	private int viewHeight;

	/** 该类所专用的处理器 */
	private LoadingHandler handler;

	/** 处理器，用于接收绘制事件 */
	private final class LoadingHandler extends Handler {
		/** 该处理器所属于的加载动画视图 */
		private LoadingView owner;

		/** 构造方法 */
		public LoadingHandler(LoadingView owner) {
			super();
			this.owner = owner;
		}

		/** 从动画视图中分离该类 */
		public final void detach() {
			owner = null;
		}

		/** 重新处理接收到的各个事件 */
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			/** 绘制动画 */
			case 0x02: {
				if (owner.spinning) {
					owner.frameIndex++;
					// Frames run from 0 to 11; index 12 wraps to 0, so the image makes a full turn
					// every 12*100 ms = 1.2 s.
					if (owner.frameIndex >= owner.frameCount) {
						owner.frameIndex = 0;
					}

					owner.invalidate();

					owner.handler.sendEmptyMessageDelayed(0x02, 100);
				}
				break;
			}
			default:
				super.handleMessage(msg);
			}
		}
	}

	/** 构造方法 */
	public LoadingView(Context context) {
		super(context);
	
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The asset is treated as 240 dpi, so on a 480 dpi screen the decoded bitmap is scaled up
		// twofold.
		options.inDensity = 240;
		options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        try {
            InputStream inputStream = context.getAssets().open("velvalia_cloud_sdk_skin_tts/loading.png");
            try {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	/** 回调：当测量视图时调用 */
	@Override
	protected final void onMeasure(int width, int height) {
		// Takes whatever size the spec offers, whatever its mode, and ignores the bitmap's own
		// size.
		width = MeasureSpec.getSize(width);
		height = MeasureSpec.getSize(height);
		setMeasuredDimension(width, height);
	}

	/** 回调：当绘画视图时调用 */
	@Override
	protected final void onDraw(Canvas canvas) {
		// Frame 3, for example, rotates by 90 degrees about the centre; subtracting half the
		// bitmap's size centres the image there.
		int rotation = 30 * frameIndex;
		int x = viewWidth / 2;
		int y = viewHeight / 2;
		canvas.save();
		canvas.rotate(rotation, x, y);
		x = x - bitmap.getWidth() / 2;
		y = y - bitmap.getHeight() / 2;
		canvas.drawBitmap(bitmap, x, y, null);
		canvas.restore();
	}

	/** 回调：当视图长宽改变时调用 */
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
	}

	/** 开始旋转动画 */
	public final void startSpinning() {
		frameCount = 12;
		spinning = true;
		frameIndex = 0;

		handler = new LoadingHandler(this);
		handler.sendEmptyMessage(0x02);
	}

	/** 停止旋转动画 */
	public final void stopSpinning() {
		if (spinning) {
			spinning = false;
			// Queued ticks are removed before detaching so that no pending message reaches the
			// handler after its owner is cleared.
			handler.removeMessages(0x02);
			handler.detach();
			invalidate();
		}
	}
}
