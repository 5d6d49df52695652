/*
 * Placeholder screen that only supplies its layout to BaseActivity; initPresenter and init do
 * nothing.
 */
package com.jw.wushiguang.ui.activity;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity;

public class MyInvitationCodeNewActivity extends BaseActivity {

    @Override
    public void initPresenter() {
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_my_invitation_code_new;
    }

    @Override
    protected void init() {

    }
}
