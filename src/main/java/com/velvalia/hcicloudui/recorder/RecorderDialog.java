/*
 * Hosts one CommonView in a borderless, transparent, centered dialog and forwards the dialog's
 * lifecycle to it. attachContent must be called first, because show, start, dismiss and destroy
 * all call into the attached view. Showing runs showContent then hideContent, dismissing runs
 * updateView, and destroy ends with releaseView.
 */
package com.velvalia.hcicloudui.recorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

class RecorderDialog extends Dialog {

  private CommonView contentView;

  protected RecorderDialog(Context context) {
    // Cancelable, with no cancel listener. The window feature is requested here, before
    // attachContent adds content, because Android accepts window features only before content is
    // set.
    super(context, true, (DialogInterface.OnCancelListener) null);
    CloudLog.i("JTAsrRecorderDialog", "commonDialog constructor invoke");
    // 关闭标题
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // 设置背景透明
    Window window = this.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(0));
  }

  protected final void attachContent(CommonView contentView) {
    this.contentView = contentView;
    super.setContentView(this.contentView);
    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    int minLen = dm.widthPixels;
    int density = dm.densityDpi;
    // Orientation 2 is landscape, where the height is taken as minLen instead of the width.
    if (getContext().getResources().getConfiguration().orientation == 2) {
      minLen = dm.heightPixels;
    }

    // 获取window的LayoutParams
    Window window = getWindow();
    WindowManager.LayoutParams wl = window.getAttributes();
    window.setGravity(Gravity.CENTER); // 使得Dialog居中显示

    //对话的真实宽度是最小边的4/5，高度是 235dp
    wl.width = (minLen << 2) / 5;
    wl.height = 235 * density / 160;
    window.setAttributes(wl);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  // 启动
  public void start() {
    // Same as show: once visible, showContent prepares the recorder and then hideContent starts
    // recognition.
    super.show();
    if (this.isShowing()) {
      contentView.showContent();
      contentView.hideContent();
    }
  }

  // 销毁
  public void destroy() {
    // Calls Dialog's own dismiss, so updateView is skipped here and only releaseView runs on the
    // content.
    if (this.isShowing()) {
      super.dismiss();
    }
    contentView.releaseView();
  }

  @Override
  @Deprecated
  public void dismiss() {
    // Every dismissal through this override, including cancel() and the cancel button, also runs
    // updateView.
    super.dismiss();
    contentView.updateView();
  }

  @Override
  @Deprecated
  public void show() {
    super.show();
    if (this.isShowing()) {
      contentView.showContent();
      contentView.hideContent();
    }
  }
}
