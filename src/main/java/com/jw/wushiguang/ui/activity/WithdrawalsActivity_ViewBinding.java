/*
 * Binds WithdrawalsActivity's fields to its layout and sends taps on the back button, the
 * top-right image and the withdraw button to the activity's single onClick, which tells them apart
 * by view id. The three clickable views are kept in fields. unbind() nulls the activity's view
 * fields and then detaches and drops those three listeners.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class WithdrawalsActivity_ViewBinding<T extends WithdrawalsActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These fields hold the views given click listeners, so unbind() can clear each listener and
   * then the reference.
   */
  private View btnBackView;
  private View imgCloseView;
  private View immediateWithdrawalView;
  @UiThread
  public WithdrawalsActivity_ViewBinding(final T target, View source) {
    super(target, source);
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so every id
    // bound here must exist in activity_withdrawals.
    view=Utils.findRequiredView(source,R.id.btnBack,"field 'btnBack' and method 'onClick'");
    target.btnBack=Utils.castView(view,R.id.btnBack,"field 'btnBack'",ImageView.class);
    btnBackView=view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    view=Utils.findRequiredView(source,R.id.img_close,"field 'img_close' and method 'onClick'");
    target.img_close=Utils.castView(view,R.id.img_close,"field 'img_close'",ImageView.class);
    imgCloseView=view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_bankNum=Utils.findRequiredViewAsType(source, R.id.tv_bankNum, "field 'tv_bankNum'", TextView.class);
    target.use_money=Utils.findRequiredViewAsType(source,R.id.use_money,"field 'use_money'",TextView.class);
    target.tv_message=Utils.findRequiredViewAsType(source,R.id.tv_message,"field 'tv_message'",TextView.class);
    target.et_withdrawal = Utils.findRequiredViewAsType(source, R.id.et_withdrawal, "field 'et_withdrawal'", EditText.class);
    target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
    target.info_ding=Utils.findRequiredViewAsType(source,R.id.info_ding,"field 'info_ding'",ImageView.class);
    // The withdraw button has no field in the activity and is looked up only to attach the click
    // handler.
    view=Utils.findRequiredView(source,R.id.immediate_withdrawal,"method 'onClick'");
    immediateWithdrawalView=view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
  }

  @Override
  public void unbind() {
    T target=this.target;
    super.unbind();
    // View fields are nulled so the binding no longer keeps the views reachable through the
    // activity.
    target.btnBack=null;
    target.mTvtitle=null;
    target.img_close=null;
    target.tv_bankNum=null;
    target.use_money=null;
    target.tv_message=null;
    target.et_withdrawal=null;
    target.layLoading=null;
    target.info_ding=null;
    this.btnBackView.setOnClickListener(null);
    this.btnBackView=null;
    this.imgCloseView.setOnClickListener(null);
    this.imgCloseView=null;
    this.immediateWithdrawalView.setOnClickListener(null);
    this.immediateWithdrawalView=null;
  }
}
