/*
 * Shows the details of one repayment installment passed in by the caller and, for an installment
 * not yet paid, asks the server for a payment page and opens it in RepaymentWebActivity. init
 * reads the "totalRepayment" and "borrow_id" extras, and setData fills the views from them. The
 * pay button either closes the screen or calls applyRepay. That call decrypts the server reply
 * with a key derived from the saved token, and on reply code 2 it refreshes the token and retries.
 * When the web page finishes with result 601, this activity passes 601 to its own caller and
 * closes.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.TotalRepaymentInfo;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RepaymentDetailNewActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_bill_number)
    TextView mTvNumber;
    @BindView(R.id.tv_total_count)
    TextView mTvTotalCount;
    @BindView(R.id.tv_current_count)
    TextView mTvCurrentCount;
    @BindView(R.id.tv_should_pay_time)
    TextView mTvShouldPayTime;
    @BindView(R.id.tv_real_pay_time)
    TextView mTvRealPayTime;
    @BindView(R.id.tv_pay_money)
    TextView mTvPayMoney;
    @BindView(R.id.tv_capital)
    TextView mTvCapital;
    @BindView(R.id.tv_fee_money)
    TextView mTvFeeMoney;
    @BindView(R.id.tv_pay_now)
    TextView mTvPay;
    @BindView(R.id.tv_repayment_money)
    TextView mTvRepaymentMoney;
    @BindView(R.id.ll_overdue_days)
    LinearLayout mLLOverdueDays;
    @BindView(R.id.tv_overdue_days)
    TextView mTvOverdueDays;
    @BindView(R.id.ll_overdue_money)
    LinearLayout mLLOverdueMoney;
    @BindView(R.id.tv_overdue_money)
    TextView mTvOverdueMoney;
    @BindView(R.id.ll_overdue_cost)
    LinearLayout mLLOverdueCost;
    @BindView(R.id.tv_overdue_cost)
    TextView mTvOverdueCost;
    /**
     * Installment taken from the intent in init before setData runs; its status decides both the
     * pay button's label and what a tap on it does.
     */
    private TotalRepaymentInfo mData;
    /**
     * Read with a default of 0 when the extra is absent; it is shown as the bill number and sent
     * with the repay request.
     */
    private int borrow_id;

    @Override
    protected int getLayout() {
        return R.layout.activity_repayment_new;
    }

    @Override
    protected void init() {
        mTvTitle.setText("还款详情");
        mData = (TotalRepaymentInfo) getIntent().getSerializableExtra("totalRepayment");
        borrow_id = getIntent().getIntExtra("borrow_id", 0);
        setData();
    }


    /**
     * Concatenating with "" or a unit suffix turns the numeric getters into text, e.g. a time
     * limit of 12 becomes "12期" and a capital of 500.0 becomes "¥ 500.0".
     */
    private void setData() {
        mTvRepaymentMoney.setText("" + mData.getTotal_repaymoney());
        mTvNumber.setText("" + borrow_id);
        mTvTotalCount.setText(mData.getTime_limit() + "期");
        mTvCurrentCount.setText(mData.getTime_current() + "期");
        mTvShouldPayTime.setText(mData.getRepay_time());
        mTvRealPayTime.setText(mData.getRepay_time_yes());
        mTvPayMoney.setText("¥ " + mData.getRepaymoney_yes() + "");
        mTvCapital.setText("¥ " + mData.getCapital() + "");
        mTvFeeMoney.setText("¥ " + mData.getFeemoney() + "");
        // Status 1 is treated as paid, 3 as overdue and every other value as unpaid; only the
        // overdue case touches the overdue rows.
        if (mData.getStatus() == 1) {//已还款
            mTvPay.setText("确定");
        } else if (mData.getStatus() == 3) {//逾期还款
            mTvPay.setText("立即还款");
            setOverdueShow();
        } else {//未还款
            mTvPay.setText("立即还款");
        }

    }

    /**
     * Each overdue row is made visible only when its value is positive; a zero or negative value
     * leaves that row at whatever visibility the layout gives it.
     */
    private void setOverdueShow() {
        if (mData.getLate_days() > 0) {
            mLLOverdueDays.setVisibility(View.VISIBLE);
            mTvOverdueDays.setText(mData.getLate_days() + "天");
        }
        if (mData.getLate_interest() > 0) {
            mLLOverdueMoney.setVisibility(View.VISIBLE);
            mTvOverdueMoney.setText("¥ " + mData.getLate_interest() + "");
        }
        if (mData.getOverdue_money() > 0) {
            mLLOverdueCost.setVisibility(View.VISIBLE);
            mTvOverdueCost.setText("¥ " + mData.getOverdue_money() + "");
        }
    }

    @OnClick({R.id.tv_pay_now, R.id.btnBack})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_now:
                // Same status test as setData, so a paid installment's button just closes the
                // screen.
                if(mData.getStatus() == 1){
                    finish();
                }else {
                    // The amount sent is getRepaymoney(), a different getter from the total shown
                    // in mTvRepaymentMoney.
                    applyRepay(mData.getRepaymoney());
                }
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }
    /**
     * Shows a progress dialog, sends borrow_id and the amount on an IO thread and handles the
     * reply on the main thread; the reply's code picks among open page, refresh token, log in, or
     * show the message.
     */
    private void applyRepay(final float repaymentMoney) {
        DialogUtil.showDialog(this, "");

        ApiManage.getInstence().getApiService().applyRepay(Params.normalHeadParams(), Params.aplyRepayParams(borrow_id, repaymentMoney))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String response) {
                        // The dialog is closed first in both callbacks, so it is dismissed
                        // whatever the outcome.
                        DialogUtil.closeDialog();
                        ResponseResult responseResult1 = GsonUtil.jsonToBean(response, ResponseResult.class);
                        if (responseResult1 != null && responseResult1.getCode() == 0) {
                            // KeyUtil turns the saved token into a two-part key; element 0 and
                            // element 1 go to decrypt on either side of the encrypted data.
                            String[] key = KeyUtil.getKey(
                                    PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String str = EncryptDecrypt.decrypt(key[0],
                                        responseResult1.getData(), key[1]);
                                JSONObject dataCode = new JSONObject(str);
                                String url = dataCode.getString("url");
                                // An empty url does nothing. A failed decrypt, bad JSON or a
                                // missing "url" key (JSONObject.getString throws) is only printed,
                                // and the user stays on this screen.
                                if (!TextUtils.isEmpty(url)) {
                                    Intent intent = new Intent(RepaymentDetailNewActivity.this, RepaymentWebActivity.class);
                                    intent.putExtra("url", url);
                                    // Request code 601 is the one onActivityResult checks.
                                    startActivityForResult(intent, 601);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (responseResult1.getCode() == 2) {
                            // Code 2: a new token is requested and the listener reruns applyRepay
                            // with the same amount, so each code-2 reply starts another refresh
                            // and retry.
                            TokenManager manager = new TokenManager();
                            manager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    applyRepay(repaymentMoney);
                                }
                            });
                            manager.requestToken();
                        } else if (responseResult1.getCode() == 6) {
                            // Code 6 sends the user to the login screen.
                            UIHelper.startLoginActivity(RepaymentDetailNewActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult1.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 601. RepaymentWebActivity sets it from the page's sure() call or the
        // back key, and this screen then reports 601 upward and closes.
        if (requestCode == 601 && resultCode == 601) {
            setResult(601);
            finish();
        }
    }

    @Override
    public void initPresenter() {

    }
}
