package com.jw.wushiguang.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jw.wushiguang.app.ActivityManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** {@link BaseActivity}'s template for the tab screens, which draw their own bar. */
public abstract class BaseActivity_NoBar<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity {
    public P mPresenter;
    public M mModel;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(getLayout());
        unbinder = ButterKnife.bind(this);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        initPresenter();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        unbinder.unbind();
    }

    protected abstract int getLayout();

    protected abstract void init();

    public abstract void initPresenter();
}
