/*
 * Shows the outcome of a withdrawal: an integer "result" extra picks either a success or a failure
 * icon with matching text, and the complete button closes the screen.
 */
package com.jw.wushiguang.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivityNoTitle;

public class WithdrawResultActivity extends BaseActivityNoTitle {
    @BindView(R.id.iv_order_result)
    ImageView mIvResult;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.tv_complete)
    TextView mTvComplete;

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw_result;
    }

    @Override protected void init() {
        // Only a value of exactly 1 counts as success. A missing extra defaults to 0, so it falls
        // to the failure branch like every other value.
        if (getIntent().getIntExtra("result", 0) == 1) {
            mIvResult.setImageResource(R.mipmap.ic_success);
            mTvResult.setText("取现成功！");
            mTvMessage.setText("平台会在1个工作日内将800元转入您工商银行2334******009的卡中，到账时间以银行为准。");
        } else {
            mIvResult.setImageResource(R.mipmap.ic_fail);
            mTvResult.setText("取现失败！");
            mTvMessage.setText("再给我两分钟 让我把记忆结成冰 别融化了眼泪 你妆都花了 要我怎么记得");
        }
    }

    @Override
    public void initPresenter() {

    }

    @OnClick(R.id.tv_complete)
    public void onClick(View view) {
        // Only tv_complete is bound to this handler, and the id check keeps any other view from
        // closing the screen.
        if (view.getId() == R.id.tv_complete) {
            finish();
        }
    }
}
