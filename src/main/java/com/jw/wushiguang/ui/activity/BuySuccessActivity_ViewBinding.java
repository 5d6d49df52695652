/*
 * Binds the purchase-result screen's title and action button into the target activity and sends
 * clicks on the action button and the back button to its onClick; unbind clears those fields and
 * detaches both listeners.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class BuySuccessActivity_ViewBinding<T extends BuySuccessActivity> extends BaseActivity_ViewBinding<T> {
    private View view2131558586;
    private View view2131559090;

    @UiThread
    public BuySuccessActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
        // A single lookup of toResell supplies both the field and the click source, so the field
        // and the listener refer to the same view.
        View view = Utils.findRequiredView(source, R.id.toResell, "field 'toResell' and method 'onClick'");
        target.toResell = Utils.castView(view, R.id.toResell, "field 'toResell'", Button.class);
        view2131558586 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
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
        // Kept in a local so the fields can be nulled after super.unbind(), whatever that does to
        // this.target.
        T target = this.target;
        super.unbind();

        target.mTvtitle = null;
        target.toResell = null;

        // Detaching the listeners drops their reference to the activity.
        view2131558586.setOnClickListener(null);
        view2131558586 = null;
        view2131559090.setOnClickListener(null);
        view2131559090 = null;
    }
}
