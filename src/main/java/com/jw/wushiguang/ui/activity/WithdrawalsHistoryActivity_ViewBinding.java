/*
 * Connects WithdrawalsHistoryActivity's annotated fields and back-button click to the views of its
 * layout, and releases them again on unbind. The constructor looks up each required id in the
 * source view and casts it to the field's type. It keeps the back button so unbind can remove its
 * listener.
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
import com.jw.wushiguang.view.xlistview.XListView;

public class WithdrawalsHistoryActivity_ViewBinding<T extends WithdrawalsHistoryActivity> extends BaseActivity_ViewBinding<T> {
    private View view2131559090;

    @UiThread
    public WithdrawalsHistoryActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // Fails with the given description if btnBack is absent from the layout; the same view is
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
        view2131559090 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding to the activity's
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
        target.xListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'xListView'", XListView.class);
        target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
        target.ll_noData = Utils.findRequiredViewAsType(source, R.id.ll_noData, "field 'll_noData'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before the superclass unbind runs, and that local is
        // what the lines below clear.
        T target = this.target;
        super.unbind();

        target.btnBack = null;
        target.mTvtitle = null;
        target.xListView = null;
        target.layLoading = null;
        target.ll_noData = null;

        // Detaching the listener drops its reference to the activity.
        view2131559090.setOnClickListener(null);
        view2131559090 = null;
    }
}
