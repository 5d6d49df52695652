/*
 * Binds LearningLetterAuthenticationActivity's views: the constructor looks up three required
 * views in source and assigns them to the target's fields, then routes btnBack clicks through a
 * debouncing listener to target.onClick(). unbind() undoes this by clearing those fields and the
 * listener.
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

public class LearningLetterAuthenticationActivity_ViewBinding<T extends LearningLetterAuthenticationActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind() can detach the click listener it set.
   */
  private View btnBackView;

  @UiThread
  public LearningLetterAuthenticationActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
    target.info_ding = Utils.findRequiredViewAsType(source, R.id.info_ding, "field 'info_ding'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the fields below can still be
    // cleared whatever the base class does to this.target.
    T target = this.target;
    super.unbind();

    target.mTvtitle = null;
    target.layLoading = null;
    target.info_ding = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
