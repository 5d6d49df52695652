package com.jw.wushiguang.ui.base;

/** {@link BaseActivity}'s template for the tab screens, which draw their own bar. */
public abstract class BaseActivity_NoBar<P extends BasePresenter, M extends BaseModel> extends BaseActivity<P, M> {
}
