/*
 * Binds BuyBackOrderDetailActivity's sixteen view fields from the layout by resource id and wires
 * two views, the operate button and the back button, to the activity's onClick. The two clickable
 * views are also held here so unbind can remove their listeners after it clears the target's
 * fields. Every lookup is required, so a missing id fails when the binding is built.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class BuyBackOrderDetailActivity_ViewBinding<T extends BuyBackOrderDetailActivity> extends BaseActivity_ViewBinding<T> {
  private View tvOrderOperateView;

  /**
   * No target field is assigned for btnBack here; the click listener is its only binding, so this
   * reference exists just for unbind.
   */
  private View btnBackView;

  @UiThread
  public BuyBackOrderDetailActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'mTvStatus'", TextView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_order_message, "field 'mTvMessage'", TextView.class);
    target.mIvOrderImage = Utils.findRequiredViewAsType(source, R.id.iv_order_image, "field 'mIvOrderImage'", ImageView.class);
    target.mTvOrderName = Utils.findRequiredViewAsType(source, R.id.tv_order_name, "field 'mTvOrderName'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_resell_price, "field 'mTvPrice'", TextView.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_resell_company, "field 'mTvCompany'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_resell_address, "field 'mTvAddress'", TextView.class);
    target.mTvPerson = Utils.findRequiredViewAsType(source, R.id.tv_resell_person, "field 'mTvPerson'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_resell_phone, "field 'mTvPhone'", TextView.class);
    target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_resell_bank_name, "field 'mTvBankName'", TextView.class);
    target.mTvBankCard = Utils.findRequiredViewAsType(source, R.id.tv_resell_bank_card, "field 'mTvBankCard'", TextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_resell_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_resell_create_time, "field 'mTvCreateTime'", TextView.class);
    target.mTvReceiveTime = Utils.findRequiredViewAsType(source, R.id.tv_resell_receive_time, "field 'mTvReceiveTime'", TextView.class);
    View view;
    // The operate button needs both a typed field and a listener, so it is found untyped, cast and
    // kept. The activity's onClick later reads this same TextView's text to choose its action.
    view = Utils.findRequiredView(source, R.id.tv_order_operate, "field 'mTvOrderOperate' and method 'onClick'");
    target.mTvOrderOperate = Utils.castView(view, R.id.tv_order_operate, "field 'mTvOrderOperate'", TextView.class);
    tvOrderOperateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both listeners call the same onClick, which switches on the view id to tell the operate and
    // back buttons apart. The debouncing listener drops a repeat click that arrives before the
    // first is handled.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), and all field clearing below goes
    // through that local.
    T target = this.target;

    super.unbind();
    target.mTvTitle = null;
    target.mTvStatus = null;
    target.mTvMessage = null;
    target.mIvOrderImage = null;
    target.mTvOrderName = null;
    target.mTvPrice = null;
    target.mTvCompany = null;
    target.mTvAddress = null;
    target.mTvPerson = null;
    target.mTvPhone = null;
    target.mTvBankName = null;
    target.mTvBankCard = null;
    target.mTvOrderNumber = null;
    target.mTvCreateTime = null;
    target.mTvReceiveTime = null;
    target.mTvOrderOperate = null;

    // The views are still reachable through this object's fields after the target is cleared, so
    // their listeners are detached here before these references are dropped.
    tvOrderOperateView.setOnClickListener(null);
    tvOrderOperateView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
