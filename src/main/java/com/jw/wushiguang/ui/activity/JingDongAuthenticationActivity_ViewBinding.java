/*
 * Binds the title text view from the source view into the activity after the base binding runs,
 * and clears it on unbind after the base unbind.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class JingDongAuthenticationActivity_ViewBinding<T extends JingDongAuthenticationActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public JingDongAuthenticationActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is captured before super.unbind(), so the title field can still be cleared afterward.
    T target = this.target;

    super.unbind();

    target.mTvtitle = null;
  }
}
