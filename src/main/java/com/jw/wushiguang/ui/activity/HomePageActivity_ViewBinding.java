/*
 * Assigns the home screen's refresh layout, banner, two lists, scroll view, header layout and
 * goods-type label from a source view to the activity's fields, and clears them again on unbind.
 * Each lookup requires the view to exist with the given type and fails with an exception that
 * names the field otherwise. The target reference is the only state; the constructor sets it and
 * unbind clears it.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jw.wushiguang.R;
import com.jw.wushiguang.view.GradationScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomePageActivity_ViewBinding<T extends HomePageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomePageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    target.mRvNewGoods = Utils.findRequiredViewAsType(source, R.id.rv_new_goods, "field 'mRvNewGoods'", RecyclerView.class);
    target.mRvHotSale = Utils.findRequiredViewAsType(source, R.id.rv_hot_sale, "field 'mRvHotSale'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", GradationScrollView.class);
    // The view with id rel_scroll_hint is stored in the field mStatusBar, so the id and the field
    // name differ.
    target.mStatusBar = Utils.findRequiredViewAsType(source, R.id.rel_scroll_hint, "field 'mStatusBar'", RelativeLayout.class);
    target.mTvGoodsType = Utils.findRequiredViewAsType(source, R.id.tv_goods_type, "field 'mTvGoodsType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSmartRefreshLayout = null;
    target.mBanner = null;
    target.mRvNewGoods = null;
    target.mRvHotSale = null;
    target.mScrollView = null;
    target.mStatusBar = null;
    target.mTvGoodsType = null;

    this.target = null;
  }
}
