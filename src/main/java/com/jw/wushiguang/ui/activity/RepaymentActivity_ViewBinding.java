/*
 * Binds RepaymentActivity's views by id, sends back-arrow clicks to its onClick, and reverses all
 * of that in unbind. The constructor throws when a required view is missing or has the wrong type,
 * and the quoted field name goes into the message. unbind clears each bound field and detaches the
 * listener kept in viewBtnBack.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class RepaymentActivity_ViewBinding<T extends RepaymentActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the listener from the same view it was set on.
   */
  private View viewBtnBack;

  @UiThread
  public RepaymentActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    target.tv_bindcard_bank = Utils.findRequiredViewAsType(source, R.id.tv_bindcard_bank, "field 'tv_bindcard_bank'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.bt_sure_repayment = Utils.findRequiredViewAsType(source, R.id.bt_sure_repayment, "field 'bt_sure_repayment'", Button.class);
    target.tv_orderId = Utils.findRequiredViewAsType(source, R.id.tv_orderId, "field 'tv_orderId'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind() so the fields below can still be cleared through it.
    T target = this.target;
    super.unbind();

    target.btnBack = null;
    target.mTvtitle = null;
    target.tv_bindcard_bank = null;
    target.tv_money = null;
    target.bt_sure_repayment = null;
    target.tv_orderId = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
