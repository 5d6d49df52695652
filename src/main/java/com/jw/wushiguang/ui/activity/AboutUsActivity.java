/*
 * A static about screen: init sets the top bar title and the back button closes the activity.
 * There is no presenter to set up.
 */
package com.jw.wushiguang.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init() {
        mTvTitle.setText("关于我们");
    }

    @OnClick({R.id.btnBack})
    void onClick(View v){
        // The generated binding routes only the back button here, so the switch has a single case.
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
