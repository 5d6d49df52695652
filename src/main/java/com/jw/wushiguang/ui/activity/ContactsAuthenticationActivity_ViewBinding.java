/*
 * Binds the title, root layout, next button and image of ContactsAuthenticationActivity from the
 * layout root onto its fields, and sends taps on the next and back buttons to its onClick. unbind
 * reverses this, using the two private View fields saved in the constructor to detach both
 * listeners.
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

public class ContactsAuthenticationActivity_ViewBinding<T extends ContactsAuthenticationActivity> extends BaseActivity_ViewBinding<T> {
  private View contactsNextView;

  private View backView;

  @UiThread
  public ContactsAuthenticationActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_contact_root, "field 'mLlRoot'", LinearLayout.class);
    // Looked up once and then cast, so the same view is both stored on the activity and given the
    // click handler.
    View view = Utils.findRequiredView(source, R.id.btn_contacts_next, "field 'btn_contacts_next' and method 'onClick'");
    target.btn_contacts_next = Utils.castView(view, R.id.btn_contacts_next, "field 'btn_contacts_next'", TextView.class);
    contactsNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.info_ding = Utils.findRequiredViewAsType(source, R.id.info_ding, "field 'info_ding'", ImageView.class);
    // Back has no activity field; backView is the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read before the superclass unbind so the clearing below still has the activity.
    T target = this.target;
    super.unbind();

    target.mTvtitle = null;
    target.mLlRoot = null;
    target.btn_contacts_next = null;
    target.info_ding = null;

    // Listeners are removed before the references are dropped, so the views stop holding handlers
    // that capture target; calling unbind twice would throw here.
    contactsNextView.setOnClickListener(null);
    contactsNextView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
