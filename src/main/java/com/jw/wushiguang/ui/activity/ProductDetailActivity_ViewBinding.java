/*
 * Binds ProductDetailActivity to its layout. The constructor finds nineteen views by id, stores
 * them in the activity's fields and attaches click listeners to five views that all call the
 * activity's single onClick, which must tell them apart by view id. unbind reverses both steps by
 * nulling every field and detaching each listener, so the activity holds no views after it is
 * unbound.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;
import com.jw.wushiguang.view.DrawerView;
import com.jw.wushiguang.view.GradationScrollView;

public class ProductDetailActivity_ViewBinding<T extends ProductDetailActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These references to the clickable views are kept only so that unbind can remove their
   * listeners; of the five, only the buy button also has a field on the activity.
   */
  private View tvBuyItNowView;

  private View btnBackView;

  private View llFenQiView;

  private View llShippingAddressView;

  private View tvSelectOtherAddressView;

  /**
   * Each required lookup throws if the id is missing from the layout or the view has a different
   * type, so a layout change that drops one of these ids fails here, as soon as the binding is
   * constructed.
   */
  @UiThread
  public ProductDetailActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvInitialPrice = Utils.findRequiredViewAsType(source, R.id.tv_initial_price, "field 'mTvInitialPrice'", TextView.class);
    target.mTvPromptMessage = Utils.findRequiredViewAsType(source, R.id.tv_prompt_message, "field 'mTvPromptMessage'", TextView.class);
    target.mDrawerView = Utils.findRequiredViewAsType(source, R.id.drawer_view, "field 'mDrawerView'", DrawerView.class);
    target.mLLDvAddress = Utils.findRequiredViewAsType(source, R.id.ll_dv_address_select, "field 'mLLDvAddress'", LinearLayout.class);
    target.mLLDvFenQi = Utils.findRequiredViewAsType(source, R.id.ll_dv_fen_qi, "field 'mLLDvFenQi'", LinearLayout.class);
    target.mAddressRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_address, "field 'mAddressRecyclerView'", RecyclerView.class);
    target.mFenQiRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_fen_qi, "field 'mFenQiRecyclerView'", RecyclerView.class);
    target.mIvArrows = Utils.findRequiredViewAsType(source, R.id.iv_arrows, "field 'mIvArrows'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", GradationScrollView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_shipping_address, "field 'mTvAddress'", TextView.class);
    target.mTvInventory = Utils.findRequiredViewAsType(source, R.id.tv_inventory, "field 'mTvInventory'", TextView.class);
    target.mTvFenQiInfo = Utils.findRequiredViewAsType(source, R.id.tv_fen_qi_info, "field 'mTvFenQiInfo'", TextView.class);
    View view;
    // The buy view is both a field and a click target, so it is found once as a plain View and
    // then cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.tv_buy_it_now, "field 'mTvBuy' and method 'onClick'");
    target.mTvBuy = Utils.castView(view, R.id.tv_buy_it_now, "field 'mTvBuy'", TextView.class);
    tvBuyItNowView = view;
    // DebouncingOnClickListener drops any click that arrives before it has re-enabled itself after
    // the previous click, so a quick double tap on buy reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'mTvPrice'", TextView.class);
    target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodsName'", TextView.class);
    target.mTvBuybackPrice = Utils.findRequiredViewAsType(source, R.id.tv_buyback_price, "field 'mTvBuybackPrice'", TextView.class);
    // The back button, installment row, address row and other-address link have no fields; only
    // their clicks are bound.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fen_qi, "method 'onClick'");
    llFenQiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shipping_address, "method 'onClick'");
    llShippingAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_other_address, "method 'onClick'");
    tvSelectOtherAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * unbind must be called only once, because its stored click views are null after the first call.
   */
  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mTvTitle = null;
    target.mBanner = null;
    target.mRecyclerView = null;
    target.mTvInitialPrice = null;
    target.mTvPromptMessage = null;
    target.mDrawerView = null;
    target.mLLDvAddress = null;
    target.mLLDvFenQi = null;
    target.mAddressRecyclerView = null;
    target.mFenQiRecyclerView = null;
    target.mIvArrows = null;
    target.mScrollView = null;
    target.mTvAddress = null;
    target.mTvInventory = null;
    target.mTvFenQiInfo = null;
    target.mTvBuy = null;
    target.mTvPrice = null;
    target.mTvGoodsName = null;
    target.mTvBuybackPrice = null;

    // Removing the listeners matters as much as nulling the fields: each listener holds the
    // activity, so a view that outlives the binding would otherwise keep the activity reachable.
    tvBuyItNowView.setOnClickListener(null);
    tvBuyItNowView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    llFenQiView.setOnClickListener(null);
    llFenQiView = null;
    llShippingAddressView.setOnClickListener(null);
    llShippingAddressView = null;
    tvSelectOtherAddressView.setOnClickListener(null);
    tvSelectOtherAddressView = null;
  }
}
