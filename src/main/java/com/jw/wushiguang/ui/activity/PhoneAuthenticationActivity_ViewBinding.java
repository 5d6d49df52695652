/*
 * Binds PhoneAuthenticationActivity to its layout. The constructor finds the title view, the two
 * status TextViews and the back button, stores the TextViews in the activity's fields and routes
 * back-button clicks to the activity's onClick; unbind clears those fields and the listener.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class PhoneAuthenticationActivity_ViewBinding<T extends PhoneAuthenticationActivity> extends BaseActivity_ViewBinding<T> {
  private View btnBackView;

  @UiThread
  public PhoneAuthenticationActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView, and the exception message names the field.
    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    target.tv_text2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tv_text2'", TextView.class);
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
    T target = this.target;
    super.unbind();

    target.mTvtitle = null;
    target.tv_text = null;
    target.tv_text2 = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
