/*
 * Shows the repayment schedule of one loan order and sends the user to the repayment screen with
 * either the full or a partial amount. init takes the order id, order number and header amounts
 * from the launching Intent, attaches an empty adapter and calls billinfo. billinfo fetches the
 * bill on an io thread, decrypts it on the main thread with a key derived from the stored token,
 * fills the adapter and keeps total_money in money_repayment. Both repayment buttons read
 * money_repayment, so they rely on a successful billinfo response. billinfo runs again on
 * onRestart and after a token refresh.
 */
package com.jw.wushiguang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.BillDetailEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.BillDetailAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.NoScrollListView;
import com.jw.wushiguang.view.RepaymentDialog;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账单详情
 */
public class BillDetailActivity extends BaseActivity{
    /**
     * Created with a null list in init; each successful billinfo response clears it and adds the
     * new rows.
     */
    private BillDetailAdapter adapter;
    @BindView(R.id.repaymoney)TextView repaymoney;
    @BindView(R.id.total_money)TextView total_money;
    @BindView(R.id.feemoney)TextView feemoney;
    @BindView(R.id.loanmoney)TextView loanmoney;
    @BindView(R.id.title)TextView title;
    @BindView(R.id.listView) NoScrollListView listView;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.layLoading) LinearLayout layLoading;
    @BindView(R.id.layout_top_tv_title)TextView mTvtitle;
    @BindView(R.id.btnBack)ImageView btnBack;
    @BindView(R.id.ll_bt_repayment) LinearLayout ll_bt_repayment;
    @BindView(R.id.info_ding)ImageView info_ding;
    /**
     * Both come from the launching Intent; orderNo is forwarded unchanged to RepaymentActivity and
     * copied into every schedule row.
     */
    private String order_id,orderNo;
    private List<BillDetailEntity> list_billdetail;
    /**
     * Holds the total_money string from the latest decrypted response, for example "1250.00"; it
     * stays null until a response with code 0 arrives.
     */
    private String money_repayment;
    private String status;
    @BindView(R.id.ll_noData)LinearLayout ll_noData;
    @Override
    protected int getLayout() {
        return R.layout.activity_billdetail;
    }

    @Override
    protected void init() {
        UIHelper.starAnimForImageView(info_ding);
        // Only total_money is refreshed from the server; the loan, fee and repay labels keep the
        // values passed in by the caller.
        order_id=getIntent().getStringExtra("order_id");
        orderNo=getIntent().getStringExtra("orderNo");
        title.setText(getIntent().getStringExtra("title"));
        loanmoney.setText(getIntent().getStringExtra("loanmoney"));
        feemoney.setText(getIntent().getStringExtra("feemoney"));
        repaymoney.setText(getIntent().getStringExtra("repaymoney"));
        mTvtitle.setText("账单详情");
        adapter=new BillDetailAdapter(this,null);
        listView.setAdapter(adapter);
        // Without an order id no request is sent, so the loading and no-data layouts keep their
        // layout defaults.
        if (order_id!=null) {
            billinfo(order_id);
        }
        // Starts the scroll view at the top, above the schedule list.
        scrollView.smoothScrollTo(0, 0);
    }
    @Override
    public void initPresenter() {

    }
    @OnClick({R.id.btnBack,R.id.bt_repayment_immediately,R.id.bt_repayment_part})
    void onClick(View view){
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.bt_repayment_immediately:
                    // Full repayment forwards money_repayment as received from the server, with
                    // its decimals untouched.
                    Intent intent=new Intent(BillDetailActivity.this,RepaymentActivity.class);
                    intent.putExtra("order_id",order_id);
                    intent.putExtra("orderNo",orderNo);
                    intent.putExtra("money_repayment",money_repayment);
                    startActivity(intent);
                break;
            case R.id.bt_repayment_part:
                // Partial repayment asks for an amount in a dialog; the dialog is not closed by
                // touching outside it.
                final RepaymentDialog dialog=new RepaymentDialog(this,"","");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int which) {
                        // Empty input only shows a toast asking for an amount and leaves the
                        // dialog open.
                        if(dialog.getInputMoney().equals("")){
                            UIHelper.shoToastMessage("请输入还款金额");
                        }else{
                            // The "#0" pattern drops the decimals with DecimalFormat's default
                            // half-even rounding, so "1250.60" becomes "1251" and money_should is
                            // 1251.
                            DecimalFormat dcmFmt = new DecimalFormat("#0");
                            String str1 = dcmFmt.format(Double.parseDouble(money_repayment));
                            int money_should=Integer.parseInt(str1);
                            // The typed amount is parsed as a whole number; parseInt accepts only
                            // an integer string.
                            int money_get=Integer.parseInt(dialog.getInputMoney());
                            // Branch order decides the amount sent. With a total of 80, it always
                            // pays 80.00, whatever was typed. With a total of 500: typing 600 pays
                            // 500.00, typing 50 pays 100.00, and typing 300 pays 300.00.
                            if(money_should<=100){
                                    Intent intent=new Intent(BillDetailActivity.this,RepaymentActivity.class);
                                    intent.putExtra("order_id",order_id);
                                    intent.putExtra("orderNo",orderNo);
                                    intent.putExtra("money_repayment",String.valueOf(money_should)+".00");
                                    startActivity(intent);
                                // Each branch closes the dialog only after starting
                                // RepaymentActivity.
                                dialog2.dismiss();
                            }else if(money_get>money_should){
                                    Intent intent=new Intent(BillDetailActivity.this,RepaymentActivity.class);
                                    intent.putExtra("order_id",order_id);
                                    intent.putExtra("orderNo",orderNo);
                                    intent.putExtra("money_repayment",String.valueOf(money_should)+".00");
                                    startActivity(intent);
                                dialog2.dismiss();
                            }else if(money_get<=100){
                                    Intent intent=new Intent(BillDetailActivity.this,RepaymentActivity.class);
                                    intent.putExtra("order_id",order_id);
                                    intent.putExtra("orderNo",orderNo);
                                    intent.putExtra("money_repayment","100.00");
                                    startActivity(intent);
                                dialog2.dismiss();
                            }else{
                                    // Otherwise the typed whole amount is sent with ".00"
                                    // appended.
                                    Intent intent=new Intent(BillDetailActivity.this,RepaymentActivity.class);
                                    intent.putExtra("order_id",order_id);
                                    intent.putExtra("orderNo",orderNo);
                                    intent.putExtra("money_repayment",String.valueOf(money_get)+".00");
                                    startActivity(intent);
                                dialog2.dismiss();
                            }
                        }
                    }
                });
                dialog.show();
                break;
        }
    }
    /**
     * Requests the bill for orderId and dispatches on the response code: 0 fills the screen, 2
     * refreshes the token and retries, 6 opens login, and any other code shows the server message.
     */
    private void billinfo(final String orderId) {
        ApiManage.getInstence().getApiService().billinfo(Params.normalHeadParams(),Params.cardinfoParams(orderId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {Logger.d("billinfo"+s);
                        // The outer response is plain JSON; only its data field is encrypted.
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code=responseResult.getCode();
                        switch (code){
                            case 0:
                                // Two key parts are derived from the saved token; the first and
                                // second parts are passed on either side of the encrypted data.
                                String[] myKey = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                                try {
                                    String info = EncryptDecrypt.decrypt(myKey[0],  responseResult.getData(), myKey[1]);
                                    JSONObject json=new JSONObject(info);
                                    Logger.d("billinfo22"+info);
                                    total_money.setText(json.getString("total_money"));
                                    money_repayment=json.getString("total_money");
                                    // Hides both repayment buttons only when the total is exactly
                                    // "0.00" or "0".
                                    if(money_repayment.equals("0.00")||money_repayment.equals("0")){
                                        ll_bt_repayment.setVisibility(View.GONE);
                                    }
                                    // The "repayment" field holds the schedule as a JSON array.
                                    // Every field is read with getString, so a missing key throws
                                    // and skips the adapter update.
                                    JSONArray jsonArray=new JSONArray(json.getString("repayment"));
                                    list_billdetail = new ArrayList<BillDetailEntity>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json_data = (JSONObject) jsonArray.opt(i);
                                        BillDetailEntity entity=new BillDetailEntity();
                                        entity.setData(json_data.getString("repay_time"));
                                        entity.setMoney(json_data.getString("repaymoney"));
                                        entity.setStatus(json_data.getString("status"));
                                        entity.setLate_days(json_data.getString("late_days"));
                                        entity.setLate_interest(json_data.getString("late_interest"));
                                        entity.setOverdue_money(json_data.getString("overdue_money"));
                                        // Each row also carries the order id and order number so
                                        // the adapter has them for its own actions.
                                        entity.setOrder_id(orderId);
                                        entity.setOrderNo(orderNo);


                                        entity.setTime_limit(json_data.getString("time_limit"));
                                        entity.setTime_current(json_data.getString("time_current"));
                                        entity.setRepay_time_yes(json_data.getString("repay_time_yes"));
                                        entity.setCapital(json_data.getString("capital"));
                                        entity.setFeemoney(json_data.getString("feemoney"));
                                        entity.setRepaymoney_yes(json_data.getString("repaymoney_yes"));
                                        entity.setTotal_repaymoney(json_data.getString("total_repaymoney"));

                                        list_billdetail.add(entity);
                                    }
                                    // Clear runs before addList so that a reload replaces the rows
                                    // instead of appending a second copy.
                                    adapter.Clear();
                                    adapter.addList(list_billdetail);
                                    adapter.notifyDataSetChanged();
                                    Logger.d("billinfo"+info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ll_noData.setVisibility(View.GONE);
                                layLoading.setVisibility(View.GONE);
                                break;
                            // Code 2 means the token has expired: a new token is requested, and
                            // its callback reruns billinfo with the order_id field.
                            case 2:
                                Logger.d("token 过期---");
                                TokenManager token = new TokenManager();
                                token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        billinfo(order_id);
                                    }
                                });
                                token.requestToken();
                                break;
                            // Code 6 shows the no-data layout and sends the user to the login
                            // screen.
                            case 6:
                                layLoading.setVisibility(View.GONE);
                                ll_noData.setVisibility(View.VISIBLE);
                                UIHelper.startLoginActivity(BillDetailActivity.this);
                                break;
                            default:
                                layLoading.setVisibility(View.GONE);
                                ll_noData.setVisibility(View.VISIBLE);
                                UIHelper.shoToastMessage(responseResult.getMsg());
                                break;
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        ll_noData.setVisibility(View.VISIBLE);
                        layLoading.setVisibility(View.GONE);
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
    /**
     * Reloads the schedule when the user comes back from another activity such as
     * RepaymentActivity, so the paid rows and the total are current.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (order_id!=null) {
            billinfo(order_id);
        }
    }
}
