/*
 * Draws a microphone tray bitmap centred in the view and, over it, a recording level frame, a
 * two-frame idle wave or a rotating loading image, chosen by mode. All timing runs through
 * messages posted to the inner handler: setLevel posts LEVEL, which sets recording and restarts a
 * 200 ms RECORDING tick that clears recording after three ticks with no new level; startRotation
 * starts a 100 ms ROTATE loop; refreshWave starts a 100 ms RANDOM loop. stopAnimation removes all
 * four message kinds. Bitmaps load in the constructor and onSizeChanged computes centred offsets
 * from them, so drawing needs both to have run.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

final class AnimationView extends ImageView {
	private static String TAG = "AnimationView";

	private Random random = new Random();
	private boolean recording = false;
	private int waveIndex = 0;

	private Bitmap loadingBitmap;
	private Bitmap micBitmap;

	// 0: recording level/wave, 1 and 2: rotating loading indicator
	private int mode = 2;

	private AnimationHandler handler;

	private Bitmap[] waveBitmaps = new Bitmap[2];
	private Bitmap[] recordingBitmaps = new Bitmap[8];

	private int loadingX;
	private int loadingY;
	private int frameX;
	private int frameY;

	private int frameIndex;
	private boolean isRunning;
	private int frameCount;

	private int viewWidth;
	private int viewHeight;

	private int level;
	private int idleCount;

	public AnimationView(Context context) {
		super(context);

		handler = new AnimationHandler(this);
		loadBitmaps(context);
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Only levels above 1 restart the recording tick or change the frame; the value is capped at 7
	 * because recordingBitmaps has 8 entries (indexes 0 to 7), e.g. 12 becomes 7, while 1 is
	 * ignored and the previous level stays.
	 */
	public final void setLevel(int level) {
		if (level > 1) {
			handler.sendEmptyMessage(AnimationHandler.LEVEL);
			if (level > 7) {
				this.level = 7;
			} else if (level < 0) {
				this.level = 0;
			} else {
				this.level = level;
			}
		}
	}

	private void loadBitmaps(Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		// Declaring the assets as 240 dpi makes the decoder scale the loading and tray images to
		// the screen density, e.g. a 100 px wide asset decodes 200 px wide on a 480 dpi screen;
		// the wave and recording frames are decoded without these options.
		options.inDensity = 240;
		options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		// An IOException on any asset stops loading, so that bitmap and every one after it stays
		// null.
		try {
			AssetManager am = context.getAssets();
			InputStream loadingStream = am.open("velvalia_cloud_sdk_skin_asr/loading.png");
			loadingBitmap = BitmapFactory.decodeStream(loadingStream, null, options);
			loadingStream.close();
			InputStream micStream = am.open("velvalia_cloud_sdk_skin_asr/micphone_tray.png");
			micBitmap = BitmapFactory.decodeStream(micStream, null, options);
			micStream.close();

			for (int i = 1; i < 3; i++) {
				InputStream is = am.open("velvalia_cloud_sdk_skin_asr/wave" + i + ".png");
				waveBitmaps[i - 1] = BitmapFactory.decodeStream(is);
				is.close();
			}

			for (int i = 0; i < 8; i++) {
				InputStream is = am.open("velvalia_cloud_sdk_skin_asr/recording" + (i + 1) + ".png");
				recordingBitmaps[i] = BitmapFactory.decodeStream(is);
				is.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void refreshWave() {
		randomizeWave();
	}

	/**
	 * Pending messages are dropped but nothing is redrawn here; with recording false, the next
	 * mode 0 draw shows a wave frame instead of a level frame.
	 */
	public final void stopAnimation() {
		handler.removeMessages(AnimationHandler.RECORDING);
		handler.removeMessages(AnimationHandler.ROTATE);
		handler.removeMessages(AnimationHandler.LEVEL);
		handler.removeMessages(AnimationHandler.RANDOM);

		recording = false;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are used whatever the measure mode, so the view takes all the size its
		// parent offers.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Rounded centre used as the pivot for the loading rotation.
		int x = (int) (viewWidth / 2.0 + 0.5);
		int y = (int) (viewHeight / 2.0 + 0.5);
		// The tray is placed with the offsets computed from the loading bitmap's size, so both
		// share a top-left corner; modes other than 0, 1 and 2 draw only the tray.
		canvas.drawBitmap(micBitmap, loadingX, loadingY, null);
		if (mode == 0) {
			if (recording) {
				canvas.drawBitmap(recordingBitmaps[level], frameX, frameY, null);
			} else {
				canvas.drawBitmap(waveBitmaps[waveIndex], frameX, frameY, null);
			}
		} else if (mode == 1 || mode == 2) {
			// frameIndex runs 0 to 11, 12 frames at 30° each.
			int rotation = 30 * frameIndex;
			// save/restore confines the rotation to the loading image, so the recording frame
			// drawn afterwards stays upright.
			canvas.save();
			canvas.rotate(rotation, x, y);
			canvas.drawBitmap(loadingBitmap, loadingX, loadingY, null);
			canvas.restore();
			canvas.drawBitmap(recordingBitmaps[0], frameX, frameY, null);
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;

		double x = w / 2.0;
		double y = h / 2.0;

		// Centres the bitmap with rounding, e.g. w 400 and a 151 px image give 200 - 75.5 + 0.5 =
		// 125.
		loadingX = (int) (x - loadingBitmap.getWidth() / 2.0 + 0.5);
		loadingY = (int) (y - loadingBitmap.getHeight() / 2.0 + 0.5);
		CloudLog.i(TAG, "size1 : w " + (int) (x - loadingBitmap.getWidth() / 2.0) + " h " + (int) (y - loadingBitmap.getHeight() / 2.0));
		CloudLog.i(TAG, "size1~~~ : w " + loadingX + " h " + loadingY);

		frameX = (int) (x - recordingBitmaps[0].getWidth() / 2.0 + 0.5);
		frameY = (int) (y - recordingBitmaps[0].getHeight() / 2.0 + 0.5);
		CloudLog.i(TAG, "size2 : w " + (int) (x - recordingBitmaps[0].getWidth() / 2.0) + " h " + (int) (y - recordingBitmaps[0].getHeight() / 2.0));
		CloudLog.i(TAG, "size2~~~ : w " + frameX + " h " + frameY);
	}

	/**
	 * Removing a pending ROTATE before posting keeps a single loop, so repeated calls do not speed
	 * up the rotation; the first frame advances after 100 ms.
	 */
	public final void startRotation() {
		frameCount = 12;
		isRunning = true;
		frameIndex = 0;
		handler.removeMessages(AnimationHandler.ROTATE);
		handler.sendEmptyMessageDelayed(AnimationHandler.ROTATE, 100);
	}

	public final void stopRotation() {
		// frameIndex is left as is, so modes 1 and 2 keep drawing the loading image at its last
		// angle.
		if (isRunning) {
			isRunning = false;
			handler.removeMessages(AnimationHandler.ROTATE);
			invalidate();
		}
	}

	private void randomizeWave() {
		// nextInt(2) yields 0 or 1, matching the two wave bitmaps; every call posts another
		// RANDOM, so the loop continues until stopAnimation removes it.
		waveIndex = random.nextInt(2);
		invalidate();
		handler.sendEmptyMessageDelayed(AnimationHandler.RANDOM, 100);
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built the view, which must
	 * have a Looper.
	 */
	private final class AnimationHandler extends Handler {

		private AnimationView view;
		private AnimationView animation;
		public static final int RECORDING = 0;
		public static final int RANDOM = 1;
		public static final int ROTATE = 2;
		public static final int LEVEL = 3;

		public AnimationHandler(AnimationView view) {
			animation = AnimationView.this;
			this.view = view;
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case AnimationHandler.ROTATE:
				// The isRunning check ends the loop even if a ROTATE was already queued when
				// stopRotation ran; frameIndex wraps from 11 to 0.
				if (isRunning) {
					frameIndex++;
					if (frameIndex >= frameCount) {
						frameIndex = 0;
					}
					invalidate();
					handler.sendEmptyMessageDelayed(AnimationHandler.ROTATE, 100);
				}
				break;
			case AnimationHandler.RANDOM:
				randomizeWave();
				break;

			case AnimationHandler.LEVEL:
				// Removing the queued tick before reposting restarts the 200 ms countdown, so each
				// new level keeps the recording frames shown.
				removeMessages(AnimationHandler.RECORDING);
				animation.recording = true;
				animation.idleCount = 0;
				view.handler.sendEmptyMessageDelayed(AnimationHandler.RECORDING, 200);
				animation.invalidate();
				// falls through
			default:
				super.handleMessage(msg);
				break;
			case AnimationHandler.RECORDING:
				animation.idleCount++;
				// Three 200 ms ticks, about 600 ms after the last level, switch the drawing back
				// to wave frames; the tick keeps reposting itself afterwards.
				if (animation.idleCount == 3) {
					animation.idleCount = 0;
					animation.recording = false;
				}
				view.handler.sendEmptyMessageDelayed(AnimationHandler.RECORDING, 200);
				break;
			}
		}
	}
}
