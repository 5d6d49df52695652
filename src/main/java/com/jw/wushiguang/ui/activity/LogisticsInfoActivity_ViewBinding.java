/*
 * Binds the logistics-info screen's title, step view and tracking-number views to fields on the
 * target activity. It wires two click views, back and copy, to the one onClick, passing along the
 * view that was tapped. The constructor runs after the base binding. unbind releases the base
 * first, then clears the fields and detaches both listeners.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;
import com.jw.wushiguang.view.stepview.StepView;

public class LogisticsInfoActivity_ViewBinding <T extends LogisticsInfoActivity> extends BaseActivity_ViewBinding<T> {

    /**
     * Both click views are held so unbind can remove their listeners.
     */
    private View btnBackView;
    private View tvCopyView;

    @UiThread
    public LogisticsInfoActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
        target.mStepView = Utils.findRequiredViewAsType(source, R.id.step_view, "field 'mStepView'", StepView.class);
        target.mTvLogisticsNumber = Utils.findRequiredViewAsType(source, R.id.tv_logistics_number, "field 'mTvLogisticsNumber'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Reuses the local variable; each view is also stored in its own field for unbind.
        view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
        tvCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Read before super.unbind so the target's fields can still be nulled after the base
        // binding lets go of them.
        T target = this.target;
        super.unbind();

        target.mTvTitle = null;
        target.mStepView = null;
        target.mTvLogisticsNumber = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        tvCopyView.setOnClickListener(null);
        tvCopyView = null;
    }
}
