/*
 * Shows an outcome screen whose title, message and button label come from the "result", "message"
 * and "buttonText" extras, with the success icon set unconditionally, and whose button leads on
 * according to the integer "type" extra.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivityNoTitle;

public class OrderResultActivity extends BaseActivityNoTitle {

    @BindView(R.id.iv_order_result)
    ImageView mIvResult;

    @BindView(R.id.tv_result)
    TextView mTvResult;

    @BindView(R.id.tv_message)
    TextView mTvMessage;

    @BindView(R.id.tv_complete)
    TextView mTvComplete;

    @BindView(R.id.status_bar)
    View mStatusBar;

    /**
     * Read from the "type" extra with a default of 0; only goBack() uses it.
     */
    private int type;

    @Override
    protected int getLayout() {
        return R.layout.activity_order_result;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void init() {

        String result = getIntent().getStringExtra("result");
        String message = getIntent().getStringExtra("message");
        String buttonText = getIntent().getStringExtra("buttonText");
        type = getIntent().getIntExtra("type",0);

        mIvResult.setBackgroundResource(R.mipmap.ic_success);
        mTvComplete.setText(buttonText);
        mTvResult.setText(result);
        mTvMessage.setText(message);
    }

    @OnClick(R.id.tv_complete)
    void onClick(View v){
        if (v.getId() == R.id.tv_complete){
            goBack();
        }
    }

    // where to go next depends on the "type" extra passed by the caller
    private void goBack(){
        // 101, 102 and 201 start MainActivity; 103 and 202 return result code 601 to the caller
        // and finish; 203 sets MainActivity's tab before starting it; any other value, including
        // the default 0, leaves the tap with no effect.
        switch (type){
            case 101:
            case 102:
            case 201:
                startActivity(new Intent(OrderResultActivity.this, MainActivity.class));
                break;
            case 103:
            case 202:
                setResult(601);
                finish();
                break;
            case 203:
                MainActivity.setCurrentTabByTag();
                startActivity(new Intent(OrderResultActivity.this, MainActivity.class));
                break;
        }
    }

}
