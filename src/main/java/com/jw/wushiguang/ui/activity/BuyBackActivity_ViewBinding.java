/*
 * Binds BuyBackActivity's layout views to the activity's fields with ButterKnife helpers and sends
 * clicks on three views to the activity's onClick. The constructor looks up each view in source by
 * resource id and assigns it to the target. The three clickable views are also kept in this
 * object's fields so that unbind can detach their listeners. unbind clears every target field the
 * constructor set and then removes those listeners. Each lookup is required, so a layout missing
 * any of these ids fails when the binding is built rather than leaving a null field.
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

public class BuyBackActivity_ViewBinding<T extends BuyBackActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the click listener set on this view; the activity's mTvRecycle
   * field points at the same view.
   */
  private View tvRecycleView;

  private View llBuybackProductView;

  /**
   * The activity has no field for this view; it is looked up only to attach a click listener, so
   * this reference is the only handle unbind has on it.
   */
  private View rlBuybackProductHistoryView;

  @UiThread
  public BuyBackActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'mBtnBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    View view;
    // Clickable views are found untyped and then cast, not found with findRequiredViewAsType,
    // because the plain View is needed both for the stored reference and for attaching the
    // listener. The description string goes into the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_recycle, "field 'mTvRecycle' and method 'onClick'");
    target.mTvRecycle = Utils.castView(view, R.id.tv_recycle, "field 'mTvRecycle'", TextView.class);
    tvRecycleView = view;
    // All three listeners forward to the same target.onClick, which must tell the views apart by
    // id. ButterKnife's DebouncingOnClickListener drops a second click that arrives before the
    // first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_buyback_product, "field 'mLlBuybackProduct' and method 'onClick'");
    target.mLlBuybackProduct = Utils.castView(view, R.id.ll_buyback_product, "field 'mLlBuybackProduct'", LinearLayout.class);
    llBuybackProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlNoBuybackProduct = Utils.findRequiredViewAsType(source, R.id.ll_no_buyback_product, "field 'mLlNoBuybackProduct'", LinearLayout.class);
    target.mTvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_buyback_price, "field 'mTvProductPrice'", TextView.class);
    target.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
    target.mTvProductState = Utils.findRequiredViewAsType(source, R.id.tv_buyback_product_state, "field 'mTvProductState'", TextView.class);
    target.mIvProductImage = Utils.findRequiredViewAsType(source, R.id.iv_product_image, "field 'mIvProductImage'", ImageView.class);
    target.mTvProduct = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'mTvProduct'", TextView.class);
    target.mTvNoProduct = Utils.findRequiredViewAsType(source, R.id.tv_no_product, "field 'mTvNoProduct'", TextView.class);
    target.mTvFlow = Utils.findRequiredViewAsType(source, R.id.tv_flow, "field 'mTvFlow'", TextView.class);
    target.mTvFlow1 = Utils.findRequiredViewAsType(source, R.id.tv_flow_1, "field 'mTvFlow1'", TextView.class);
    target.mTvFlow2 = Utils.findRequiredViewAsType(source, R.id.tv_flow_2, "field 'mTvFlow2'", TextView.class);
    target.mTvFlow3 = Utils.findRequiredViewAsType(source, R.id.tv_flow_3, "field 'mTvFlow3'", TextView.class);
    target.mTvFlow4 = Utils.findRequiredViewAsType(source, R.id.tv_flow_4, "field 'mTvFlow4'", TextView.class);
    target.mTvHistoryProduct = Utils.findRequiredViewAsType(source, R.id.tv_history_product, "field 'mTvHistoryProduct'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_buyback_product_history, "method 'onClick'");
    rlBuybackProductHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), and all clearing below goes through
    // that local.
    T target = this.target;

    super.unbind();
    target.mBtnBack = null;
    target.mTvTitle = null;
    target.mTvRecycle = null;
    target.mLlBuybackProduct = null;
    target.mLlNoBuybackProduct = null;
    target.mTvProductPrice = null;
    target.mTvProductName = null;
    target.mTvProductState = null;
    target.mIvProductImage = null;
    target.mTvProduct = null;
    target.mTvNoProduct = null;
    target.mTvFlow = null;
    target.mTvFlow1 = null;
    target.mTvFlow2 = null;
    target.mTvFlow3 = null;
    target.mTvFlow4 = null;
    target.mTvHistoryProduct = null;

    // The views are still reachable through this object's own fields after the target's fields are
    // nulled, so their listeners are removed here and then these fields are cleared too.
    tvRecycleView.setOnClickListener(null);
    tvRecycleView = null;
    llBuybackProductView.setOnClickListener(null);
    llBuybackProductView = null;
    rlBuybackProductHistoryView.setOnClickListener(null);
    rlBuybackProductHistoryView = null;
  }
}
