/*
 * Connects the activity's annotated fields to views found under the source view and routes clicks
 * on the bank row, the submit button and the back button to the activity's onClick. Every lookup
 * is required, so a layout without one of these ids fails at construction with a message naming
 * the field or method. The three clickable views are kept so unbind() can remove their listeners
 * after clearing the activity's view fields.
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

public class BankCardAuthenticationActivity_ViewBinding<T extends BankCardAuthenticationActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Held only so unbind() can remove this view's click listener.
   */
  private View bindcardBankView;

  private View bindcardNextView;

  private View btnBackView;

  @UiThread
  public BankCardAuthenticationActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Finds and casts in one step; the description string names the field in the error if the id
    // is absent or of another type.
    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
    View view;
    // This view is both a field and a click target, so it is found once and cast separately.
    view = Utils.findRequiredView(source, R.id.tv_bindcard_bank, "field 'mIbBindcardBank' and method 'onClick'");
    target.mIbBindcardBank = Utils.castView(view, R.id.tv_bindcard_bank, "field 'mIbBindcardBank'", LinearLayout.class);
    bindcardBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bindcard_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = Utils.castView(view, R.id.btn_bindcard_next, "field 'mBtnNext'", Button.class);
    bindcardNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtBankName = Utils.findRequiredViewAsType(source, R.id.et_bindcard_bank, "field 'mEtBankName'", TextView.class);
    target.mEtPhonenum = Utils.findRequiredViewAsType(source, R.id.et_bindcard_phonenum, "field 'mEtPhonenum'", EditText.class);
    target.mEtCardNumber = Utils.findRequiredViewAsType(source, R.id.et_bindcard_number, "field 'mEtCardNumber'", EditText.class);
    // The back button has only a click handler and no field, so it is not cast.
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
    // Read into a local before super.unbind(), so the fields are cleared through this reference
    // whatever the base class does with its own.
    T target = this.target;

    super.unbind();

    target.mTvtitle = null;
    target.mIbBindcardBank = null;
    target.mBtnNext = null;
    target.mEtBankName = null;
    target.mEtPhonenum = null;
    target.mEtCardNumber = null;

    // Removing the listeners drops the handlers' references to the activity.
    bindcardBankView.setOnClickListener(null);
    bindcardBankView = null;
    bindcardNextView.setOnClickListener(null);
    bindcardNextView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;

  }
}
