/*
 * Butter Knife binding for AboutUsActivity. After the base binding runs, the constructor looks up
 * the title TextView and the back button in the source view. It wires the button's clicks through
 * a debouncing listener to target.onClick. unbind reverses this by clearing the title field,
 * detaching the listener and dropping its own reference to the button.
 */
package com.jw.wushiguang.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity_ViewBinding;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public AboutUsActivity_ViewBinding(final T target, View source) {
        super(target, source);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.layout_top_tv_title, "field 'mTvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied into a local before super.unbind(), so the field can still be nulled afterwards
        // whatever the base class does with this.target.
        T target = this.target;
        super.unbind();
        target.mTvTitle = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
    /**
     * Kept so that unbind can detach the listener it attached.
     */
    private View btnBackView;
}
