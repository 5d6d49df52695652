/*
 * Connects OrderDetailActivity's annotated fields to views in the inflated layout and routes taps
 * to its onClick(). The constructor looks up each view by id and casts it. For the four clickable
 * views it installs a DebouncingOnClickListener that forwards to target.onClick() and keeps the
 * view in a field. unbind() later clears every target field and detaches those four listeners, so
 * it pairs with one constructor call for the same target.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The four clickable views are held only so unbind() can remove their listeners.
   */
  private View orderOperateLeftView;

  private View orderOperateRightView;

  private View checkBillView;

  private View backView;

  @UiThread
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws, naming the field in the quoted text, if the id is absent from
    // source or the view is not of the given class.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_order_state, "field 'mTvOrderState'", TextView.class);
    target.mTvOrderDes = Utils.findRequiredViewAsType(source, R.id.tv_order_description, "field 'mTvOrderDes'", TextView.class);
    target.mIvOrderState = Utils.findRequiredViewAsType(source, R.id.iv_order_state, "field 'mIvOrderState'", ImageView.class);
    View view;
    // A view that is both a field and a click target is found once, cast for the field, and then
    // given the listener; the quoted text names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_order_operate_left, "field 'mTvOrderOperate1' and method 'onClick'");
    target.mTvOrderOperate1 = Utils.castView(view, R.id.tv_order_operate_left, "field 'mTvOrderOperate1'", TextView.class);
    orderOperateLeftView = view;
    // DebouncingOnClickListener ignores further taps on bound views until the main thread's next
    // pass, so a fast double tap reaches onClick() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_operate_right, "field 'mTvOrderOperate2' and method 'onClick'");
    target.mTvOrderOperate2 = Utils.castView(view, R.id.tv_order_operate_right, "field 'mTvOrderOperate2'", TextView.class);
    orderOperateRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain field bindings carry no listener, so unbind() only nulls them.
    target.mLLOrderInfo = Utils.findRequiredViewAsType(source, R.id.ll_order_info, "field 'mLLOrderInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_check_bill, "field 'mTvCheckBill' and method 'onClick'");
    target.mTvCheckBill = Utils.castView(view, R.id.tv_check_bill, "field 'mTvCheckBill'", TextView.class);
    checkBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'mTvOrderPrice'", TextView.class);
    target.mIvOrderImage = Utils.findRequiredViewAsType(source, R.id.iv_order_image, "field 'mIvOrderImage'", ImageView.class);
    target.mTvOrderName = Utils.findRequiredViewAsType(source, R.id.tv_order_name, "field 'mTvOrderName'", TextView.class);
    target.mTvReceivePerson = Utils.findRequiredViewAsType(source, R.id.tv_receive_person, "field 'mTvReceivePerson'", TextView.class);
    target.mTvReceiveAddress = Utils.findRequiredViewAsType(source, R.id.tv_receive_address, "field 'mTvReceiveAddress'", TextView.class);
    target.mTvReceivePhone = Utils.findRequiredViewAsType(source, R.id.tv_receive_phone, "field 'mTvReceivePhone'", TextView.class);
    target.mTvCarriage = Utils.findRequiredViewAsType(source, R.id.tv_order_carriage, "field 'mTvCarriage'", TextView.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mTvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'mTvPayTime'", TextView.class);
    target.mTvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'mTvPayWay'", TextView.class);
    target.mTvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreateTime'", TextView.class);
    target.mTvConfirmReceiveTime = Utils.findRequiredViewAsType(source, R.id.tv_confirm_receive_time, "field 'mTvConfirmReceiveTime'", TextView.class);
    target.mLLConfirmReceiveTime = Utils.findRequiredViewAsType(source, R.id.ll_confirm_receive_time, "field 'mLLConfirmReceiveTime'", LinearLayout.class);
    // The back button has no field; it is looked up only to attach the click forwarder.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind() runs, so the clearing below does not depend on
    // this.target afterwards.
    T target = this.target;
    super.unbind();

    // Nulling the fields drops the activity's references to its views.
    target.mTvTitle = null;
    target.mTvOrderState = null;
    target.mTvOrderDes = null;
    target.mIvOrderState = null;
    target.mTvOrderOperate1 = null;
    target.mTvOrderOperate2 = null;
    target.mLLOrderInfo = null;
    target.mTvCheckBill = null;
    target.mTvOrderNumber = null;
    target.mTvOrderPrice = null;
    target.mIvOrderImage = null;
    target.mTvOrderName = null;
    target.mTvReceivePerson = null;
    target.mTvReceiveAddress = null;
    target.mTvReceivePhone = null;
    target.mTvCarriage = null;
    target.mTvTotalMoney = null;
    target.mTvPayTime = null;
    target.mTvPayWay = null;
    target.mTvCreateTime = null;
    target.mTvConfirmReceiveTime = null;
    target.mLLConfirmReceiveTime = null;

    // Each listener is removed before its field is cleared, so the views no longer hold a
    // forwarder that points at the target.
    orderOperateLeftView.setOnClickListener(null);
    orderOperateLeftView = null;
    orderOperateRightView.setOnClickListener(null);
    orderOperateRightView = null;
    checkBillView.setOnClickListener(null);
    checkBillView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
