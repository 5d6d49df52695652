/*
 * Binds OrderResultActivity's five view fields by id and forwards taps on the complete button
 * through a debouncing listener to its onClick(); unbind() nulls those fields and removes that
 * listener.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivityNoTitle_ViewBinding;

public class OrderResultActivity_ViewBinding<T extends OrderResultActivity> extends BaseActivityNoTitle_ViewBinding<T> {
  private View completeView;

  @UiThread
  public OrderResultActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // The status bar is bound as a plain View, with no type cast.
    target.mStatusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusBar'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'mTvComplete' and method 'onClick'");
    target.mTvComplete = Utils.castView(view, R.id.tv_complete, "field 'mTvComplete'", TextView.class);
    // Kept only so unbind() can detach the click forwarder from this view.
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvResult = Utils.findRequiredViewAsType(source, R.id.iv_order_result, "field 'mIvResult'", ImageView.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    // Captured before the base unbind runs, so the nulling below goes through this local.
    T target = this.target;
    super.unbind();

    target.mStatusBar = null;
    target.mTvComplete = null;
    target.mIvResult = null;
    target.mTvResult = null;
    target.mTvMessage = null;

    completeView.setOnClickListener(null);
    completeView = null;
  }
}
