/*
 * Connects GoodsActivity's four view fields and its onClick handler to a view tree, and undoes
 * this in unbind. The constructor looks up each view by id, casts it to the field's type and
 * assigns it. It also puts debouncing click listeners that call target.onClick on bt_upLimit and
 * bt_refresh. unbind clears the fields and the listeners and then drops the target.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.view.xlistview.XListView;

public class GoodsActivity_ViewBinding<T extends GoodsActivity> implements Unbinder {
  /**
   * Kept until unbind; a null target marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Holds the bt_upLimit view so that unbind can remove its listener.
   */
  private View view2131559092;

  /**
   * Holds the bt_refresh view so that unbind can remove its listener.
   */
  private View view2131558676;

  @UiThread
  public GoodsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.xListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'xListView'", XListView.class);
    target.ll_loadFail = Utils.findRequiredViewAsType(source, R.id.ll_loadFail, "field 'll_loadFail'", LinearLayout.class);
    target.tv_moneyLimit = Utils.findRequiredViewAsType(source, R.id.tv_moneyLimit, "field 'tv_moneyLimit'", TextView.class);
    // Fetched as a plain View first, so the one reference serves both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.bt_upLimit, "field 'bt_upLimit' and method 'onClick'");
    target.bt_upLimit = Utils.castView(view, R.id.bt_upLimit, "field 'bt_upLimit'", Button.class);
    view2131559092 = view;
    // The debouncing listener drops rapid repeat clicks before it passes one to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bt_refresh has no field in the activity, only this click listener.
    view = Utils.findRequiredView(source, R.id.bt_refresh, "method 'onClick'");
    view2131558676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.xListView = null;
    target.ll_loadFail = null;
    target.tv_moneyLimit = null;
    target.bt_upLimit = null;

    view2131559092.setOnClickListener(null);
    view2131559092 = null;
    view2131558676.setOnClickListener(null);
    view2131558676 = null;

    this.target = null;
  }
}
