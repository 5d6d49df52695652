/*
 * Shows the bill for one loan and starts full or partial repayment of it. init reads the loan id
 * from the intent and calls getTotalRepayment, which decrypts the server's reply with a key taken
 * from the stored token, stores the amount owed in totalRepaymentMoney and fills the summary views
 * and the instalment list. The repayment buttons call applyRepay, and the partial amount is capped
 * at that stored total; applyRepay opens the returned url in RepaymentWebActivity. That page and
 * the instalment detail page are both started with request code 601, and a 601 result reloads the
 * bill. Both network calls treat reply code 2 by renewing the token and retrying, and code 6 by
 * opening login.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.TotalRepayment;
import com.jw.wushiguang.entity.TotalRepaymentInfo;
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

import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TotalRepaymentActivity extends BaseActivity  implements BillDetailRecyclerViewAdapter.OnItemClickListener,
        View.OnClickListener {
    @Override
    protected int getLayout() {
        return R.layout.activity_total_repayment;
    }
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_total_repayment)
    TextView mTvTotalRepayment;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodName;
    @BindView(R.id.tv_goods_price)
    TextView mTvGoodPrice;
    @BindView(R.id.tv_feemoney)
    TextView mTvFeeMoney;
    @BindView(R.id.iv_goods_img)
    ImageView mIvGoodImage;
    @BindView(R.id.ll_repayment_type)
    LinearLayout mLLRepaymentType;
    @BindView(R.id.ll_product_info)
    LinearLayout mLLProductInfo;
    @BindView(R.id.rl_total_money)
    RelativeLayout mRlTotalMoney;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;

    private BillDetailRecyclerViewAdapter mAdapter;
    private CommonDialog mDialog;

    /**
     * Read once in init from the "borrow_id" extra and sent with every request; it is 0 when the
     * extra is absent.
     */
    private int borrow_id; //借款id
    /**
     * Written only by a successful getTotalRepayment, so it stays 0 until the bill loads. It gates
     * the full-repayment button and caps partial amounts.
     */
    private float totalRepaymentMoney;
    /**
     * Replaced each time the partial-repayment dialog is inflated, so it points at the input of
     * the dialog shown most recently.
     */
    private EditText mEtPartialRepayment;


    @Override
    public void initPresenter() {

    }

    /**
     * The adapter is attached before the first fetch so that refreshData in the reply has a list
     * to fill. The loading dialog shown here is closed in the subscriber's _onNext or _onError.
     */
    @Override
    protected void init() {
        mTvTitle.setText("账单详情");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new BillDetailRecyclerViewAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        borrow_id = getIntent().getIntExtra("borrow_id", 0);
        DialogUtil.showDialog(this, "");
        getTotalRepayment();
    }

    /**
     * Also serves tv_cancel and tv_confirm, which live inside the partial-repayment dialog and get
     * this listener at inflation rather than through binding.
     */
    @OnClick({R.id.tv_repayment_all, R.id.tv_repayment_partial, R.id.btnBack})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_repayment_all://全额还款
                // Sends nothing until a positive total has loaded, so a tap before the reply
                // arrives or on a settled bill is ignored.
                if (totalRepaymentMoney > 0) {
                    applyRepay(totalRepaymentMoney);
                }
                break;
            case R.id.tv_repayment_partial:
                // Each tap builds a new dialog and overwrites mDialog and mEtPartialRepayment. The
                // cancel and confirm cases below rely on those fields because their buttons exist
                // only in this dialog.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_partial_repayment, null);
                view.findViewById(R.id.tv_cancel).setOnClickListener(this);
                view.findViewById(R.id.tv_confirm).setOnClickListener(this);
                mEtPartialRepayment = (EditText) view.findViewById(R.id.et_partial_repayment);
                mDialog = new CommonDialog(this, R.style.commonDialog, view);
                mDialog.show();
                break;
            case R.id.tv_cancel://取消
                mDialog.dismiss();
                break;
            case R.id.tv_confirm://提交部分还款金额的确认还款
                String money = mEtPartialRepayment.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    UIHelper.shoToastMessage("请输入还款金额");
                    break;
                }
                float repaymentMoney;
                try {
                    // Input that is not a number, such as "." or "1,5", throws here. The toast is
                    // then shown and the dialog stays open for another try.
                    repaymentMoney = Float.parseFloat(money);
                } catch (NumberFormatException e) {
                    UIHelper.shoToastMessage("请输入还款金额");
                    break;
                }
                mDialog.dismiss();

                // Caps the request at the amount owed. With a total of 500, typing 800 sends 500
                // and typing 200 sends 200.
                if (repaymentMoney > totalRepaymentMoney) {
                    applyRepay(totalRepaymentMoney);
                } else {
                    applyRepay(repaymentMoney);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request runs on the io scheduler and the reply is handled on the main thread. Callers
     * show the loading dialog first, and both callbacks close it.
     */
    private void getTotalRepayment() {
        ApiManage.getInstence().getApiService()
                .getTotalRepayment(Params.normalHeadParams(),Params.totalRepaymentParams(borrow_id))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && result.getCode() == 0){
                            // The decryption key pair is derived from the stored token. Its first
                            // and second elements are passed to decrypt around the encrypted data.
                            String responseKey = PreferencesManager.getInstance(App.getAppContext()).getToken();
                            String[] keyValue = KeyUtil.getKey(responseKey);

                            try {
                                String json = EncryptDecrypt.decrypt(keyValue[0],result.getData(),keyValue[1]);
                                TotalRepayment total = GsonUtil.jsonToBean(json,TotalRepayment.class);
                                if (total != null){
                                    totalRepaymentMoney = total.getTotal_money();
                                    // Hides both repayment buttons when nothing is owed, so the
                                    // click handlers cannot send a zero request.
                                    if (totalRepaymentMoney <= 0){//隐藏全额还款和部分还款,不再允许操作
                                        mLLRepaymentType.setVisibility(View.GONE);
                                    }

                                    mTvTotalRepayment.setText(String.valueOf(totalRepaymentMoney));

                                    // Only 1 means a cash loan. Any other value shows the goods
                                    // name and image.
                                    int isCash = total.getIs_cash();//是否是现金借款 1表示现金借款，其它表示物品借款
                                    if (isCash == 1){//现金借款,隐藏产品信息列表
                                        mLLProductInfo.setVisibility(View.GONE);
                                    }else {//物品借款展示物品信息
                                        mLLProductInfo.setVisibility(View.VISIBLE);
                                        mTvGoodName.setText(total.getGoods_name());
                                        Glide.with(TotalRepaymentActivity.this).load(total.getGoods_img())
                                                .placeholder(R.mipmap.ic_default_loading).into(mIvGoodImage);
                                    }
                                    // Principal, fee and total are filled for both loan types.
                                    mTvGoodPrice.setText("\u00A5 " + total.getTotal_loanmoney());//借款金额应还本金
                                    mTvFeeMoney.setText("\u00A5 " + total.getTotal_feemoney());//借款费用
                                    mTvTotalMoney.setText("\u00A5 " + total.getTotal_money());

                                    List<TotalRepaymentInfo> repaymentInfos = total.getRepayment();
                                    mAdapter.refreshData(repaymentInfos);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("账单数据加载失败");
                            }
                        }else if (result != null && result.getCode() == 2){//token过期，需要重新请求token
                            // A new TokenManager is made for each expiry, and its listener reruns
                            // this fetch once the token request pushes data. The loading dialog
                            // was already closed above, so the retry runs without it.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                   getTotalRepayment();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (result != null && result.getCode() == 6) {
                            UIHelper.startLoginActivity(TotalRepaymentActivity.this);
                        }else {
                            // Any other code shows the server's message.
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
     * 申请还款
     * @param repayment_money 还款金额
     */
    private void applyRepay(final float repayment_money){
        // Works the same way as getTotalRepayment. On success, the decrypted JSON must carry a
        // "url" field that is opened for payment.
        DialogUtil.showDialog(this,"");
        ApiManage.getInstence().getApiService().applyRepay(Params.normalHeadParams(),Params.aplyRepayParams(borrow_id,repayment_money)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && result.getCode() == 0){
                            String responseKey = PreferencesManager.getInstance(App.getAppContext()).getToken();
                            String[] keyValue = KeyUtil.getKey(responseKey);

                            try {
                                // Failures to decrypt, to parse, or from getString when "url" is
                                // missing are only printed, so the user sees no message.
                                String json = EncryptDecrypt.decrypt(keyValue[0],result.getData(),keyValue[1]);
                                JSONObject jsonObject = new JSONObject(json);
                                String redirectUrl = jsonObject.getString("url");

                                if (!TextUtils.isEmpty(redirectUrl)){
                                    Intent intent = new Intent(TotalRepaymentActivity.this,RepaymentWebActivity.class);
                                    intent.putExtra("url",redirectUrl);
                                    // Request code 601 lets onActivityResult reload the bill when
                                    // the payment page returns result 601.
                                    startActivityForResult(intent,601);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else if (result != null && result.getCode() == 2){//token过期，需要重新请求token
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // Retries with the same amount, which is captured by the final
                                    // parameter.
                                    applyRepay(repayment_money);
                                }
                            });
                            tokenManager.requestToken();
                        } else if (result != null && result.getCode() == 6) {
                            UIHelper.startLoginActivity(TotalRepaymentActivity.this);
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
    public void onItemClick(TotalRepaymentInfo repaymentInfo) {
        // Passes the tapped instalment as a Serializable along with the loan id. Request code 601
        // lets a change made there refresh this bill.
        Intent intent = new Intent(this, RepaymentDetailNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("totalRepayment",repaymentInfo);
        intent.putExtras(bundle);
        intent.putExtra("borrow_id",borrow_id);
        startActivityForResult(intent,601);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 601. Any other result, such as a plain
        // back press, leaves the bill as it is.
        if (requestCode == 601 && resultCode ==601){
            DialogUtil.showDialog(this,"");
            getTotalRepayment();
        }
    }
}
