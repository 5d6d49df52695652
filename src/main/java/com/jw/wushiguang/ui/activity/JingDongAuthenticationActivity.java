/*
 * Shows a screen whose only set-up is inflating its layout and setting the title text; it starts
 * no requests and has no presenter.
 */
package com.jw.wushiguang.ui.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity;

/**
 * 京东认证
 */

public class JingDongAuthenticationActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;

    @Override
    protected int getLayout() {
        return R.layout.activity_jingdongauthentication;
    }

    @Override
    protected void init() {
        mTvtitle.setText("京东认证");
    }

    @Override
    public void initPresenter() {

    }
}
