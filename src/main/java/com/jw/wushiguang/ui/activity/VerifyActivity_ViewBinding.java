/*
 * Connects VerifyActivity's annotated fields and back button to the views in its layout, and
 * clears them again on unbind.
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
import com.jw.wushiguang.view.NoScrollListView;

public class VerifyActivity_ViewBinding<T extends VerifyActivity> extends BaseActivity_ViewBinding<T> {
  private View btnBackView;

  /**
   * Each findRequired call fails with the quoted field or method name if the id is missing from
   * the layout or the view has another type.
   */
  @UiThread
  public VerifyActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    target.mLvMustVerify = Utils.findRequiredViewAsType(source, R.id.lv_must_verify, "field 'mLvMustVerify'", NoScrollListView.class);
    target.mLvIncreaseLimit = Utils.findRequiredViewAsType(source, R.id.lv_increase_limit, "field 'mLvIncreaseLimit'", NoScrollListView.class);
    target.ll_tie = Utils.findRequiredViewAsType(source, R.id.ll_tie, "field 'll_tie'", LinearLayout.class);
    target.info_ding = Utils.findRequiredViewAsType(source, R.id.info_ding, "field 'info_ding'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    btnBackView = view;
    // The debouncing listener drops a second click that arrives right after the first, so the back
    // handler does not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local variable before super.unbind() runs, so the fields below can still be
    // cleared through it.
    T target = this.target;
    super.unbind();

    target.mTvTitle = null;
    target.mLvMustVerify = null;
    target.mLvIncreaseLimit = null;
    target.ll_tie = null;
    target.info_ding = null;

    // The listener is removed so the view no longer holds the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
