/*
 * Connects ConfirmOrderActivity's annotated view fields and back-button handler to a root view,
 * and disconnects them again. The constructor looks up each view by id, casts it to the field's
 * type and assigns it to the target. The back button gets a listener that forwards to
 * target.onClick. unbind nulls those fields and removes the listener.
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
import com.jw.wushiguang.view.NoScrollListView;

public class ConfirmOrderActivity_ViewBinding<T extends ConfirmOrderActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept after construction so unbind can detach the click listener from the same view.
   */
  private View btnBackView;

  @UiThread
  public ConfirmOrderActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    target.goods_name = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goods_name'", TextView.class);
    target.goods_price = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'goods_price'", TextView.class);
    target.back_price = Utils.findRequiredViewAsType(source, R.id.back_price, "field 'back_price'", TextView.class);
    target.goods_img = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'goods_img'", ImageView.class);
    target.btn_pay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btn_pay'", Button.class);
    target.canUseMoney = Utils.findRequiredViewAsType(source, R.id.canUseMoney, "field 'canUseMoney'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", NoScrollListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    btnBackView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before passing the view to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured in a local before the base unbind runs, and the fields are then
    // cleared through that local.
    T target = this.target;
    super.unbind();

    target.mTvtitle = null;
    target.goods_name = null;
    target.goods_price = null;
    target.back_price = null;
    target.goods_img = null;
    target.btn_pay = null;
    target.canUseMoney = null;
    target.listView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
