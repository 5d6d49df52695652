/*
 * Connects WithdrawResultActivity's annotated fields to the views in its layout and routes taps on
 * the complete button to the activity's onClick. The constructor looks up each required view by id
 * and assigns it to the activity. unbind() later nulls those fields and removes the button's
 * listener, so the activity stops holding the views.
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

public class WithdrawResultActivity_ViewBinding<T extends WithdrawResultActivity> extends BaseActivityNoTitle_ViewBinding<T> {

  /**
   * Kept only so unbind() can remove the listener attached to the complete button.
   */
  private View tvCompleteView;

  @UiThread
  public WithdrawResultActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'mTvComplete' and method 'onClick'");
    target.mTvComplete = Utils.castView(view, R.id.tv_complete, "field 'mTvComplete'", TextView.class);
    tvCompleteView = view;
    // The debouncing listener forwards a tap to target.onClick, so quick repeated taps produce a
    // single call.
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
    T target = this.target;

    super.unbind();
    target.mTvComplete = null;
    target.mIvResult = null;
    target.mTvResult = null;
    target.mTvMessage = null;

    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
  }
}
