/*
 * Connects TotalRepaymentActivity's view fields to the views with matching ids in source, and
 * sends clicks on the back, full-repayment and partial-repayment views to target.onClick. The
 * three view fields keep those clicked views so unbind can remove their listeners. The dialog's
 * cancel and confirm buttons are not wired here, because the activity sets their listener itself.
 * unbind nulls every field it set, so the activity holds no views after it.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class TotalRepaymentActivity_ViewBinding<T extends TotalRepaymentActivity> extends BaseActivity_ViewBinding<T> {
  private View view2131559090;

  private View view2131558905;

  private View view2131558906;

  /**
   * findRequiredViewAsType throws if a view with the id is missing or has a different type, so the
   * layout must contain all eleven ids.
   */
  @UiThread
  public TotalRepaymentActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTotalRepayment = Utils.findRequiredViewAsType(source, R.id.tv_total_repayment, "field 'mTvTotalRepayment'", TextView.class);
    target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodName'", TextView.class);
    target.mTvGoodPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'mTvGoodPrice'", TextView.class);
    target.mTvFeeMoney = Utils.findRequiredViewAsType(source, R.id.tv_feemoney, "field 'mTvFeeMoney'", TextView.class);
    target.mIvGoodImage = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'mIvGoodImage'", ImageView.class);
    target.mLLRepaymentType = Utils.findRequiredViewAsType(source, R.id.ll_repayment_type, "field 'mLLRepaymentType'", LinearLayout.class);
    target.mLLProductInfo = Utils.findRequiredViewAsType(source, R.id.ll_product_info, "field 'mLLProductInfo'", LinearLayout.class);
    target.mRlTotalMoney = Utils.findRequiredViewAsType(source, R.id.rl_total_money, "field 'mRlTotalMoney'", RelativeLayout.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131559090 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, which forwards
    // the view so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repayment_all, "method 'onClick'");
    view2131558905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repayment_partial, "method 'onClick'");
    view2131558906 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Copies target into a local before super.unbind(), and all the clearing below goes through that
   * local.
   */
  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mTvTitle = null;
    target.mRecyclerView = null;
    target.mTvTotalRepayment = null;
    target.mTvGoodName = null;
    target.mTvGoodPrice = null;
    target.mTvFeeMoney = null;
    target.mIvGoodImage = null;
    target.mLLRepaymentType = null;
    target.mLLProductInfo = null;
    target.mRlTotalMoney = null;
    target.mTvTotalMoney = null;

    // Removing each listener drops the view's reference to the activity through the anonymous
    // click classes.
    view2131559090.setOnClickListener(null);
    view2131559090 = null;
    view2131558905.setOnClickListener(null);
    view2131558905 = null;
    view2131558906.setOnClickListener(null);
    view2131558906 = null;
  }
}
