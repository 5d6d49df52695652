package com.jw.wushiguang.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jw.wushiguang.app.ActivityManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** {@link BaseActivity}'s template for screens without a title bar; their layouts hold a status_bar view. */
public abstract class BaseActivityNoTitle extends AppCompatActivity {
    View mStatusBar;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(getLayout());
        unbinder = ButterKnife.bind(this);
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
