/*
 * Connects SeeCouponActivity's fields to the views found under a source view and routes clicks on
 * five views to the target's onClick. Each field is looked up by id and cast to its declared type,
 * and the required-view lookup fails in the constructor if a view is missing or has the wrong
 * type. Each clickable view is kept in a field of this binding so that unbind can remove its
 * listener. unbind calls the base unbind, then nulls every bound field and clears those listeners.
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
import com.jw.wushiguang.view.NoScrollListView;

public class SeeCouponActivity_ViewBinding<T extends SeeCouponActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Views that received click listeners, held only so unbind can detach those listeners.
   */
  private View view2131558890;

  private View view2131558901;

  private View view2131558900;

  private View view2131559090;

  private View view2131558899;

  @UiThread
  public SeeCouponActivity_ViewBinding(final T target, View source) {
    // The base binding binds its own part of the target first.
    super(target, source);

    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    target.toResell = Utils.findRequiredViewAsType(source, R.id.toResell, "field 'toResell'", Button.class);
    View view;
    // This view is both stored on the target and given a click handler, so it is found once as a
    // plain View and then cast separately.
    view = Utils.findRequiredView(source, R.id.pwd_visibility, "field 'pwd_visibility' and method 'onClick'");
    target.pwd_visibility = Utils.castView(view, R.id.pwd_visibility, "field 'pwd_visibility'", TextView.class);
    view2131558890 = view;
    // The debouncing listener ignores further clicks until the main loop has run again, so a quick
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.goods_name = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goods_name'", TextView.class);
    target.paymoney = Utils.findRequiredViewAsType(source, R.id.paymoney, "field 'paymoney'", TextView.class);
    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.cardNumber, "field 'cardNumber'", TextView.class);
    target.rl_info = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rl_info'", RelativeLayout.class);
    target.ll_info = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'll_info'", LinearLayout.class);
    target.ll_detail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'll_detail'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_exchange_detail, "field 'll_exchange_detail' and method 'onClick'");
    target.ll_exchange_detail = Utils.castView(view, R.id.ll_exchange_detail, "field 'll_exchange_detail'", LinearLayout.class);
    view2131558901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_resell_price = Utils.findRequiredViewAsType(source, R.id.rl_resell_price, "field 'rl_resell_price'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_sell_agreement, "field 'll_sell_agreement' and method 'onClick'");
    target.ll_sell_agreement = Utils.castView(view, R.id.ll_sell_agreement, "field 'll_sell_agreement'", LinearLayout.class);
    view2131558900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.listView_progress = Utils.findRequiredViewAsType(source, R.id.listView_progress, "field 'listView_progress'", NoScrollListView.class);
    target.resell_money = Utils.findRequiredViewAsType(source, R.id.resell_money, "field 'resell_money'", TextView.class);
    target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
    target.info_ding = Utils.findRequiredViewAsType(source, R.id.info_ding, "field 'info_ding'", ImageView.class);
    target.ll_noData = Utils.findRequiredViewAsType(source, R.id.ll_noData, "field 'll_noData'", LinearLayout.class);
    // btnBack and rl_buy_agreement only get click handling; the target has no field for either.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131559090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_buy_agreement, "method 'onClick'");
    view2131558899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind runs, so the clearing below does not
    // depend on the base's own reference.
    T target = this.target;

    super.unbind();

    target.mTvtitle = null;
    target.toResell = null;
    target.pwd_visibility = null;
    target.goods_name = null;
    target.paymoney = null;
    target.cardNumber = null;
    target.rl_info = null;
    target.ll_info = null;
    target.ll_detail = null;
    target.ll_exchange_detail = null;
    target.rl_resell_price = null;
    target.ll_sell_agreement = null;
    target.tv_progress = null;
    target.listView_progress = null;
    target.resell_money = null;
    target.layLoading = null;
    target.info_ding = null;
    target.ll_noData = null;

    // Removing each listener drops the handler's reference to the target, so the views no longer
    // point back at the activity.
    view2131558890.setOnClickListener(null);
    view2131558890 = null;
    view2131558901.setOnClickListener(null);
    view2131558901 = null;
    view2131558900.setOnClickListener(null);
    view2131558900 = null;
    view2131559090.setOnClickListener(null);
    view2131559090 = null;
    view2131558899.setOnClickListener(null);
    view2131558899 = null;
  }
}
