/*
 * A loading dialog built from the progress_dialog layout with the LoadingDialog style and zero
 * background dimming. setMessage writes into the layout's messageView text.
 */
package com.jw.wushiguang.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jw.wushiguang.R;

public class SimpleProgressDialog extends Dialog {

  /**
   * 自定义的xml内容/自定义进度条和提示 自定义dialog
   * 
   * @param context
   */
  public SimpleProgressDialog(Context context) {
    super(context, R.style.LoadingDialog);
    setContentView(R.layout.progress_dialog);
    // 设置Dialog 的位置，(去掉背后屏幕变暗)/或者透明度
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.dimAmount = 0f; // 将背景关闭即不显示背景
    window.setAttributes(params);
  }

  // 设置消息提示
  public void setMessage(String msg) {
    // The view is looked up on every call and resolves only because the constructor has already
    // set the layout.
    TextView messageView = (TextView) findViewById(R.id.messageView);
    messageView.setText(msg);
  }
}
