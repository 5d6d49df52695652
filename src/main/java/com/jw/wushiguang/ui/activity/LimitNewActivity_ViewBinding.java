/*
 * Wires the LimitNewActivity layout to the activity: the constructor looks up fourteen views into
 * its fields and hooks five views to the activity's single onClick, and unbind reverses both. Two
 * of the clickable views are also stored in activity fields; the other three are click-only. The
 * five private View fields keep each clickable view so unbind can reach it again and detach its
 * listener.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;

public class LimitNewActivity_ViewBinding<T extends LimitNewActivity> implements Unbinder {
  protected T target;

  /**
   * This field and the four View fields below are set only in the constructor and read only in
   * unbind, where each view's listener is removed.
   */
  private View view2131558704;

  private View view2131558701;

  private View view2131558702;

  private View view2131558705;

  private View view2131558707;

  @UiThread
  public LimitNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once with findRequiredView, cast into an
    // activity field where one exists, stored in its private field, then given its listener.
    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlLimitInfo = Utils.findRequiredViewAsType(source, R.id.ll_limit_info, "field 'mLlLimitInfo'", LinearLayout.class);
    target.mLlNoLimit = Utils.findRequiredViewAsType(source, R.id.ll_no_limit, "field 'mLlNoLimit'", LinearLayout.class);
    target.mTvHintInfo = Utils.findRequiredViewAsType(source, R.id.tv_hint_info, "field 'mTvHintInfo'", TextView.class);
    target.mIvPrompt = Utils.findRequiredViewAsType(source, R.id.iv_prompt, "field 'mIvPrompt'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_apply_now, "field 'mTvApplyNow' and method 'onClick'");
    // castView checks the type of the view already found instead of searching again, so one lookup
    // serves both the field and the listener.
    target.mTvApplyNow = Utils.castView(view, R.id.tv_apply_now, "field 'mTvApplyNow'", TextView.class);
    view2131558701 = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been passed on, so a quick double tap is not delivered twice; the clicked view then goes to
    // the activity's onClick, shared by all five views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvMyLimit = Utils.findRequiredViewAsType(source, R.id.tv_my_limit, "field 'mTvMyLimit'", TextView.class);
    target.mTvVerifyInfo = Utils.findRequiredViewAsType(source, R.id.tv_verify_info, "field 'mTvVerifyInfo'", TextView.class);
    target.mTvUsedLimit = Utils.findRequiredViewAsType(source, R.id.tv_used_limit, "field 'mTvUsedLimit'", TextView.class);
    target.mTvCurrentRepayment = Utils.findRequiredViewAsType(source, R.id.tv_current_repayment, "field 'mTvCurrentRepayment'", TextView.class);
    target.mTvTotalRepayment = Utils.findRequiredViewAsType(source, R.id.tv_total_repayment, "field 'mTvTotalRepayment'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_expiration_time, "field 'mTvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_white_bar_withdraw, "field 'mRlWhiteBarWithdraw' and method 'onClick'");
    target.mRlWhiteBarWithdraw = Utils.castView(view, R.id.rl_white_bar_withdraw, "field 'mRlWhiteBarWithdraw'", RelativeLayout.class);
    view2131558704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No activity field for this view; the description names only the method, so a missing id is
    // reported against onClick.
    view = Utils.findRequiredView(source, R.id.rl_limit_verify, "method 'onClick'");
    view2131558702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_current_repayment, "method 'onClick'");
    view2131558705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_total_repayment, "method 'onClick'");
    view2131558707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mTvTitle = null;
    target.mLlLimitInfo = null;
    target.mLlNoLimit = null;
    target.mTvHintInfo = null;
    target.mIvPrompt = null;
    target.mTvApplyNow = null;
    target.mTvMyLimit = null;
    target.mTvVerifyInfo = null;
    target.mTvUsedLimit = null;
    target.mTvCurrentRepayment = null;
    target.mTvTotalRepayment = null;
    target.mTvTime = null;
    target.mRlWhiteBarWithdraw = null;

    // Listeners are removed so clicks no longer reach the unbound activity, and each stored view
    // is then dropped.
    view2131558701.setOnClickListener(null);
    view2131558701 = null;
    view2131558704.setOnClickListener(null);
    view2131558704 = null;
    view2131558702.setOnClickListener(null);
    view2131558702 = null;
    view2131558705.setOnClickListener(null);
    view2131558705 = null;
    view2131558707.setOnClickListener(null);
    view2131558707 = null;

    this.target = null;
  }
}
