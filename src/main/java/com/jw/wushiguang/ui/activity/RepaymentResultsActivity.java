/*
 * Shows a success or failure result screen chosen by the "status" extra. Closing it with the
 * confirm button or the back key also finishes the activity that ActivityManager tracks as
 * "WithdrawalsActivity", so the user lands behind both screens.
 */
package com.jw.wushiguang.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.app.ActivityManager;

public class RepaymentResultsActivity extends AppCompatActivity implements View.OnClickListener{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repaymentresults);
        init();
    }

    /**
     * Status "1" shows the success image, title and the "info" text. Status "0" shows the failure
     * image, title and the "msg" text. Any other value leaves the layout's defaults.
     */
    private void init() {
        String status = getIntent().getStringExtra("status");
        String msg = getIntent().getStringExtra("msg");
        String info = getIntent().getStringExtra("info");
        TextView tv_repayment_title = (TextView) findViewById(R.id.tv_repayment_title);
        TextView tv_repayment_info = (TextView) findViewById(R.id.tv_repayment_info);
        LinearLayout ll_repayment_bg = (LinearLayout) findViewById(R.id.ll_repayment_bg);
        Button bt_sure = (Button) findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);
        if (status.equals("1")) {
            ll_repayment_bg.setBackground(getResources().getDrawable(R.mipmap.img_succeed));
            tv_repayment_title.setText("恭喜,提现成功!");
            tv_repayment_info.setText(info);
            bt_sure.setBackground(getResources().getDrawable(R.drawable.btn_selector_green));
        } else if (status.equals("0")) {
            ll_repayment_bg.setBackground(getResources().getDrawable(R.mipmap.img_fail));
            tv_repayment_title.setText("提现失败!");
            tv_repayment_info.setText(msg);
            bt_sure.setBackground(getResources().getDrawable(R.drawable.btn_selector_blue));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                finish();
                // This screen finishes first and then the withdrawals screen is closed by name.
                ActivityManager.getInstance().finishActivity("WithdrawalsActivity");
                break;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        {
            // Back is acted on when the key is released, and the event is still passed to super
            // afterwards.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                finish();
                ActivityManager.getInstance().finishActivity("WithdrawalsActivity");
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
