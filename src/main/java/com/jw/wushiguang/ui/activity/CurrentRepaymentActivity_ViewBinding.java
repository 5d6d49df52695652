/*
 * Connects CurrentRepaymentActivity's @BindView fields and @OnClick method to the views of its
 * inflated layout. The constructor looks up each required view by id and casts it to the field's
 * type. It also attaches a DebouncingOnClickListener to each of four clickable views, and each
 * listener forwards to target.onClick. unbind undoes this by clearing the fields and detaching
 * those listeners, using the four view fields that keep the clickable views.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

/**
 * T is bounded by CurrentRepaymentActivity so that the constructor can assign the activity's
 * package-private fields directly.
 */
public class CurrentRepaymentActivity_ViewBinding<T extends CurrentRepaymentActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Each of these four fields keeps one clickable view so that unbind can remove its listener.
   */
  private View view2131559090;

  private View view2131558665;

  private View view2131558666;

  private View view2131558654;

  @UiThread
  public CurrentRepaymentActivity_ViewBinding(final T target, View source) {
    // The superclass binding runs first for BaseActivity's own views.
    super(target, source);

    View view;
    // findRequiredViewAsType fails with an error naming the field when the id is missing from the
    // layout or has the wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    target.mRlBill = Utils.findRequiredViewAsType(source, R.id.rl_bill, "field 'mRlBill'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mLlPrompt = Utils.findRequiredViewAsType(source, R.id.ll_prompt_info, "field 'mLlPrompt'", LinearLayout.class);
    target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodsName'", TextView.class);
    target.mTvBillNumber = Utils.findRequiredViewAsType(source, R.id.tv_bill_number, "field 'mTvBillNumber'", TextView.class);
    target.mTvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'mTvPayTime'", TextView.class);
    target.mTvPeriods = Utils.findRequiredViewAsType(source, R.id.tv_installment_periods, "field 'mTvPeriods'", TextView.class);
    target.mTvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt_message, "field 'mTvPrompt'", TextView.class);
    target.mTvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'mTvPayMoney'", TextView.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'mIvImage'", ImageView.class);
    target.mTvOverdueDays = Utils.findRequiredViewAsType(source, R.id.tv_overdue_days, "field 'mTvOverdueDays'", TextView.class);
    target.mTvLastDay = Utils.findRequiredViewAsType(source, R.id.tv_last_day, "field 'mTvLastDay'", TextView.class);
    // The debouncing listener drops a click that arrives before the previous one is handled, so a
    // quick double tap does not reach onClick twice.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131559090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four views share onClick, which tells them apart with a switch on getId.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refund_at_once, "method 'onClick'");
    view2131558665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_partial_payment, "method 'onClick'");
    view2131558666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_repayment_info, "method 'onClick'");
    view2131558654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local reference keeps target reachable for the clearing below, whatever super.unbind does
    // to this.target.
    T target = this.target;
    super.unbind();

    // Nulling the fields drops the activity's references to the layout's views.
    target.mTvTitle = null;
    target.mRlBill = null;
    target.mScrollView = null;
    target.mLlPrompt = null;
    target.mTvGoodsName = null;
    target.mTvBillNumber = null;
    target.mTvPayTime = null;
    target.mTvPeriods = null;
    target.mTvPrompt = null;
    target.mTvPayMoney = null;
    target.mIvImage = null;
    target.mTvOverdueDays = null;
    target.mTvLastDay = null;

    // Detaching the listeners removes the views' references back to the activity.
    view2131559090.setOnClickListener(null);
    view2131559090 = null;
    view2131558665.setOnClickListener(null);
    view2131558665 = null;
    view2131558666.setOnClickListener(null);
    view2131558666 = null;
    view2131558654.setOnClickListener(null);
    view2131558654 = null;
  }
}
