/*
 * Binds RepaymentDetailActivity's views by id and connects both the back arrow and the repayment
 * button to its single onClick, which tells them apart by view id. Each lookup throws when the
 * view is missing or has the wrong type, naming the field in the message, so the layout ids and
 * the fields must stay in step. unbind clears every bound field and removes both click listeners
 * through the two view references kept for that purpose.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class RepaymentDetailActivity_ViewBinding<T extends RepaymentDetailActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind can detach the back arrow's listener after the btnBack field itself has been
   * cleared.
   */
  private View viewBtnBack;

  /**
   * Same role for the repayment button: its listener is removed through this reference in unbind.
   */
  private View viewBtRepayment;

  @UiThread
  public RepaymentDetailActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    viewBtnBack = view;
    // Clicks pass through ButterKnife's debouncing listener, which drops a rapid repeat tap,
    // before onClick dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    // Views that take no clicks are looked up and cast in one step; only the two clickable ones
    // also keep a View reference.
    target.ll_status_bg = Utils.findRequiredViewAsType(source, R.id.ll_status_bg, "field 'll_status_bg'", LinearLayout.class);
    target.status_text = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'status_text'", TextView.class);
    target.repay_time = Utils.findRequiredViewAsType(source, R.id.repay_time, "field 'repay_time'", TextView.class);
    target.repaymoney = Utils.findRequiredViewAsType(source, R.id.repaymoney, "field 'repaymoney'", TextView.class);
    target.order_id = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'order_id'", TextView.class);
    target.time_limit = Utils.findRequiredViewAsType(source, R.id.time_limit, "field 'time_limit'", TextView.class);
    target.time_current = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'time_current'", TextView.class);
    target.repay_time_yes = Utils.findRequiredViewAsType(source, R.id.repay_time_yes, "field 'repay_time_yes'", TextView.class);
    target.capital = Utils.findRequiredViewAsType(source, R.id.capital, "field 'capital'", TextView.class);
    target.feemoney = Utils.findRequiredViewAsType(source, R.id.feemoney, "field 'feemoney'", TextView.class);
    target.repaymoney_yes = Utils.findRequiredViewAsType(source, R.id.repaymoney_yes, "field 'repaymoney_yes'", TextView.class);
    target.rl_late_days = Utils.findRequiredViewAsType(source, R.id.rl_late_days, "field 'rl_late_days'", RelativeLayout.class);
    target.rl_late_interest = Utils.findRequiredViewAsType(source, R.id.rl_late_interest, "field 'rl_late_interest'", RelativeLayout.class);
    target.rl_overdue_money = Utils.findRequiredViewAsType(source, R.id.rl_overdue_money, "field 'rl_overdue_money'", RelativeLayout.class);
    target.late_days = Utils.findRequiredViewAsType(source, R.id.late_days, "field 'late_days'", TextView.class);
    target.late_interest = Utils.findRequiredViewAsType(source, R.id.late_interest, "field 'late_interest'", TextView.class);
    target.overdue_money = Utils.findRequiredViewAsType(source, R.id.overdue_money, "field 'overdue_money'", TextView.class);
    // Looked up as a plain View first, so the same reference becomes the typed field, the saved
    // viewBtRepayment and the listener's host.
    view = Utils.findRequiredView(source, R.id.bt_repayment, "field 'bt_repayment' and method 'onClick'");
    target.bt_repayment = Utils.castView(view, R.id.bt_repayment, "field 'bt_repayment'", Button.class);
    viewBtRepayment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind() so the target's fields can still be reached below.
    T target = this.target;
    super.unbind();

    target.btnBack = null;
    target.mTvtitle = null;
    target.ll_status_bg = null;
    target.status_text = null;
    target.repay_time = null;
    target.repaymoney = null;
    target.order_id = null;
    target.time_limit = null;
    target.time_current = null;
    target.repay_time_yes = null;
    target.capital = null;
    target.feemoney = null;
    target.repaymoney_yes = null;
    target.rl_late_days = null;
    target.rl_late_interest = null;
    target.rl_overdue_money = null;
    target.late_days = null;
    target.late_interest = null;
    target.overdue_money = null;
    target.bt_repayment = null;

    // Listeners are removed last, so neither view keeps a listener that points back at the
    // activity.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtRepayment.setOnClickListener(null);
    viewBtRepayment = null;
  }
}
