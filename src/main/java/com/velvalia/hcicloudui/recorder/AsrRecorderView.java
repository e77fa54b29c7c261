/*
 * Builds and drives the content of the speech-recognition dialog: a title, a brand image, a
 * central content area and a two-button bar, all sized in dp converted with the device density.
 * showContent creates or reconfigures an AsrRecorderController, and hideContent starts recognition
 * on it. The controller's state and audio callbacks become Messages for RecorderHandler, which
 * redraws the content area and calls updateButton. updateButton stores in state what the confirm
 * button does next, and the confirm click handler switches on that state to call back into the
 * controller. The parameter strings must be set through the setters before showContent for them to
 * reach the controller.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.hcicloudsdk.common.utils.CloudAssert;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.io.IOException;
import java.io.InputStream;

final class AsrRecorderView extends CommonView {

  // 确认按钮点击时执行的操作
  enum ConfirmAction {
    /**
     * Each value is set through updateButton. Every call here that passes NULL also disables the
     * button, so the click handler's default branch only asserts.
     */
    INIT_SYS, INIT_RECORDER, START_RECORD, START_RECOGNIZE, NULL
  }

  /**
   * These four strings are read only in showContent. config, capability and taskParam go to the
   * controller constructor on the first call, and to setSysInitParam, setAsrInitParam and
   * setRecogConfig on later calls; sessionParam goes to setGrammar every time.
   */
  private String config;
  private String capability;
  private String taskParam;
  private String sessionParam;
  /**
   * Created while the view is constructed, so the no-argument Handler constructor binds it to the
   * constructing thread's looper; controller callbacks post here instead of touching views
   * directly.
   */
  private Handler handler = new RecorderHandler(this);
  AsrRecorderController recorderController = null;
  RecorderDialog dialog = null;

  /**
   * Placeholder until the constructor reads the real densityDpi; every dp-to-pixel size below is
   * value * density / 160.
   */
  private int density = 160;

  private TextView titleView;
  private ImageView brandImage;
  RelativeLayout contentLayout;
  private Drawable brandDrawable;


  private Button confirmButton;
  JTAsrRecorderDialog.JTAsrListener listener;

  Drawable errorDrawable;
  ImageView errorIcon;
  TextView errorText;

  /**
   * Next action of the confirm button; only updateButton changes it, together with the button's
   * text and enabled flag.
   */
  ConfirmAction state = ConfirmAction.NULL;

  // 动画类
  AnimationView animationView;

  public AsrRecorderView(Context context, RecorderDialog commonDialog, String config) {
    super(context);
    this.config = config;
    this.dialog = commonDialog;


    // Assets are decoded as if drawn at 240 dpi and scaled to the screen: a 120 px wide asset
    // becomes 240 px on a 480 dpi device and 80 px on a 160 dpi one.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inDensity = 240;
    options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
    try {
      InputStream isBrand =
              context.getAssets().open("velvalia_cloud_sdk_skin_asr/brand_voice.png");
      Bitmap bmpBrand = BitmapFactory.decodeStream(isBrand, null, options);
      isBrand.close();
      brandDrawable = new BitmapDrawable(bmpBrand);
    } catch (IOException e) {
      // If the asset can't be opened the exception is only printed and brandDrawable stays null,
      // leaving the brand image empty.
      e.printStackTrace();
    }

    try {
      InputStream isError = context.getAssets().open("velvalia_cloud_sdk_skin_asr/error.png");
      Bitmap bmpError = BitmapFactory.decodeStream(isError, null, options);
      isError.close();
      errorDrawable = new BitmapDrawable(bmpError);
    } catch (IOException e) {
      // On failure errorDrawable stays null, so the error icon is later drawn with no background
      // image.
      e.printStackTrace();
    }

    // Read here, after the bitmaps and before any size below is computed, so the 160 default never
    // reaches a layout.
    density = getContext().getResources().getDisplayMetrics().densityDpi;

    this.removeAllViews();

    // At 480 dpi the title is 32*480/160 = 96 px tall with an 18 px top margin; integer division
    // truncates, so 120 dpi gives 24 px and 4 px.
    int titleLayoutHeight = 32 * density / 160;
    int titleTopMargin = 6 * density / 160;
    RelativeLayout.LayoutParams titleLayoutParam =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleLayoutHeight);
    titleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    titleLayoutParam.topMargin = titleTopMargin;
    titleView = new TextView(context);
    // Id 1 is what the content area's BELOW rule refers to through getId().
    titleView.setId(1);
    titleView.setGravity(Gravity.CENTER);
    titleView.setText("语音识别");
    titleView.setTextColor(Color.rgb(214, 214, 214));
    titleView.setTextSize(16f);
    titleView.setTypeface(Typeface.DEFAULT_BOLD);
    this.addView(titleView, titleLayoutParam);

    // Creates the bottom button bar with id 2, which the brand image below anchors to.
    initButtonBar(context);

    brandImage = new ImageView(context);
    brandImage.setImageDrawable(brandDrawable);
    brandImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    int brandImageHeight = 36 * density / 160;
    int brandImageMargin = 26 * density / 160;
    RelativeLayout.LayoutParams brandImageParam =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, brandImageHeight);
    // Places the brand strip directly above the button bar, id 2.
    brandImageParam.addRule(RelativeLayout.ABOVE, 2);
    brandImageParam.rightMargin = brandImageMargin;
    brandImageParam.leftMargin = brandImageMargin;
    this.addView(brandImage, brandImageParam);

    // 内容部分
    contentLayout = new RelativeLayout(context);
    // A 100 dp tall area under the title with 18 dp side margins; it is the only part whose
    // children change, holding either the animation or the error layout.
    int layoutHeight = 100 * density / 160;
    int contentTopMargin = 8 * density / 160;
    int layoutMargin = 18 * density / 160;
    RelativeLayout.LayoutParams layoutParam =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight);
    layoutParam.addRule(RelativeLayout.BELOW, titleView.getId());
    layoutParam.leftMargin = layoutMargin;
    layoutParam.rightMargin = layoutMargin;
    layoutParam.topMargin = contentTopMargin;
    this.addView(contentLayout, layoutParam);
  }

  protected final void setListener(JTAsrRecorderDialog.JTAsrListener listener2) {
    this.listener = listener2;
  }

  protected final void setCapability(String capability) {
    this.capability = capability;
  }

  protected final void setTaskParam(String taskParam) {
    this.taskParam = taskParam;
  }

  protected final void setSessionParam(String grammarStr) {
    this.sessionParam = grammarStr;
  }

  /**
   * Builds a horizontal bar with id 2 holding the confirm and cancel buttons, pinned to the
   * bottom. If btn_limit.png can't be opened, the bar has no background; this bitmap is decoded
   * without the density options used in the constructor.
   */
  private void initButtonBar(Context context) {
    LinearLayout background = new LinearLayout(context);
    background.setId(2);
    background.setOrientation(LinearLayout.HORIZONTAL);
    InputStream isBG = null;
    try {
      isBG = this.context.getAssets().open("velvalia_cloud_sdk_skin_asr/btn_limit.png");
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (isBG != null) {
      Bitmap bmpBG = BitmapFactory.decodeStream(isBG);
      Drawable drawable = new BitmapDrawable(bmpBG);
      background.setBackgroundDrawable(drawable);
      try {
        isBG.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    addButton(context, background, 6, "确认", new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Dispatches on the state last set by updateButton. After an engine or device error it
        // retries with the loading screen and startRecognition, after a non-real-time error it
        // starts a new recording, and while recording it calls stopRecord.
        switch (state) {
          case INIT_SYS:
          case INIT_RECORDER:
            showLoadingView2();
            recorderController.startRecognition();
            break;
          case START_RECORD:
            recorderController.startRecord();
            break;
          case START_RECOGNIZE:
            recorderController.stopRecord();
            break;
          default:
            CloudAssert.assertTrue("NewAsrRecorderView", "left btn click in right operation", false);
            break;
        }

      }
    });

    addButton(context, background, 7, "取消", new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Goes through RecorderDialog's overridden dismiss, which also calls updateView to cancel
        // the controller and drop the animation.
        dialog.dismiss();
      }
    });


    // At 320 dpi the bar is 88 px tall with 12 px side margins and a 20 px bottom margin.
    int tBgHeight = 44 * density / 160;
    int tBgBottomMargin = 10 * density / 160;
    int tBgLeftMargin = 6 * density / 160;
    RelativeLayout.LayoutParams bgParam =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tBgHeight);
    bgParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    bgParam.leftMargin = tBgLeftMargin;
    bgParam.rightMargin = tBgLeftMargin;
    bgParam.bottomMargin = tBgBottomMargin;
    this.addView(background, bgParam);
  }

  /**
   * Adds one equally weighted button, so the two buttons split the bar's width evenly. The id is
   * not set on the button; 6 only marks which button is kept as confirmButton for updateButton.
   */
  private void addButton(Context context, LinearLayout viewParent, int id, String text,
                         View.OnClickListener listener) {
    LinearLayout.LayoutParams param =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
    param.weight = 1.0f;
    param.gravity = Gravity.CENTER_VERTICAL;
    Button button = new Button(context);
    button.setText(text);
    button.setTextColor(Color.rgb(214, 214, 214));
    button.setTextSize(14f);
    button.setTypeface(Typeface.DEFAULT_BOLD);
    Drawable drawable =
            createStateDrawable(context, "velvalia_cloud_sdk_skin_asr/btn_pressed.png",
                    "velvalia_cloud_sdk_skin_asr/btn_unable.png");
    button.setBackgroundDrawable(drawable);
    button.setOnClickListener(listener);
    if (id == 6) {
      confirmButton = button;
    }
    viewParent.addView(button, param);
  }

  // 等待界面
  final void showLoadingView2() {
    CloudLog.i("NewAsrRecorderView", "showLoadingView() invoke");
    Context context = this.getContext();
    CloudLog.i("NewAsrRecorderView", "layoutCenterRecoging() invoke");
    showAnimation(context, 2);
    updateButton("初始化中", false, ConfirmAction.NULL);
  }

  /**
   * Creates the animation view on first use, clearing the content area so any error layout goes
   * away; later calls only switch its mode. The view is a 100 dp square centered in the 100 dp
   * content area. Modes 1 and 2 stop and restart rotation, while mode 0, used for recording,
   * leaves rotation as it is here.
   */
  final void showAnimation(Context context, int type) {
    if (this.animationView == null) {
      contentLayout.removeAllViews();
      this.animationView = new AnimationView(context);
      this.animationView.setMode(type);
      int size = 100 * context.getResources().getDisplayMetrics().densityDpi / 160;
      RelativeLayout.LayoutParams params =
              new RelativeLayout.LayoutParams(size, size);
      params.addRule(RelativeLayout.CENTER_VERTICAL);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      contentLayout.addView(this.animationView, params);
    } else {
      this.animationView.setMode(type);
    }

    // 显示动画
    this.animationView.refreshWave();
    if (type == 2 || type == 1) {
      this.animationView.stopRotation();
      this.animationView.startRotation();
    }
  }

  /**
   * Only place that changes state, so the button's label, enabled flag and click action always
   * move together.
   */
  void updateButton(String text, boolean enable, ConfirmAction current) {
    confirmButton.setText(text);
    confirmButton.setEnabled(enable);
    this.state = current;
  }

  /**
   * Called by RecorderDialog right before hideContent, and it must leave recorderController
   * non-null because hideContent calls startRecognition on it. The first call creates the
   * controller with a listener; later calls reuse it and only push in the current parameter
   * strings.
   */
  @Override
  public final synchronized void showContent() {
    CloudLog.i("NewAsrRecorderView", "init() start");

    showLoadingView2();

    if (recorderController == null) {
      recorderController =
              new AsrRecorderController(context, config, capability, taskParam,
                      new AsrRecorderController.AsrRecorderUIListener() {
                        @Override
                        public final void onStateChanged(
                                AsrRecorderController.AsrRecorderUIListener.RecorderState currentState) {
                          // Maps controller states to handler messages: Error gives what 1, Init,
                          // Record and Recognize give what 0 with arg1 0, 1 or 2, and Finish gives
                          // what 3. For example, Record becomes (0, 1), which the handler turns
                          // into the recording animation with the confirm button enabled as
                          // START_RECOGNIZE.
                          Message msg = new Message();
                          switch (currentState) {
                            case Error:
                              msg.what = 1;
                              break;
                            case Init:
                              msg.what = 0;
                              msg.arg1 = 0;
                              break;
                            case Recognize:
                              msg.what = 0;
                              msg.arg1 = 2;
                              break;
                            case Record:
                              msg.what = 0;
                              msg.arg1 = 1;
                              break;
                            case Finish:
                              msg.what = 3;
                              msg.obj = recorderController.getRecogResult();
                              break;
                            default:
                              CloudAssert.assertTrue("NewAsrRecorderView",
                                      "callback onStateChanged() currentState valid", false);

                          }
                          // Sent rather than handled inline, so all view changes run on the
                          // handler's thread.
                          handler.sendMessage(msg);
                        }

                        @Override
                        public final void onRecord(byte[] data, int size) {
                          Message msg = new Message();
                          // Only the chunk size is forwarded, as what 2 with arg1 = size, to drive
                          // the animation level; the audio bytes are not passed on.
                          msg.what = 2;
                          msg.arg1 = size;
                          handler.sendMessage(msg);
                        }
                      });
      // The grammar isn't a constructor argument, so it is set right after the controller is
      // created.
      recorderController.setGrammar(sessionParam);
    } else {
      recorderController.setSysInitParam(config);
      recorderController.setAsrInitParam(capability);
      recorderController.setRecogConfig(taskParam);
      recorderController.setGrammar(sessionParam);
    }

    CloudLog.i("NewAsrRecorderView", "init() stop");
  }

  /**
   * Starts recognition as soon as the dialog shows; RecorderDialog calls it after showContent has
   * created the controller.
   */
  @Override
  public final void hideContent() {
    recorderController.startRecognition();
  }

  /**
   * Run from RecorderDialog.dismiss: cancels the controller and discards the animation view so the
   * next showAnimation builds a fresh one.
   */
  @Override
  public final void updateView() {
    CloudLog.d("NewAsrRecorderView", "dismiss invoke!");
    recorderController.cancel();
    if (this.animationView != null) {
      this.animationView.stopAnimation();
      this.animationView = null;
    }
    System.gc();
  }

  @Override
  public final void releaseView() {
    CloudLog.d("NewAsrRecorderView", "destory invoke!");
    if (this.recorderController != null) {
      this.recorderController.release();
    }
  }
}
