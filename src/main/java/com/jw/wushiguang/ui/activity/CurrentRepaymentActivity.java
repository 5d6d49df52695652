/*
 * Shows the signed-in user's bill for the current month and lets them pay all of it or part of it.
 * init checks the login state, then getRepaymentInfo fetches an encrypted payload, decrypts it
 * with keys derived from the stored token, fills the bill card and keeps borrow_id and
 * currentMoney for later clicks. A pay action goes through applyRepay, which opens
 * RepaymentWebActivity at the returned url with request code 601. When that screen returns result
 * 601, queryRepayResult checks the outcome and reloads the bill on status 1. Each of the three
 * requests reruns itself after a TokenManager request on code 2, and opens the login screen on
 * code 6.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.CurrentRepaymentInfo;
import com.jw.wushiguang.entity.RepaymentResult;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.CommonDialog;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CurrentRepaymentActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.rl_bill)
    RelativeLayout mRlBill;
    @BindView(R.id.tv_overdue_days)
    TextView mTvOverdueDays;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.ll_prompt_info)
    LinearLayout mLlPrompt;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_bill_number)
    TextView mTvBillNumber;
    @BindView(R.id.tv_pay_time)
    TextView mTvPayTime;
    @BindView(R.id.tv_installment_periods)
    TextView mTvPeriods;
    @BindView(R.id.tv_prompt_message)
    TextView mTvPrompt;
    @BindView(R.id.tv_pay_money)
    TextView mTvPayMoney;
    @BindView(R.id.iv_goods_img)
    ImageView mIvImage;
    @BindView(R.id.tv_last_day)
    TextView mTvLastDay;

    /**
     * Amount due, taken from the last successful getRepaymentInfo; it stays 0 until a bill has
     * loaded, and it is the upper limit for a partial payment.
     */
    private float currentMoney;
    /**
     * Bill id from the last successful load, sent by applyRepay and queryRepayResult and handed to
     * TotalRepaymentActivity; it stays 0 until a bill has loaded.
     */
    private int borrow_id;
    /**
     * Rebuilt on every tap of tv_partial_payment; confirm and cancel dismiss whichever dialog was
     * built last.
     */
    private CommonDialog mDialog;
    /**
     * Input field of the most recently inflated partial-repayment dialog, read when tv_confirm is
     * clicked.
     */
    private EditText mEtPartialRepayment;


    @Override
    protected int getLayout() {
        return R.layout.activity_current_repayment;
    }

    @Override
    protected void init() {
        mTvTitle.setText("当月应还");
        // A signed-out user gets the prompt panel with a login message, and no request is sent.
        if (!UIHelper.isLogin(this)){
            mLlPrompt.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            mTvPrompt.setText("请登录后查看账单");
            return;
        }
        // This loading dialog is closed in _onNext or _onError of getRepaymentInfo.
        DialogUtil.showDialog(this, "");
        getRepaymentInfo();
    }

    private void getRepaymentInfo() {
        ApiManage.getInstence().getApiService().getCurrentRepayment(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String o) {
                        // Closing the dialog first means it is gone on every branch below,
                        // including the token retry, which reruns the request without showing it
                        // again.
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(o, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            // An empty data field means there is no bill, so the prompt panel
                            // replaces the details and keeps whatever message the layout gives it.
                            if (!TextUtils.isEmpty(result.getData())){
                                // keys[0] and keys[1] from the stored token are passed as the
                                // first and third arguments of decrypt, which turns the data field
                                // into JSON.
                                String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                                try {
                                    String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                    CurrentRepaymentInfo info = GsonUtil.jsonToBean(data, CurrentRepaymentInfo.class);
                                    // If the JSON does not parse, the views keep their previous
                                    // state.
                                    if (info != null){
                                        mScrollView.setVisibility(View.VISIBLE);
                                        mLlPrompt.setVisibility(View.GONE);
                                        borrow_id = info.getBorrow_id();
                                        currentMoney = info.getCurrentmoney();
                                        Glide.with(CurrentRepaymentActivity.this)
                                                .load(info.getGoods_img())
                                                .placeholder(R.mipmap.ic_default_loading)
                                                .into(mIvImage);
                                        mTvGoodsName.setText(info.getGoods_name());
                                        mTvBillNumber.setText("账单编号："+borrow_id);
                                        mTvPayTime.setText("支付日期："+info.getSign_time());
                                        mTvPeriods.setText("期数："+info.getTime_limit()+"期");
                                        mTvLastDay.setText("最迟还款日："+info.getRepay_time());
                                        // Float concatenation prints the float's own text, so
                                        // 1200.5f shows as "1200.5" and 1200f shows as "1200.0".
                                        mTvPayMoney.setText(currentMoney+"");
                                        // Status 3 gets the red card and the overdue day count.
                                        // Any other status gets the yellow card and no count.
                                        if (info.getStatus() == 3){
                                            mRlBill.setBackgroundResource(R.drawable.bg_circle_red);
                                            mTvOverdueDays.setText("逾期"+info.getLate_days()+"天");
                                        }else {
                                            mRlBill.setBackgroundResource(R.drawable.bg_circle_yellow);
                                            mTvOverdueDays.setText("");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mScrollView.setVisibility(View.GONE);
                                    mLlPrompt.setVisibility(View.VISIBLE);
                                }
                            }else {
                                mScrollView.setVisibility(View.GONE);
                                mLlPrompt.setVisibility(View.VISIBLE);
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getRepaymentInfo();
                                }
                            });
                            token.requestToken();
                        }else if (result.getCode() == 6){
                            UIHelper.startLoginActivity(CurrentRepaymentActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * ButterKnife wires the four ids listed here; tv_cancel and tv_confirm arrive through the
     * setOnClickListener(this) calls made when the dialog is built.
     */
    @OnClick({R.id.btnBack, R.id.tv_refund_at_once, R.id.tv_partial_payment, R.id.ll_repayment_info})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.ll_repayment_info:
                // Passes borrow_id as loaded, which is 0 if no bill has been shown yet.
                Intent intent = new Intent(this, TotalRepaymentActivity.class);
                intent.putExtra("borrow_id", borrow_id);
                this.startActivity(intent);
                break;
            case R.id.tv_refund_at_once:
                // Paying in full sends the whole of currentMoney.
                applyRepay(currentMoney);
                break;
            case R.id.tv_partial_payment:
                // The dialog layout is inflated without a parent, and each tap builds a new view
                // and dialog.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_partial_repayment, null);
                view.findViewById(R.id.tv_cancel).setOnClickListener(this);
                view.findViewById(R.id.tv_confirm).setOnClickListener(this);
                mEtPartialRepayment = (EditText) view.findViewById(R.id.et_partial_repayment);
                mDialog = new CommonDialog(this, R.style.commonDialog, view);
                mDialog.show();
                break;
            case R.id.tv_confirm:
                // An empty field shows a toast and returns before dismiss, so the dialog stays
                // open for another try.
                String money = mEtPartialRepayment.getText().toString();
                if (TextUtils.isEmpty(money)){
                    UIHelper.shoToastMessage("请输入还款金额");
                    return;
                }
                float partialRepaymentMoney;
                try {
                    // Text that is not a number, such as "abc", gets the same toast and also
                    // leaves the dialog open.
                    partialRepaymentMoney = Float.parseFloat(mEtPartialRepayment.getText().toString());
                } catch (NumberFormatException e) {
                    UIHelper.shoToastMessage("请输入还款金额");
                    return;
                }
                // Amounts above the amount due are capped: with 500 due, typing 800 sends 500,
                // while typing 200 sends 200.
                if (partialRepaymentMoney>currentMoney){
                    applyRepay(currentMoney);
                }else {
                    applyRepay(partialRepaymentMoney);
                }
                // The dialog closes as soon as the request starts; the result arrives later
                // through applyRepay's subscriber.
                mDialog.dismiss();
                break;
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
        }
    }

    @Override
    public void initPresenter() {

    }

    /**
     * repaymentMoney is final so that the token-retry callback can resend the same amount.
     */
    private void applyRepay(final float repaymentMoney){
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService().applyRepay(Params.normalHeadParams(), Params.aplyRepayParams(borrow_id, repaymentMoney))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String o) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(o, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            // On success the decrypted JSON must hold a "url" string; if it is
                            // missing, getString throws, the catch prints it, and no page opens.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                JSONObject jsonData = new JSONObject(data);
                                String payUrl = jsonData.getString("url");//支付链接
                                // An empty url leaves the user on this screen with no message.
                                if (!TextUtils.isEmpty(payUrl)){
                                    Intent intent = new Intent(CurrentRepaymentActivity.this, RepaymentWebActivity.class);
                                    intent.putExtra("url", payUrl);
                                    // Request code 601 is what onActivityResult looks for to start
                                    // the payment check.
                                    startActivityForResult(intent, 601);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // Resends the same amount once the token request reports back.
                                    applyRepay(repaymentMoney);
                                }
                            });
                            token.requestToken();
                        }else if (result.getCode() == 6){
                            UIHelper.startLoginActivity(CurrentRepaymentActivity.this);
                        }else {
                            UIHelper.shoToastMessage(result.getMsg());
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
        // Both the request code and the result code must be 601; any other result, such as
        // RESULT_CANCELED when the user backs out, leaves the bill unchanged.
        if (requestCode == 601 && resultCode == 601){
            // This dialog is closed by queryRepayResult's handlers.
            DialogUtil.showDialog(this, "");
            queryRepayResult();
        }
    }

    private void queryRepayResult(){
        // Checks the bill that was just paid, using the borrow_id kept from the last load.
        ApiManage.getInstence().getApiService().queryRepayResult(Params.normalHeadParams(), Params.queryRepayResultParams(borrow_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String o) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(o, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                RepaymentResult info = GsonUtil.jsonToBean(data, RepaymentResult.class);
                                // Only status 1 reloads the bill, without a loading dialog because
                                // getRepaymentInfo does not show one; any other status leaves the
                                // screen as it was.
                                if (info != null && info.getStatus() == 1){//还款成功
                                    getRepaymentInfo();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // Reruns the result check after the token request reports
                                    // back.
                                    queryRepayResult();
                                }
                            });
                            token.requestToken();
                        }else if (result.getCode() == 6){
                            UIHelper.startLoginActivity(CurrentRepaymentActivity.this);
                        }else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
}
