/*
 * Wires WithdrawNewActivity to its layout: the constructor looks up each view by id, stores the
 * eight view fields on the target and attaches click listeners to five views that all forward to
 * the target's onClick. The clickable views are also kept in fields here so that unbind can detach
 * their listeners and drop every reference when the screen is torn down.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class WithdrawNewActivity_ViewBinding<T extends WithdrawNewActivity> extends BaseActivity_ViewBinding<T> {
  private View view2131558921;

  private View view2131558922;

  private View view2131559090;

  private View view2131559157;

  private View view2131558926;

  @UiThread
  public WithdrawNewActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_bind_bank_card, "field 'mTvBindBankCard' and method 'onClick'");
    target.mTvBindBankCard = Utils.castView(view, R.id.tv_bind_bank_card, "field 'mTvBindBankCard'", TextView.class);
    view2131558921 = view;
    // DebouncingOnClickListener drops further clicks until the re-enable it posts to the main
    // thread has run, which keeps a quick double tap from starting two screens or two withdrawals.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bank_card_info, "field 'mLlBankCardInfo' and method 'onClick'");
    target.mLlBankCardInfo = Utils.castView(view, R.id.ll_bank_card_info, "field 'mLlBankCardInfo'", LinearLayout.class);
    view2131558922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mEtWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.et_withdraw_money, "field 'mEtWithdrawMoney'", EditText.class);
    target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'", TextView.class);
    target.mTvBankCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_bank_card_number, "field 'mTvBankCardNumber'", TextView.class);
    target.mTvWithdrawPrompt = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_prompt, "field 'mTvWithdrawPrompt'", TextView.class);
    // btnBack, tv_title_right_text and tv_withdraw have no field on the target, so only their
    // views are kept here, for unbind.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131559090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_right_text, "method 'onClick'");
    view2131559157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw, "method 'onClick'");
    view2131558926 = view;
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
    target.mTvTitle = null;
    target.mTvBindBankCard = null;
    target.mLlBankCardInfo = null;
    target.mTvMoney = null;
    target.mEtWithdrawMoney = null;
    target.mTvBankName = null;
    target.mTvBankCardNumber = null;
    target.mTvWithdrawPrompt = null;

    // Listeners are removed so the views no longer hold listeners that reference the target;
    // unbind must run only once, because a second call would dereference the nulled view fields.
    view2131558921.setOnClickListener(null);
    view2131558921 = null;
    view2131558922.setOnClickListener(null);
    view2131558922 = null;
    view2131559090.setOnClickListener(null);
    view2131559090 = null;
    view2131559157.setOnClickListener(null);
    view2131559157 = null;
    view2131558926.setOnClickListener(null);
    view2131558926 = null;
  }
}
