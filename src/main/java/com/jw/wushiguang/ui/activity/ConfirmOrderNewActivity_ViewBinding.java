/*
 * Binds the views of ConfirmOrderNewActivity from a layout root onto the activity's fields, and
 * sends taps on eight views to its single OnClick method. The constructor looks up each view by id
 * and casts it to the field's type. It throws if any view is missing or has the wrong class.
 * unbind later nulls those same fields and detaches the listeners. The eight private View fields
 * link the two steps: they keep the clicked views so unbind can remove their listeners, including
 * five views the activity has no field for. Run the constructor on the UI thread, and call unbind
 * only once.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;
import com.jw.wushiguang.view.DrawerView;

public class ConfirmOrderNewActivity_ViewBinding<T extends ConfirmOrderNewActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can clear this view's click listener; the activity also holds the same
   * view as mTvConfirmOrder.
   */
  private View confirmOrderView;

  private View alipayView;

  private View wechatView;

  /**
   * btnBack has no field on the activity, so this is the only reference unbind can use to clear
   * its listener; the balance, white bar, protocol and order address views are handled the same
   * way.
   */
  private View backView;

  private View balanceView;

  private View whiteBarView;

  private View protocolView;

  private View orderAddressView;

  @UiThread
  public ConfirmOrderNewActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mTvAvailableBalance = Utils.findRequiredViewAsType(source, R.id.tv_available_balance, "field 'mTvAvailableBalance'", TextView.class);
    target.mCbBalance = Utils.findRequiredViewAsType(source, R.id.cb_balance, "field 'mCbBalance'", CheckBox.class);
    target.mCbWhiteBar = Utils.findRequiredViewAsType(source, R.id.cb_white_bar, "field 'mCbWhiteBar'", CheckBox.class);
    target.mTvFenQiInfo = Utils.findRequiredViewAsType(source, R.id.tv_fen_qi_info, "field 'mTvFenQiInfo'", TextView.class);
    target.mTvAvailableLimit = Utils.findRequiredViewAsType(source, R.id.tv_available_limit, "field 'mTvAvailableLimit'", TextView.class);
    target.mDrawerView = Utils.findRequiredViewAsType(source, R.id.drawer_view, "field 'mDrawerView'", DrawerView.class);
    target.mCbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'mCbProtocol'", CheckBox.class);
    // The ViewStub itself is stored, not the layout it inflates; once inflated, the stub leaves
    // the hierarchy and this field still points at the stub.
    target.addressViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub_address, "field 'addressViewStub'", ViewStub.class);
    target.fenQiViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub_fen_qi, "field 'fenQiViewStub'", ViewStub.class);
    target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodsName'", TextView.class);
    target.mTvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'mTvGoodsPrice'", TextView.class);
    target.mTvPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'mTvPayment'", TextView.class);
    target.mTvExpressFee = Utils.findRequiredViewAsType(source, R.id.tv_express_fee, "field 'mTvExpressFee'", TextView.class);
    target.mTvTotalPayment = Utils.findRequiredViewAsType(source, R.id.tv_total_payment, "field 'mTvTotalPayment'", TextView.class);
    target.mTvDefault = Utils.findRequiredViewAsType(source, R.id.tv_default, "field 'mTvDefault'", TextView.class);
    target.mTvShippingAddress = Utils.findRequiredViewAsType(source, R.id.tv_shipping_address, "field 'mTvShippingAddress'", TextView.class);
    target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'mTvTotalPrice'", TextView.class);
    target.mTvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt_message, "field 'mTvPrompt'", TextView.class);
    // A view that needs both a field and a click handler is looked up once untyped and then cast,
    // so the same View object gets the listener and is saved for unbind; the description names
    // both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.tv_confirm_order, "field 'mTvConfirmOrder' and method 'OnClick'");
    target.mTvConfirmOrder = Utils.castView(view, R.id.tv_confirm_order, "field 'mTvConfirmOrder'", TextView.class);
    confirmOrderView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has run once more, so a fast double tap on confirm order reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler in this binding calls the same OnClick with the clicked view, so the
        // activity must branch on that view's id to tell confirm, payment choice, back and the
        // others apart.
        target.OnClick(p0);
      }
    });
    target.mTvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'mTvUserInfo'", TextView.class);
    target.mIvProductImage = Utils.findRequiredViewAsType(source, R.id.iv_product_image, "field 'mIvProductImage'", ImageView.class);
    target.mLLOtherWay = Utils.findRequiredViewAsType(source, R.id.ll_other_way, "field 'mLLOtherWay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_alipay, "field 'mRlAlipay' and method 'OnClick'");
    target.mRlAlipay = Utils.castView(view, R.id.rl_alipay, "field 'mRlAlipay'", RelativeLayout.class);
    alipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wechat, "field 'mRlWechat' and method 'OnClick'");
    target.mRlWechat = Utils.castView(view, R.id.rl_wechat, "field 'mRlWechat'", RelativeLayout.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mCbAlipay = Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'mCbAlipay'", CheckBox.class);
    target.mCbWechat = Utils.findRequiredViewAsType(source, R.id.cb_wechat, "field 'mCbWechat'", CheckBox.class);
    // Listener-only binding: no activity field is assigned here, only the click handler is
    // attached.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_balance, "method 'OnClick'");
    balanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_white_bar, "method 'OnClick'");
    whiteBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_protocol, "method 'OnClick'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_address, "method 'OnClick'");
    orderAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before the superclass unbind runs, so the clearing below does
    // not depend on what that step leaves in the field.
    T target = this.target;
    super.unbind();

    // After this, any activity code that reads these view fields gets null.
    target.mTvTitle = null;
    target.mTvBalance = null;
    target.mTvAvailableBalance = null;
    target.mCbBalance = null;
    target.mCbWhiteBar = null;
    target.mTvFenQiInfo = null;
    target.mTvAvailableLimit = null;
    target.mDrawerView = null;
    target.mCbProtocol = null;
    target.addressViewStub = null;
    target.fenQiViewStub = null;
    target.mTvGoodsName = null;
    target.mTvGoodsPrice = null;
    target.mTvPayment = null;
    target.mTvExpressFee = null;
    target.mTvTotalPayment = null;
    target.mTvDefault = null;
    target.mTvShippingAddress = null;
    target.mTvTotalPrice = null;
    target.mTvPrompt = null;
    target.mTvConfirmOrder = null;
    target.mTvUserInfo = null;
    target.mIvProductImage = null;
    target.mLLOtherWay = null;
    target.mRlAlipay = null;
    target.mRlWechat = null;
    target.mCbAlipay = null;
    target.mCbWechat = null;

    // Each listener is removed before its reference is dropped, so a view that outlives the
    // binding no longer holds a listener that captures target; a second unbind call would throw
    // here because these fields are already null.
    confirmOrderView.setOnClickListener(null);
    confirmOrderView = null;
    alipayView.setOnClickListener(null);
    alipayView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    backView.setOnClickListener(null);
    backView = null;
    balanceView.setOnClickListener(null);
    balanceView = null;
    whiteBarView.setOnClickListener(null);
    whiteBarView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    orderAddressView.setOnClickListener(null);
    orderAddressView = null;
  }
}
