/*
 * Binds the status bar view of a BaseActivityNoTitle to its mStatusBar field through ButterKnife,
 * and clears that field again on unbind.
 */
package com.jw.wushiguang.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;

public class BaseActivityNoTitle_ViewBinding<T extends BaseActivityNoTitle> implements Unbinder {
  protected T target;

  @UiThread
  public BaseActivityNoTitle_ViewBinding(T target, View source) {
    this.target = target;

    target.mStatusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStatusBar = null;

    this.target = null;
  }
}
