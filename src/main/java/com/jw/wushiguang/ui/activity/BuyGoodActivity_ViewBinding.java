/*
 * Binds the purchase screen's views into the target activity's fields and routes clicks on the buy
 * button and the back button to the target's onClick. The constructor needs the inflated layout in
 * source because every lookup is required, and unbind undoes the binding by nulling those fields
 * and detaching both listeners.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class BuyGoodActivity_ViewBinding<T extends BuyGoodActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Keeps each clickable view so that unbind can remove the listener set on it here.
     */
    private View view2131558584;
    private View view2131559090;

    @UiThread
    public BuyGoodActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
        // One lookup serves both the field and the click handler, and the description names both
        // so a missing id reports which binding needed it.
        View view = Utils.findRequiredView(source, R.id.tv_immediatelyBuy, "field 'tv_immediatelyBuy' and method 'onClick'");
        target.tv_immediatelyBuy = Utils.castView(view, R.id.tv_immediatelyBuy, "field 'tv_immediatelyBuy'", TextView.class);
        view2131558584 = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // on the buy button reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.noScrollListView = Utils.findRequiredViewAsType(source, R.id.noScrollListView, "field 'noScrollListView'", ListView.class);
        target.ll_noData = Utils.findRequiredViewAsType(source, R.id.ll_noData, "field 'll_noData'", LinearLayout.class);
        target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
        target.info_ding = Utils.findRequiredViewAsType(source, R.id.info_ding, "field 'info_ding'", ImageView.class);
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
        // Copied to a local before super.unbind() so the fields below stay reachable whatever the
        // superclass does with this.target.
        T target = this.target;
        super.unbind();

        target.mTvtitle = null;
        target.tv_immediatelyBuy = null;
        target.noScrollListView = null;
        target.ll_noData = null;
        target.layLoading = null;
        target.info_ding = null;

        // Removing the listeners drops their reference to the activity, so the views no longer
        // hold it.
        view2131558584.setOnClickListener(null);
        view2131558584 = null;
        view2131559090.setOnClickListener(null);
        view2131559090 = null;
    }
}
