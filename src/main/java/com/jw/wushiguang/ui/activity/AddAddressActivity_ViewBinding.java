/*
 * Butter Knife binding for AddAddressActivity. The constructor looks up the form views by id and
 * stores them in the activity's fields. It routes clicks on the save text, the back button and the
 * area row through debouncing listeners to the one target.onClick, which switches on the view id.
 * unbind nulls the seven fields and detaches and drops each of the three listener views, after the
 * base class unbinds.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class AddAddressActivity_ViewBinding<T extends AddAddressActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public AddAddressActivity_ViewBinding(final T target, View source) {
        super(target, source);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
        target.mEtConsignee = Utils.findRequiredViewAsType(source, R.id.et_consignee, "field 'mEtConsignee'", EditText.class);
        target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile_number, "field 'mEtMobile'", EditText.class);
        target.mEtDetailedAddress = Utils.findRequiredViewAsType(source, R.id.et_detailed_address, "field 'mEtDetailedAddress'", EditText.class);
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_default_address, "field 'mSwitch'", Switch.class);
        View view;
        // One lookup feeds both the mTvAddAddress field and the click wiring; castView checks that
        // the view is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_add_address, "field 'mTvAddAddress' and method 'onClick'");
        target.mTvAddAddress = Utils.castView(view, R.id.tv_add_address, "field 'mTvAddAddress'", TextView.class);
        tvAddAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_area, "method 'onClick'");
        rlAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied into a local before super.unbind(), so the fields can still be nulled after the
        // base class finishes its own unbinding.
        T target = this.target;
        super.unbind();
        target.mTvTitle = null;
        target.mTvArea = null;
        target.mEtConsignee = null;
        target.mEtMobile = null;
        target.mEtDetailedAddress = null;
        target.mSwitch = null;
        target.mTvAddAddress = null;
        tvAddAddressView.setOnClickListener(null);
        tvAddAddressView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        rlAreaView.setOnClickListener(null);
        rlAreaView = null;
    }
    /**
     * These three views are kept only so that unbind can detach the listeners set on them.
     */
    private View btnBackView;
    private View rlAreaView;
    private View tvAddAddressView;
}
