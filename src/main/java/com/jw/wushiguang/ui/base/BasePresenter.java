package com.jw.wushiguang.ui.base;

import android.content.Context;

/** A presenter knows its view and model; the context is the view's, for dialogs and requests. */
public abstract class BasePresenter<V, M> {
    public Context mContext;
    public V mView;
    public M mModel;

    public void setVM(V view, M model) {
        this.mView = view;
        this.mModel = model;
        if (view instanceof Context) {
            this.mContext = (Context) view;
        }
    }
}
