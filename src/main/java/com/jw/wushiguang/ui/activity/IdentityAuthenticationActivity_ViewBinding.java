/*
 * Connects the identity-verification activity's fields to views in the given source view and
 * routes clicks on the region row, the next button and the back button to the activity's onClick.
 * The base binding runs first; then each required view is looked up and cast, and a missing view
 * or a wrong type fails with an exception naming the field. Clickable views are kept in fields so
 * unbind can detach their listeners.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class IdentityAuthenticationActivity_ViewBinding<T extends IdentityAuthenticationActivity> extends BaseActivity_ViewBinding<T> {
  private View view2131558686;

  private View view2131558690;

  private View view2131559090;

  @UiThread
  public IdentityAuthenticationActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    View view;
    // The region row is both a bound field and a click target, so it is found once, cast for the
    // field, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.rl_address_select, "field 'rl_address_select' and method 'onClick'");
    target.rl_address_select = Utils.castView(view, R.id.rl_address_select, "field 'rl_address_select'", LinearLayout.class);
    view2131558686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtCities = Utils.findRequiredViewAsType(source, R.id.et_personal_cities, "field 'mEtCities'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.cardno = Utils.findRequiredViewAsType(source, R.id.cardno, "field 'cardno'", EditText.class);
    target.realname = Utils.findRequiredViewAsType(source, R.id.realname, "field 'realname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onClick'");
    target.bt_next = Utils.castView(view, R.id.bt_next, "field 'bt_next'", Button.class);
    view2131558690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button has no field in the activity; only its click handler is attached, so the
    // view is held solely for unbind.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131559090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before super.unbind(), so the field clears below still reach the
    // activity whatever the base unbind does with this.target.
    T target = this.target;

    super.unbind();

    target.mTvtitle = null;
    target.rl_address_select = null;
    target.mEtCities = null;
    target.address = null;
    target.cardno = null;
    target.realname = null;
    target.bt_next = null;

    // Detaching each click listener drops its reference to the target; then the held view is
    // cleared.
    view2131558686.setOnClickListener(null);
    view2131558686 = null;
    view2131558690.setOnClickListener(null);
    view2131558690 = null;
    view2131559090.setOnClickListener(null);
    view2131559090 = null;
  }
}
