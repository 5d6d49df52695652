/*
 * Shows the details of one repayment instalment, built entirely from Intent extras, and offers an
 * action that depends on its status. init copies the extras into the text views, then styles the
 * header, label and button by the status string: "0" unpaid, "1" paid, "2" under review, "3"
 * overdue. The overdue-amount row and the late-days and late-interest rows are made visible only
 * when their values call for it. onClick reads the same status: for "0" and "3" it opens
 * RepaymentActivity with the order id, order number and total amount, and for "1" and "2" it
 * closes the screen.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity;

import java.text.DecimalFormat;

public class RepaymentDetailActivity extends BaseActivity
{

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.repay_time)
    TextView repay_time;
    @BindView(R.id.repaymoney)
    TextView repaymoney;
    @BindView(R.id.status_text)
    TextView status_text;
    @BindView(R.id.order_id)
    TextView order_id;
    @BindView(R.id.time_limit)
    TextView time_limit;
    @BindView(R.id.time_current)
    TextView time_current;
    @BindView(R.id.repay_time_yes)
    TextView repay_time_yes;
    @BindView(R.id.capital)
    TextView capital;
    @BindView(R.id.feemoney)
    TextView feemoney;
    @BindView(R.id.late_days)
    TextView late_days;
    @BindView(R.id.late_interest)
    TextView late_interest;
    @BindView(R.id.ll_status_bg)
    LinearLayout ll_status_bg;
    @BindView(R.id.repaymoney_yes)
    TextView repaymoney_yes;
    @BindView(R.id.overdue_money)
    TextView overdue_money;
    @BindView(R.id.bt_repayment)
    Button bt_repayment;
    /**
     * Extras kept as fields: status_str, order_id_str and total_repaymoney_str are read again in
     * onClick, the rest only inside init.
     */
    private String repay_time_str;
    private String repaymoney_str;
    private String total_repaymoney_str;
    private String status_str;
    private String order_id_str;
    private String time_limit_str;
    private String time_current_str;
    private String repay_time_yes_str;
    private String capital_str;
    private String feemoney_str;
    private String repaymoney_yes_str;
    @BindView(R.id.rl_late_days)
    RelativeLayout rl_late_days;
    @BindView(R.id.rl_late_interest)
    RelativeLayout rl_late_interest;
    @BindView(R.id.rl_overdue_money)
    RelativeLayout rl_overdue_money;

    @Override
    protected int getLayout()
    {
        return R.layout.activity_repaymentdetail;
    }

    @Override
    protected void init()
    {
        mTvtitle.setText("还款详情");
        // The back arrow is hidden, so the action button or the system back key is how the user
        // leaves this screen.
        btnBack.setVisibility(View.GONE);
        repay_time_str = getIntent().getStringExtra("repay_time");
        repaymoney_str = getIntent().getStringExtra("repaymoney");
        total_repaymoney_str = getIntent().getStringExtra("total_repaymoney");
        status_str = getIntent().getStringExtra("status");
        order_id_str = getIntent().getStringExtra("order_id");
        time_limit_str = getIntent().getStringExtra("time_limit");
        time_current_str = getIntent().getStringExtra("time_current");
        repay_time_yes_str = getIntent().getStringExtra("repay_time_yes");
        capital_str = getIntent().getStringExtra("capital");
        feemoney_str = getIntent().getStringExtra("feemoney");
        repaymoney_yes_str = getIntent().getStringExtra("repaymoney_yes");
        repay_time.setText(repay_time_str);
        // The header amount comes from the total_repaymoney extra; the same value is later passed
        // to RepaymentActivity as money_repayment.
        repaymoney.setText(total_repaymoney_str);
        // This local shadows the repaymoney_str field and holds the overdue amount; the field
        // keeps the repaymoney extra.
        String repaymoney_str = getIntent().getStringExtra("overdue_money");
        // The overdue amount is rounded half-even to a whole number only to decide visibility.
        // "0.40" and "0.50" both give 0 and leave the row as the layout set it, while "1.50" gives
        // 2 and shows the row with the unrounded text. The extra must be present and numeric.
        DecimalFormat dcmFmt = new DecimalFormat("#0");
        String formattedMoney = dcmFmt.format(Double.parseDouble(repaymoney_str));
        int money = Integer.parseInt(formattedMoney);
        if (money > 0){
            rl_overdue_money.setVisibility(View.VISIBLE);
            overdue_money.setText(getIntent().getStringExtra("overdue_money"));
        }
        order_id.setText(getIntent().getStringExtra("orderNo"));
        // The term and the current instalment get the period unit appended; capital and fee below
        // get the yuan unit.
        time_limit.setText(time_limit_str+"期");
        time_current.setText(time_current_str+"期");
        if (TextUtils.isEmpty(repay_time_yes_str)) {
            repay_time_yes.setText("-");
        }else{
            repay_time_yes.setText(repay_time_yes_str);
        }
        capital.setText(capital_str+"元");
        feemoney.setText(feemoney_str+"元");
        // A repaid amount of exactly "0.00" counts as no payment and shows a dash; other zero
        // spellings such as "0" are shown as they are.
        if (TextUtils.isEmpty(repaymoney_yes_str)||repaymoney_yes_str.equals("0.00")) {
            repaymoney_yes.setText("-");
        }else{
            repaymoney_yes.setText(repaymoney_yes_str);
        }
        // status_str must be present. A status outside "0" to "3" leaves the header background,
        // label and button as the layout defines them.
        if (status_str.equals("0"))
        {
            ll_status_bg.setBackground(getResources().getDrawable(R.mipmap.icon_payment_gray));
            status_text.setText("未还款");
            bt_repayment.setText("提前还款");
            bt_repayment.setBackground(getResources().getDrawable(R.drawable.btn_selector_blue));
        }else if (status_str.equals("1"))
        {
            ll_status_bg.setBackground(getResources().getDrawable(R.mipmap.icon_payment_green));
            status_text.setText("已还款");
            bt_repayment.setText("确定");
            bt_repayment.setBackground(getResources().getDrawable(R.drawable.btn_selector_green));
        }else if (status_str.equals("2"))
        {
            ll_status_bg.setBackground(getResources().getDrawable(R.mipmap.icon_payment_gray));
            status_text.setText("审核中");
            bt_repayment.setText("确定");
            bt_repayment.setBackground(getResources().getDrawable(R.drawable.btn_selector_blue));
            // While under review, the late rows appear only when late_days is not the string "0";
            // overdue status "3" below shows them whatever the value.
            if (!getIntent().getStringExtra("late_days").equals("0")) {
                rl_late_days.setVisibility(View.VISIBLE);
                rl_late_interest.setVisibility(View.VISIBLE);
                late_days.setText(getIntent().getStringExtra("late_days"));
                late_interest.setText(getIntent().getStringExtra("late_interest"));
            }
        }
        else if (status_str.equals("3"))
        {
            ll_status_bg.setBackground(getResources().getDrawable(R.mipmap.icon_payment_red));
            status_text.setText("已逾期");
            rl_late_days.setVisibility(View.VISIBLE);
            rl_late_interest.setVisibility(View.VISIBLE);
            late_days.setText(getIntent().getStringExtra("late_days"));
            late_interest.setText(getIntent().getStringExtra("late_interest"));
            bt_repayment.setText("立即还款");
            bt_repayment.setBackground(getResources().getDrawable(R.drawable.btn_selector_red));
        }
    }

    @Override
    public void initPresenter()
    {
    }

    @OnClick({R.id.btnBack, R.id.bt_repayment})
    void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.bt_repayment:
                // Statuses "0" and "3" send identical extras. RepaymentActivity rounds
                // money_repayment and disables its button when that extra is null. This screen
                // stays open beneath it.
                if (status_str.equals("0")) {
                    Intent intent = new Intent(this, RepaymentActivity.class);
                    intent.putExtra("order_id",order_id_str);
                    intent.putExtra("orderNo",getIntent().getStringExtra("orderNo"));
                    intent.putExtra("money_repayment",total_repaymoney_str);
                    startActivity(intent);
                } else if (status_str.equals("1"))
                {
                    finish();
                } else if (status_str.equals("2"))
                {
                    finish();
                } else if (status_str.equals("3")) {
                    Intent intent = new Intent(this, RepaymentActivity.class);
                    intent.putExtra("order_id",order_id_str);
                    intent.putExtra("orderNo",getIntent().getStringExtra("orderNo"));
                    intent.putExtra("money_repayment",total_repaymoney_str);
                    startActivity(intent);
                }
                break;
        }
    }
}
