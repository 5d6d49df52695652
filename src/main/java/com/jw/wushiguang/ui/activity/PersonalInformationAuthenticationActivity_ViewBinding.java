/*
 * Connects PersonalInformationAuthenticationActivity to its layout through ButterKnife. The
 * constructor looks up each view by id, assigns it to the activity's field and gives every
 * clickable view a debouncing listener that forwards to the activity's onClick. The clickable
 * views are kept in fields so that unbind can remove their listeners and clear every reference it
 * set.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class PersonalInformationAuthenticationActivity_ViewBinding<T extends PersonalInformationAuthenticationActivity>
        extends BaseActivity_ViewBinding<T> {
    /**
     * These fields hold the five views that received click listeners; they are used only by
     * unbind.
     */
    private View view2131558843;
    private View view2131558834;
    private View view2131558836;
    private View view2131558838;
    private View view2131559090;

    @UiThread
    public PersonalInformationAuthenticationActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // findRequiredViewAsType fails at once if the layout lacks the id or the view has another
        // type, so a layout change shows up when binding rather than later.
        target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvtitle'", TextView.class);
        target.mEtEducation = Utils.findRequiredViewAsType(source, R.id.et_personal_education, "field 'mEtEducation'", TextView.class);
        target.mEtNation = Utils.findRequiredViewAsType(source, R.id.et_personal_nation, "field 'mEtNation'", TextView.class);
        target.mEtCities = Utils.findRequiredViewAsType(source, R.id.et_personal_cities, "field 'mEtCities'", TextView.class);
        target.mEtLocation = Utils.findRequiredViewAsType(source, R.id.et_personal_location, "field 'mEtLocation'", EditText.class);
        target.mEtDomicile = Utils.findRequiredViewAsType(source, R.id.et_personal_domicile, "field 'mEtDomicile'", EditText.class);
        target.mEtQQ = Utils.findRequiredViewAsType(source, R.id.et_personal_qq, "field 'mEtQQ'", EditText.class);
        target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_personal_email, "field 'mEtEmail'", EditText.class);
        View view;
        // The finish button is both a field and a click target, so one lookup serves both, and
        // castView checks its type.
        view = Utils.findRequiredView(source, R.id.btn_personal_finish, "field 'mBtnFinish' and method 'onClick'");
        target.mBtnFinish = Utils.castView(view, R.id.btn_personal_finish, "field 'mBtnFinish'", Button.class);
        view2131558843 = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the first one
        // has been handled, so a quick double tap does not send the form twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_personal_education, "method 'onClick'");
        view2131558834 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_personal_nation, "method 'onClick'");
        view2131558836 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_personal_cities, "method 'onClick'");
        view2131558838 = view;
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
        T target = this.target;
        super.unbind();

        // Nulling the fields stops the activity from holding on to views after unbinding.
        target.mTvtitle = null;
        target.mEtEducation = null;
        target.mEtNation = null;
        target.mEtCities = null;
        target.mEtLocation = null;
        target.mEtDomicile = null;
        target.mEtQQ = null;
        target.mEtEmail = null;
        target.mBtnFinish = null;


        // Removing each listener drops the view's reference to the target before the field itself
        // is cleared.
        view2131558843.setOnClickListener(null);
        view2131558843 = null;
        view2131558834.setOnClickListener(null);
        view2131558834 = null;
        view2131558836.setOnClickListener(null);
        view2131558836 = null;
        view2131558838.setOnClickListener(null);
        view2131558838 = null;
        view2131559090.setOnClickListener(null);
        view2131559090 = null;
    }
}
