/*
 * A Dialog whose content comes either from a ready View or from a layout resource id, optionally
 * with a theme. Each constructor stores one source and clears the other. onCreate then applies it:
 * the View wins when present, otherwise a positive layout id is inflated, and with neither the
 * dialog sets no content view.
 */
package com.jw.wushiguang.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class CommonDialog extends Dialog {

    private Context mContext;

    private int mLayoutRes;// 布局文件
    private View mView;

    /**
     * Leaves the View null and the layout id 0, so onCreate sets no content here.
     */
    public CommonDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CommonDialog(Context context, View layoutView) {
        super(context);
        mContext = context;
        mLayoutRes = 0;
        mView = layoutView;
    }

    public CommonDialog(Context context, int layoutRes) {
        super(context);
        mContext = context;
        this.mLayoutRes = layoutRes;
        this.mView = null;
    }

    public CommonDialog(Context context, int theme, View layoutView) {
        super(context, theme);
        mContext = context;
        mLayoutRes = 0;
        mView = layoutView;
    }

    public CommonDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        mContext = context;
        this.mLayoutRes = layoutRes;
        this.mView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mView != null) {
            setContentView(mView);
        } else if (mLayoutRes > 0) {
            setContentView(mLayoutRes);
        }
    }
}
