/*
 * Holds at most one SimpleProgressDialog per helper, created lazily on the first show or
 * getProgressDialog, and shows, re-shows or dismisses it. show and dismiss are shorter aliases for
 * showProgressDialog and dissMissProgressDialog.
 */
package com.jw.wushiguang.utils;

import android.content.Context;

public class SimpleProgressUtil{
  private SimpleProgressDialog progressDialog;
  /**
   * Stored so that a dialog created after setCancelable still gets the chosen touch-outside
   * setting.
   */
  private boolean canceledOnTouchOutside = false;
  private Context context;
  public SimpleProgressUtil(Context cont){
    context=cont;
  }
  public void showProgressDialog(String msg) {
      if (progressDialog == null) {
          progressDialog = new SimpleProgressDialog(context);
          // 设置点击屏幕Dialog不消失
          progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
      }

      progressDialog.setMessage(msg);
      // Dismissing before show means a second call while the dialog is visible re-shows the same
      // dialog with the new text instead of stacking a second one.
      if (progressDialog.isShowing()) {
          progressDialog.dismiss();
      }
      progressDialog.show();
  }

  public void show(String msg){
    this.showProgressDialog(msg);
  }
  
  public void show(){
    this.showProgressDialog("正在加载.....");
  }

  public void dissMissProgressDialog()
  {
      // Does nothing when no dialog has been created yet or when it is already hidden.
      if (progressDialog != null && progressDialog.isShowing())
      {
          progressDialog.dismiss();
      }
  }
  
  public void dismiss(){
    this.dissMissProgressDialog();
  }
  public SimpleProgressDialog getProgressDialog(){
	  if(progressDialog==null){
		  progressDialog = new SimpleProgressDialog(context);
	      // 设置点击屏幕Dialog不消失
	      progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	  }
	  return progressDialog;
  }
  
  public void setCancelable(boolean b){
    this.canceledOnTouchOutside=b;
    if (progressDialog != null) {
        progressDialog.setCanceledOnTouchOutside(b);
    }
  }

}
