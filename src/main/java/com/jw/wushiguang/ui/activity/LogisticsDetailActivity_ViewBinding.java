/*
 * Binds the logistics-detail screen's views to fields on the target activity and forwards
 * back-button clicks to the target's onClick. The constructor runs the base binding first, then
 * looks up each view by id; ButterKnife's required lookups throw if a view is missing or has the
 * wrong type. unbind lets the base release its own state, then clears every field and detaches the
 * listener so the activity's view tree can be collected.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;
import com.jw.wushiguang.view.stepview.StepView;

public class LogisticsDetailActivity_ViewBinding <T extends LogisticsDetailActivity> extends BaseActivity_ViewBinding<T> {

    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    private View btnBackView;

    @UiThread
    public LogisticsDetailActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
        target.mStepView = Utils.findRequiredViewAsType(source, R.id.step_view, "field 'mStepView'", StepView.class);
        target.mTvLogisticsStatus = Utils.findRequiredViewAsType(source, R.id.tv_logistics_status, "field 'mTvLogisticsStatus'", TextView.class);
        target.mTvLogisticsCompany = Utils.findRequiredViewAsType(source, R.id.tv_logistics_company, "field 'mTvLogisticsCompany'", TextView.class);
        target.mTvLogisticsNumber = Utils.findRequiredViewAsType(source, R.id.tv_logistics_number, "field 'mTvLogisticsNumber'", TextView.class);
        target.mTvOrderName = Utils.findRequiredViewAsType(source, R.id.tv_order_name, "field 'mTvOrderName'", TextView.class);
        target.mIvOrderImage = Utils.findRequiredViewAsType(source, R.id.iv_order_image, "field 'mIvOrderImage'", ImageView.class);

        View view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
        btnBackView = view;
        // The debouncing wrapper stops a quick burst of taps from calling onClick several times in
        // a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Captured before super.unbind so the target's fields can still be cleared after the base
        // binding has released its own references.
        T target = this.target;
        super.unbind();

        target.mTvTitle = null;
        target.mStepView = null;
        target.mTvLogisticsStatus = null;
        target.mTvLogisticsCompany = null;
        target.mTvLogisticsNumber = null;
        target.mTvOrderName = null;
        target.mIvOrderImage = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}
