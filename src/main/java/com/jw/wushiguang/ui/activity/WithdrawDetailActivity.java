/*
 * Shows the withdrawal detail for one borrow_id taken from the intent and lets the user repay it
 * in full or in part. init sets up the list and requests the total repayment. A single onClick
 * handler serves both the bound buttons and the partial-repayment dialog's own buttons. Every
 * repayment path ends in applyRepay, which sends borrow_id and an amount, decrypts the reply with
 * a key from the stored token and opens RepaymentWebActivity on the returned URL with request code
 * 601. An expired-token reply refreshes the token and resends the same amount.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.BillDetailRecyclerViewAdapter;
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

/**
 * Description: 取现详情
 */
public class WithdrawDetailActivity extends BaseActivity implements View.OnClickListener {

    private BillDetailRecyclerViewAdapter mAdapter;
    //总还款金额
    private float totalRepaymentMoney;
    /**
     * Created anew each time the partial-repayment button is pressed; confirm and cancel dismiss
     * whichever instance was shown last.
     */
    private CommonDialog mDialog;
    /**
     * Points at the input inside the latest dialog; only the confirm branch reads it, and that
     * branch is reachable only once the dialog exists.
     */
    private EditText mEtPartialRepayment;
    //标的id
    private int borrow_id;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw_detail;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void init() {
        mTvTitle.setText("取现详情");
        // Defaults to 0 when the intent carries no borrow_id; the value is sent as it is in both
        // requests.
        borrow_id = getIntent().getIntExtra("borrow_id", 0);
        initRecyclerView();
        getDetail();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new BillDetailRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick({R.id.tv_repayment_all, R.id.tv_repayment_partial, R.id.btnBack})
    @Override
    public void onClick(View view) {
        // The dialog's tv_cancel and tv_confirm are routed here through setOnClickListener(this),
        // which is why the activity implements View.OnClickListener alongside the @OnClick
        // binding.
        switch (view.getId()) {
            case R.id.tv_repayment_all://结清
                //全额还款
                applyRepay(totalRepaymentMoney);
                break;
            case R.id.tv_repayment_partial://部分还款,弹出输入框
                View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_partial_repayment, null);
                dialogContent.findViewById(R.id.tv_cancel).setOnClickListener(this);
                dialogContent.findViewById(R.id.tv_confirm).setOnClickListener(this);
                mEtPartialRepayment = (EditText) dialogContent.findViewById(R.id.et_partial_repayment);

                mDialog = new CommonDialog(this, R.style.commonDialog, dialogContent);
                mDialog.show();
                break;
            case R.id.tv_confirm:
                String editContent = mEtPartialRepayment.getText().toString();
                // Empty and unparsable input show the same prompt and return before the dismiss,
                // so the dialog stays open for another try.
                if (TextUtils.isEmpty(editContent)) {
                    UIHelper.shoToastMessage("请输入还款金额");
                    return;
                }
                float money;
                try {
                    // parseFloat accepts forms such as "12.5", " 12 " or "1e2"; the last becomes
                    // 100.0.
                    money = Float.parseFloat(editContent);
                } catch (NumberFormatException e) {
                    UIHelper.shoToastMessage("请输入还款金额");
                    return;
                }
                mDialog.dismiss();
                // Amounts above the full total are capped: with a total of 300.0, entering 500
                // sends 300.0, while entering 120 sends 120.0 unchanged.
                if (money > totalRepaymentMoney) {//输入的金额大于全额还款金额
                    applyRepay(totalRepaymentMoney);
                    return;
                }
                applyRepay(money);
                break;
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;

            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * 申请还款接口
     *
     * @param money 要还的钱数
     */
    private void applyRepay(final float money) {
        // Closed at the start of _onNext or in _onError, so it is gone before any branch below
        // opens a screen or shows a toast.
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService().applyRepay(Params.normalHeadParams(), Params.aplyRepayParams(borrow_id, money))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // Only code 0 is decrypted, and its plaintext must be JSON with a "url"
                        // field.
                        if (result != null && 0 == result.getCode()) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String decrypt = EncryptDecrypt.decrypt(key[0], result.getData(), key[1]);

                                JSONObject obj = new JSONObject(decrypt);
                                String url = obj.getString("url");
                                // An empty url leads to nothing visible; a missing one makes
                                // getString throw and shows the failure toast instead.
                                if (!TextUtils.isEmpty(url)) {
                                    Intent intent = new Intent(WithdrawDetailActivity.this, RepaymentWebActivity.class);
                                    intent.putExtra("url", url);
                                    // 601 is the request code under which RepaymentWebActivity's
                                    // result comes back to this activity.
                                    startActivityForResult(intent, 601);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("还款申请失败");
                            }
                        } else if (result.getCode() == 2) {//token 为空，失效
                            // money is final, so the listener resends exactly the amount first
                            // requested once a new token arrives.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    applyRepay(money);
                                }
                            });
                            tokenManager.requestToken();
                        } else if (result.getCode() == 6) {
                            // Code 6 opens the login screen; any other non-zero code just shows
                            // the server's message.
                            UIHelper.startLoginActivity(WithdrawDetailActivity.this);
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

    private void getDetail() {
        // Requests the total repayment for borrow_id without a progress dialog; code 0 shows a
        // toast, and a failed request shows its error message.
        ApiManage.getInstence().getApiService().getTotalRepayment(Params.normalHeadParams(), Params.totalRepaymentParams(borrow_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && 0 == result.getCode()) {
                            UIHelper.shoToastMessage("hello");
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
}
