/*
 * Binds a ConfirmBuyBackOrderActivity's view fields and click handlers to its inflated layout, and
 * undoes that binding in unbind(). The constructor calls the base binding first. It then looks up
 * each required view by id, casts it, and stores it in the matching field of the target. Last, it
 * attaches debouncing listeners to the back button and the confirm-order view, and both forward to
 * target.onClicl. unbind() clears those fields and detaches both listeners, so it must only run
 * after the constructor.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

/**
 * Generic over the activity type, so subclasses of ConfirmBuyBackOrderActivity can reuse this
 * binding.
 */
public class ConfirmBuyBackOrderActivity_ViewBinding<T extends ConfirmBuyBackOrderActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Holds the back button view so unbind() can remove its listener later.
   */
  private View view2131559090;

  private View view2131558613;

  @UiThread
  public ConfirmBuyBackOrderActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails with an error naming the quoted field if the id is absent or
    // the view has another type, so a layout change surfaces at binding time.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    target.mCb = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'mCb'", CheckBox.class);
    target.mIvGoodsImage = Utils.findRequiredViewAsType(source, R.id.tv_buyback_goods_image, "field 'mIvGoodsImage'", ImageView.class);
    target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_buyback_goods_name, "field 'mTvGoodsName'", TextView.class);
    target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_buyback_bank_name, "field 'mTvBankName'", TextView.class);
    target.mTvBankCard = Utils.findRequiredViewAsType(source, R.id.tv_buyback_bank_card, "field 'mTvBankCard'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_buyback_price, "field 'mTvPrice'", TextView.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_buyback_company, "field 'mTvCompany'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_buyback_address, "field 'mTvAddress'", TextView.class);
    target.mTvPersonName = Utils.findRequiredViewAsType(source, R.id.tv_buyback_person, "field 'mTvPersonName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_buyback_phone, "field 'mTvPhone'", TextView.class);
    target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mTvPercent'", TextView.class);
    View view;
    // Both clickable views route to the single onClicl method, which tells them apart by the view
    // it receives.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClicl'");
    view2131559090 = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a rapid
    // double tap calls onClicl once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicl(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_order, "method 'onClicl'");
    view2131558613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicl(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind() so this local reference stays usable for clearing
    // fields afterwards.
    T target = this.target;

    super.unbind();
    target.mTvTitle = null;
    target.mCb = null;
    target.mIvGoodsImage = null;
    target.mTvGoodsName = null;
    target.mTvBankName = null;
    target.mTvBankCard = null;
    target.mTvPrice = null;
    target.mTvCompany = null;
    target.mTvAddress = null;
    target.mTvPersonName = null;
    target.mTvPhone = null;
    target.mTvPercent = null;

    // The anonymous listeners capture the target, so detaching them stops the views from keeping
    // the activity reachable.
    view2131559090.setOnClickListener(null);
    view2131559090 = null;
    view2131558613.setOnClickListener(null);
    view2131558613 = null;
  }
}
