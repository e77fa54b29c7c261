/*
 * Applies recorder events to an AsrRecorderView on the handler's thread, keyed by Message.what. 0
 * switches the content area between the loading, recording and recognizing animations by arg1. 1
 * reads the controller's error entity and replaces the content with an error icon and text. 2
 * feeds the recorded chunk size to the animation as a level, and 3 hands the recognition result to
 * the listener. It works directly on the owner's package-visible fields and, through updateButton,
 * sets the confirm button up for the action each screen offers next.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogItem;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.common.utils.CloudAssert;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.util.ArrayList;

final class RecorderHandler extends Handler {

  /**
   * Every branch reads and writes this view's fields directly, and the error and result branches
   * rely on owner.recorderController being set.
   */
  private AsrRecorderView owner;

  RecorderHandler(AsrRecorderView view) {
    owner = view;
  }

  @Override
  public final void handleMessage(Message msg) {
    // arg1 0 is the loading screen, 1 the recording screen with the confirm button enabled as
    // START_RECOGNIZE, and 2 the recognizing screen with the button disabled.
    if (msg.what == 0) {
      switch (msg.arg1) {
        case 0:
          owner.showLoadingView2();
          break;
        case 1:
          CloudLog.i("NewAsrRecorderView", "showRecordingView() invoke");
          Context context = owner.getContext();
          CloudLog.i("NewAsrRecorderView", "layoutCenterRecording() invoke");
          owner.showAnimation(context, 0);
          owner.updateButton("我说完了", true, AsrRecorderView.ConfirmAction.START_RECOGNIZE);
          break;
        case 2:
          CloudLog.i("NewAsrRecorderView", "showRecogingView() invoke");
          context = owner.getContext();
          CloudLog.i("NewAsrRecorderView", "layoutCenterRecoging() invoke");
          owner.showAnimation(context, 1);
          owner.updateButton("正在识别", false, AsrRecorderView.ConfirmAction.NULL);
          break;
        default:
          CloudAssert.assertTrue("NewAsrRecorderView", "show animation view handle arg valid", false);
      }
    } else if (msg.what == 1) {
      // The error details come from the controller, not the message, which carries only what 1.
      AsrRecorderController.AsrRecorderErrorEntity errorEntity = owner.recorderController.getErrorEntity();
      AsrRecorderController.ErrorType errorType = errorEntity.getErrorType();
      int errorCode = errorEntity.getErrorCode();

      // The three error kinds draw the same icon-and-text layout. They differ in where the text
      // comes from and in the retry action set on the confirm button: INIT_RECORDER for device
      // errors, INIT_SYS for engine errors and START_RECORD for non-real-time errors.
      switch (errorType) {
        case DEVICE_ERROR:
          String msgStr = AsrRecorderController.getErrorMessage(errorType, errorCode);
          CloudLog.i("NewAsrRecorderView", "showErrorView() invoke");
          CloudLog.i("NewAsrRecorderView", "msg:" + msgStr);
          Context context = owner.getContext();
          Log.i("NewAsrRecorderView", "error layout");

          // 从界面中移出view
          owner.contentLayout.removeAllViews();
          // Dropping the animation view makes the next showAnimation rebuild it, and that rebuild
          // also clears this error layout from the content area.
          if (owner.animationView != null) {
            owner.animationView.stopAnimation();
            owner.animationView = null;
          }
          System.gc();

          int iDpi = owner.getContext().getResources().getDisplayMetrics().densityDpi;

          // A LinearLayout's default horizontal orientation puts the 60 dp icon left of the text;
          // at 240 dpi the icon is 90 px with 12 px margins.
          LinearLayout contentLayout = new LinearLayout(context);
          int margin = 8 * iDpi / 160;
          int errorIconSize = 60 * iDpi / 160;
          LinearLayout.LayoutParams errorIconParams =
                  new LinearLayout.LayoutParams(errorIconSize, errorIconSize);
          errorIconParams.topMargin = margin;
          errorIconParams.leftMargin = margin;
          errorIconParams.rightMargin = margin;

          // The icon and text are also kept in owner.errorIcon and owner.errorText, which are
          // replaced on each error.
          owner.errorIcon = new ImageView(context);
          owner.errorIcon.setId(4);
          owner.errorIcon.setBackgroundDrawable(owner.errorDrawable);
          owner.errorIcon.setScaleType(ImageView.ScaleType.CENTER);
          contentLayout.addView(owner.errorIcon, errorIconParams);

          int textRightMargin = 5 * iDpi / 160;
          LinearLayout.LayoutParams textParams =
                  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                          LinearLayout.LayoutParams.WRAP_CONTENT);
          textParams.rightMargin = textRightMargin;

          owner.errorText = new TextView(context);
          owner.errorText.setId(5);
          owner.errorText.setGravity(Gravity.CENTER_VERTICAL);
          owner.errorText.setTextColor(Color.BLACK);
          owner.errorText.setTextSize(15f);
          contentLayout.addView(owner.errorText, textParams);

          RelativeLayout.LayoutParams layoutParam =
                  new RelativeLayout.LayoutParams(
                          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          // Centered vertically in the 100 dp content area.
          layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

          owner.contentLayout.addView(contentLayout, layoutParam);

          // Messages longer than 36 characters drop to 12 sp: a 40-character message gets 12f,
          // while a 36-character one stays at 15f.
          if (msgStr.length() > 36) {
            owner.errorText.setTextSize(12f);
          } else {
            owner.errorText.setTextSize(15f);
          }
          owner.errorText.setText("\n" + msgStr);
          // Leaves the button enabled as INIT_RECORDER, so clicking it shows the loading screen
          // and calls startRecognition again.
          owner.updateButton("初始化", true, AsrRecorderView.ConfirmAction.INIT_RECORDER);
          break;
        case ENGINE_ERROR:
          // Engine errors take their text from HciCloudSys.hciGetErrorInfo and are also reported
          // to the listener, if one is set, before the error view is drawn; no other branch calls
          // onError.
          String errorInfo = HciCloudSys.hciGetErrorInfo(errorCode);
          if (owner.listener != null) {
            owner.listener.onError(errorCode, errorInfo);
          }
          msgStr = "引擎错误:" + errorInfo;
          CloudLog.i("NewAsrRecorderView", "showErrorView() invoke");
          CloudLog.i("NewAsrRecorderView", "msg:" + msgStr);
          context = owner.getContext();
          Log.i("NewAsrRecorderView", "error layout");

          // 从界面中移出view
          owner.contentLayout.removeAllViews();
          if (owner.animationView != null) {
            owner.animationView.stopAnimation();
            owner.animationView = null;
          }
          System.gc();

          iDpi = owner.getContext().getResources().getDisplayMetrics().densityDpi;

          contentLayout = new LinearLayout(context);
          margin = 8 * iDpi / 160;
          errorIconSize = 60 * iDpi / 160;
          errorIconParams = new LinearLayout.LayoutParams(errorIconSize, errorIconSize);
          errorIconParams.topMargin = margin;
          errorIconParams.leftMargin = margin;
          errorIconParams.rightMargin = margin;

          owner.errorIcon = new ImageView(context);
          owner.errorIcon.setId(4);
          owner.errorIcon.setBackgroundDrawable(owner.errorDrawable);
          owner.errorIcon.setScaleType(ImageView.ScaleType.CENTER);
          contentLayout.addView(owner.errorIcon, errorIconParams);

          textRightMargin = 5 * iDpi / 160;
          textParams =
                  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                          LinearLayout.LayoutParams.WRAP_CONTENT);
          textParams.rightMargin = textRightMargin;

          owner.errorText = new TextView(context);
          owner.errorText.setId(5);
          owner.errorText.setGravity(Gravity.CENTER_VERTICAL);
          owner.errorText.setTextColor(Color.BLACK);
          owner.errorText.setTextSize(15f);
          contentLayout.addView(owner.errorText, textParams);

          layoutParam =
                  new RelativeLayout.LayoutParams(
                          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

          owner.contentLayout.addView(contentLayout, layoutParam);

          if (msgStr.length() > 36) {
            owner.errorText.setTextSize(12f);
          } else {
            owner.errorText.setTextSize(15f);
          }
          owner.errorText.setText("\n" + msgStr);
          // Handled by the same click branch as INIT_RECORDER: loading screen, then
          // startRecognition.
          owner.updateButton("初始化", true, AsrRecorderView.ConfirmAction.INIT_SYS);
          break;
        case NON_REAL_TIME_ERROR:
          // Non-real-time errors use the controller's message text and offer a new recording
          // instead of a restart.
          String nonRealTimeMsg = AsrRecorderController.getErrorMessage(errorType, errorCode);
          CloudLog.i("NewAsrRecorderView", "showErrorView() invoke");
          CloudLog.i("NewAsrRecorderView", "msg:" + nonRealTimeMsg);
          context = owner.getContext();
          Log.i("NewAsrRecorderView", "error layout");

          // 从界面中移出view
          owner.contentLayout.removeAllViews();
          if (owner.animationView != null) {
            owner.animationView.stopAnimation();
            owner.animationView = null;
          }
          System.gc();

          iDpi = owner.getContext().getResources().getDisplayMetrics().densityDpi;

          contentLayout = new LinearLayout(context);
          margin = 8 * iDpi / 160;
          errorIconSize = 60 * iDpi / 160;
          errorIconParams = new LinearLayout.LayoutParams(errorIconSize, errorIconSize);
          errorIconParams.topMargin = margin;
          errorIconParams.leftMargin = margin;
          errorIconParams.rightMargin = margin;

          owner.errorIcon = new ImageView(context);
          owner.errorIcon.setId(4);
          owner.errorIcon.setBackgroundDrawable(owner.errorDrawable);
          owner.errorIcon.setScaleType(ImageView.ScaleType.CENTER);
          contentLayout.addView(owner.errorIcon, errorIconParams);

          textRightMargin = 5 * iDpi / 160;
          textParams =
                  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                          LinearLayout.LayoutParams.WRAP_CONTENT);
          textParams.rightMargin = textRightMargin;

          owner.errorText = new TextView(context);
          owner.errorText.setId(5);
          owner.errorText.setGravity(Gravity.CENTER_VERTICAL);
          owner.errorText.setTextColor(Color.BLACK);
          owner.errorText.setTextSize(15f);
          contentLayout.addView(owner.errorText, textParams);

          layoutParam =
                  new RelativeLayout.LayoutParams(
                          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

          owner.contentLayout.addView(contentLayout, layoutParam);

          if (nonRealTimeMsg.length() > 36) {
            owner.errorText.setTextSize(12f);
          } else {
            owner.errorText.setTextSize(15f);
          }
          owner.errorText.setText("\n" + nonRealTimeMsg);
          // START_RECORD makes the confirm click call startRecord directly, without the loading
          // screen.
          owner.updateButton("重新录音", true, AsrRecorderView.ConfirmAction.START_RECORD);
          break;
        default:
          CloudAssert.assertTrue("NewAsrRecorderView", "asr recorder type is valid", false);
      }

    } else if (msg.what == 2) {
      // Level updates come for every recorded chunk and are dropped while no animation view
      // exists, for example after an error or a dismissal.
      if (owner.animationView != null) {
        owner.animationView.setLevel(msg.arg1);
      }
    } else if (msg.what == 3) {
      this.dispatchResult();
    }
  }

  /**
   * The result is read before the dialog is cancelled, because cancelling ends in the overridden
   * dismiss, which cancels the controller through updateView. Without a listener the dialog is
   * still closed and the result goes unused.
   */
  private void dispatchResult() {
    AsrRecogResult resultEntity = owner.recorderController.getRecogResult();
    owner.dialog.cancel();
    if (owner.listener != null) {
      ArrayList<AsrRecogItem> recogItemList = resultEntity.getRecogItemList();
      ArrayList<String> result = new ArrayList<>();
      // One string per recognition item, in item order: items A and B give [A's text, B's text],
      // and an empty item list still passes an empty list to onResult.
      for (int i = 0; i < recogItemList.size(); i++) {
        result.add(recogItemList.get(i).getRecogResult());
      }
      owner.listener.onResult(result);
    }
  }
}
