/*
 * Binds RepaymentDetailNewActivity's annotated fields to views in its inflated layout and routes
 * taps on the pay and back views to the activity's onClick. The constructor must run after the
 * layout exists, because each findRequired call fails with the quoted field description when an id
 * is not found. unbind undoes the work: it nulls every field and detaches both click listeners.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class RepaymentDetailNewActivity_ViewBinding<T extends RepaymentDetailNewActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * The two clickable views are kept here only so unbind can remove their listeners later.
     */
    private View payNowView;
    private View backView;

    @UiThread
    public RepaymentDetailNewActivity_ViewBinding(final T target, View source) {
        // The base binding runs first and sets up the fields that the base activity declares.
        super(target, source);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_bill_number, "field 'mTvNumber'", TextView.class);
        target.mTvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'mTvTotalCount'", TextView.class);
        target.mTvCurrentCount = Utils.findRequiredViewAsType(source, R.id.tv_current_count, "field 'mTvCurrentCount'", TextView.class);
        target.mTvShouldPayTime = Utils.findRequiredViewAsType(source, R.id.tv_should_pay_time, "field 'mTvShouldPayTime'", TextView.class);
        target.mTvRealPayTime = Utils.findRequiredViewAsType(source, R.id.tv_real_pay_time, "field 'mTvRealPayTime'", TextView.class);
        target.mTvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'mTvPayMoney'", TextView.class);
        target.mTvCapital = Utils.findRequiredViewAsType(source, R.id.tv_capital, "field 'mTvCapital'", TextView.class);
        target.mTvFeeMoney = Utils.findRequiredViewAsType(source, R.id.tv_fee_money, "field 'mTvFeeMoney'", TextView.class);
        // The pay view is looked up once and used both as the mTvPay field and as a click source,
        // which is why the description names both the field and the method.
        View view = Utils.findRequiredView(source, R.id.tv_pay_now, "field 'mTvPay' and method 'onClick'");
        target.mTvPay = Utils.castView(view, R.id.tv_pay_now, "field 'mTvPay'", TextView.class);
        payNowView = view;
        // DebouncingOnClickListener ignores a second tap that arrives before the first has been
        // handled, so a quick double tap does not start applyRepay twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvRepaymentMoney = Utils.findRequiredViewAsType(source, R.id.tv_repayment_money, "field 'mTvRepaymentMoney'", TextView.class);
        target.mLLOverdueDays = Utils.findRequiredViewAsType(source, R.id.ll_overdue_days, "field 'mLLOverdueDays'", LinearLayout.class);
        target.mTvOverdueDays = Utils.findRequiredViewAsType(source, R.id.tv_overdue_days, "field 'mTvOverdueDays'", TextView.class);
        target.mLLOverdueMoney = Utils.findRequiredViewAsType(source, R.id.ll_overdue_money, "field 'mLLOverdueMoney'", LinearLayout.class);
        target.mTvOverdueMoney = Utils.findRequiredViewAsType(source, R.id.tv_overdue_money, "field 'mTvOverdueMoney'", TextView.class);
        target.mLLOverdueCost = Utils.findRequiredViewAsType(source, R.id.ll_overdue_cost, "field 'mLLOverdueCost'", LinearLayout.class);
        target.mTvOverdueCost = Utils.findRequiredViewAsType(source, R.id.tv_overdue_cost, "field 'mTvOverdueCost'", TextView.class);
        // The back view has only a method binding, so it is kept for listener removal but not
        // stored on the activity.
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
        // target is copied to a local before super.unbind, so the nulling below still reaches the
        // activity even if the superclass clears its own reference.
        T target = this.target;
        super.unbind();

        target.mTvTitle = null;
        target.mTvNumber = null;
        target.mTvTotalCount = null;
        target.mTvCurrentCount = null;
        target.mTvShouldPayTime = null;
        target.mTvRealPayTime = null;
        target.mTvPayMoney = null;
        target.mTvCapital = null;
        target.mTvFeeMoney = null;
        target.mTvPay = null;
        target.mTvRepaymentMoney = null;
        target.mLLOverdueDays = null;
        target.mTvOverdueDays = null;
        target.mLLOverdueMoney = null;
        target.mTvOverdueMoney = null;
        target.mLLOverdueCost = null;
        target.mTvOverdueCost = null;

        // Removing the listeners drops the references that the anonymous listeners hold to the
        // activity.
        payNowView.setOnClickListener(null);
        payNowView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
