/*
 * Connects AddBankCardActivity to its layout. The constructor looks up six views by id into the
 * activity's fields and attaches debouncing listeners to three clickable views, all of which call
 * the activity's onClick. unbind clears those fields and detaches the listeners.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class AddBankCardActivity_ViewBinding<T extends AddBankCardActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * These keep the clickable views so unbind can remove their listeners.
   */
  private View view2131559090;

  private View view2131558527;

  private View view2131558522;

  @UiThread
  public AddBankCardActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails when the layout lacks the id or the view has a different type;
    // the quoted text names the field in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtCardHolder = Utils.findRequiredViewAsType(source, R.id.et_cardholder, "field 'mEtCardHolder'", EditText.class);
    target.mEtCardNumber = Utils.findRequiredViewAsType(source, R.id.et_card_number, "field 'mEtCardNumber'", EditText.class);
    target.mEtIDCard = Utils.findRequiredViewAsType(source, R.id.et_id_card_number, "field 'mEtIDCard'", EditText.class);
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile_number, "field 'mEtMobile'", EditText.class);
    target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131559090 = view;
    // A debouncing listener ignores a click that follows another too quickly, so a fast double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accomplish, "method 'onClick'");
    view2131558527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bank_name, "method 'onClick'");
    view2131558522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured in a local before super.unbind runs and is then used to clear the
    // fields.
    T target = this.target;
    super.unbind();

    target.mTvTitle = null;
    target.mEtCardHolder = null;
    target.mEtCardNumber = null;
    target.mEtIDCard = null;
    target.mEtMobile = null;
    target.mTvBankName = null;

    // Removing the listeners stops the views from holding references back to the activity.
    view2131559090.setOnClickListener(null);
    view2131559090 = null;
    view2131558527.setOnClickListener(null);
    view2131558527 = null;
    view2131558522.setOnClickListener(null);
    view2131558522 = null;
  }
}
