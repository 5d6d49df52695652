/*
 * Connects the views in MyInvitationCodeActivity's layout to its fields and routes clicks to its
 * onClick, then undoes all of it in unbind. The constructor looks up each required view, casts it
 * to the field's type, and attaches a DebouncingOnClickListener to five clickable views, each
 * forwarding to target.onClick, which switches on the view id. Those five views also get fields
 * here because unbind must reach them to detach the listeners. ll_myinvitationcode and
 * rule_explain have no activity field and are bound only for the click.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class MyInvitationCodeActivity_ViewBinding<T extends MyInvitationCodeActivity> extends BaseActivity_ViewBinding<T> {
    private View view2131559090;
    private View view2131558767;
    private View view2131558760;
    private View view2131558764;
    private View view2131558768;

    /**
     * Runs on the UI thread; each findRequired lookup fails with a message naming the field or
     * method if its id is absent from source, so the layout must contain every bound id.
     */
    @UiThread
    public MyInvitationCodeActivity_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
        view2131559090 = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not send
        // two back presses, shares or requests into onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
        target.img_qrcode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'img_qrcode'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.bt_share, "field 'bt_share' and method 'onClick'");
        target.bt_share = Utils.castView(view, R.id.bt_share, "field 'bt_share'", Button.class);
        view2131558767 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.counts = Utils.findRequiredViewAsType(source, R.id.counts, "field 'counts'", TextView.class);
        target.total_money = Utils.findRequiredViewAsType(source, R.id.total_money, "field 'total_money'", TextView.class);
        target.enter_money = Utils.findRequiredViewAsType(source, R.id.enter_money, "field 'enter_money'", TextView.class);
        target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
        target.tv_recommend_rate = Utils.findRequiredViewAsType(source, R.id.tv_recommend_rate, "field 'tv_recommend_rate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_seeHistory, "field 'rl_seeHistory' and method 'onClick'");
        target.rl_seeHistory = Utils.castView(view, R.id.rl_seeHistory, "field 'rl_seeHistory'", RelativeLayout.class);
        view2131558760 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
        target.info_ding = Utils.findRequiredViewAsType(source, R.id.info_ding, "field 'info_ding'", ImageView.class);
        // Bound by id only: the description names just the method because the activity has no
        // field for this view.
        view = Utils.findRequiredView(source, R.id.ll_myinvitationcode, "method 'onClick'");
        view2131558764 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rule_explain, "method 'onClick'");
        view2131558768 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target into a local before super.unbind(), then clears the fields through that
        // copy.
        T target = this.target;
        super.unbind();

        target.btnBack = null;
        target.mTvtitle = null;
        target.img_qrcode = null;
        target.bt_share = null;
        target.counts = null;
        target.total_money = null;
        target.enter_money = null;
        target.tv_code = null;
        target.tv_recommend_rate = null;
        target.rl_seeHistory = null;
        target.layLoading = null;
        target.info_ding = null;

        // Each listener is removed before its view reference is dropped, so the view no longer
        // holds the listener and, through it, the activity.
        view2131559090.setOnClickListener(null);
        view2131559090 = null;
        view2131558767.setOnClickListener(null);
        view2131558767 = null;
        view2131558760.setOnClickListener(null);
        view2131558760 = null;
        view2131558764.setOnClickListener(null);
        view2131558764 = null;
        view2131558768.setOnClickListener(null);
        view2131558768 = null;
    }
}
