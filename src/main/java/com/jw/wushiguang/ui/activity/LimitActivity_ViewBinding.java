/*
 * Copies three views from the inflated LimitActivity layout into the activity's fields when
 * constructed, and nulls them again on unbind so the activity no longer holds them.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.view.xlistview.XScrollView;

public class LimitActivity_ViewBinding<T extends LimitActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LimitActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // text names the field in that error.
    target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
    target.info_ding = Utils.findRequiredViewAsType(source, R.id.info_ding, "field 'info_ding'", ImageView.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScroll'", XScrollView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call set target to null as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layLoading = null;
    target.info_ding = null;
    target.mScroll = null;

    this.target = null;
  }
}
