/*
 * Shows a repayment screen for one order and starts the online repayment flow. init reads the
 * order id, order number and amount from the launching Intent, rounds the amount to a whole number
 * kept in money, loads the user's bound bank card for display, and wires the confirm button. A
 * confirm click shows a progress dialog and calls applyrepayh5. applyrepayh5 posts order_id and
 * money, decrypts the reply with keys derived from the stored token, and opens WebActivity2 on the
 * returned url. Both requests read the reply the same way: code 0 succeeds, 2 refreshes the token
 * and repeats the same call, 6 opens the login screen, and any other code shows the server message
 * as a toast.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RepaymentActivity extends BaseActivity {

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.tv_bindcard_bank)
    TextView tv_bindcard_bank;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.bt_sure_repayment)
    Button bt_sure_repayment;
    @BindView(R.id.tv_orderId)
    TextView tv_orderId;
    /**
     * Whole-number amount sent with the repayment request; it stays 0 when no amount extra was
     * passed, and in that case the confirm button is disabled.
     */
    private int money;
    /**
     * Log number from the latest successful repayment reply, passed on to WebActivity2 with the
     * page url.
     */
    private String logNo;
    private String orderNo;
    private String order_id;
    /**
     * Raw amount text from the Intent, shown unchanged in tv_money before it is rounded into
     * money.
     */
    private String money_repayment;

    @Override
    protected int getLayout()
    {
        return R.layout.activity_repayment;
    }

    @Override
    protected void init()
    {
        mTvtitle.setText("还款");
        order_id = getIntent().getStringExtra("order_id");
        orderNo = getIntent().getStringExtra("orderNo");
        money_repayment = getIntent().getStringExtra("money_repayment");
        tv_orderId.setText(orderNo);
        tv_money.setText(money_repayment);
        // The "#0" pattern keeps no fraction digits and rounds half-even, so "1234.56" gives
        // "1235" and "2.5" gives "2". It has no grouping separator, so Integer.parseInt receives
        // an integer string. The extra must be numeric text for parseDouble to accept it.
        if (money_repayment != null) {
            DecimalFormat dcmFmt = new DecimalFormat("#0");
            String formattedMoney = dcmFmt.format(Double.parseDouble(money_repayment));
            money = Integer.parseInt(formattedMoney);
        }else{
            // With no amount there is nothing to send, so the confirm action is blocked and money
            // keeps its default 0.
            bt_sure_repayment.setEnabled(false);
        }
        // Runs on its own, separate from the confirm flow; its reply only fills tv_bindcard_bank.
        getPersonaBaselInfo();
        // throttleFirst passes the first click and drops further clicks for the next two seconds,
        // so a quick double tap starts one request and one dialog.
        RxView.clicks(bt_sure_repayment)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>()
                {
                    @Override
                    public void call(Void aVoid)
                    {
                        // The dialog opened here is closed at the end of applyrepayh5's _onNext or
                        // in its _onError.
                        DialogUtil.showDialog(RepaymentActivity.this,"");
                        applyrepayh5();
                    }
                });
    }

    @Override
    public void initPresenter()
    {
    }

    @OnClick(R.id.btnBack)
    void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * On an expired token this method registers itself as the retry callback, so the same request
     * is sent again with rebuilt params once the new token arrives.
     */
    private void applyrepayh5() {
        ApiManage.getInstence().getApiService()
                .applyrepayh5(Params.normalHeadParams(), Params.applyrepayParams(order_id,money))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(RepaymentActivity.this, false) {
                    @Override
                    protected void _onNext(String response) {
                        Logger.d("applyrepay" + response);
                        ResponseResult responseResult = GsonUtil.jsonToBean(response, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // The decryption keys are derived from the current stored token, so
                            // they change after a token refresh; keys[0] and keys[1] are passed on
                            // either side of the encrypted payload.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(RepaymentActivity.this).getToken());
                            try {
                                String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                // The decrypted text must be JSON holding both "url" and "logNo";
                                // if either is missing, the JSONException is caught and only
                                // printed, and no page opens.
                                JSONObject json = new JSONObject(info);
                                String pushUrl = json.getString("url");
                                logNo = json.getString("logNo");
                                Intent intent = new Intent(RepaymentActivity.this, WebActivity2.class);
                                intent.putExtra("url", pushUrl);
                                intent.putExtra("title", "还款");
                                intent.putExtra("logNo", logNo);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            // A new TokenManager is created for each expiry; its listener calls
                            // applyrepayh5 again once requestToken delivers.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    applyrepayh5();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (code == 6) {
                            UIHelper.startLoginActivity(RepaymentActivity.this);
                        }else{
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                        // Runs after every code branch, including code 2 while its retry is still
                        // outstanding.
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }


    /**
     * Fetches the user's basic info to show the bound bank card. It handles codes 0, 2 and 6 as
     * applyrepayh5 does, but it never opens the progress dialog, so it never closes one.
     */
    private void getPersonaBaselInfo() {
        ApiManage.getInstence().getApiService()
                .getPersonaBaselInfo(Params.normalHeadParams(), Params.getBaseInfoParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String response) {
                        Logger.d("getPersonaBaselInfo" + response);
                        ResponseResult responseResult = GsonUtil.jsonToBean(response, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // Keys come from the same token as in applyrepayh5, read here through
                            // the application context.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                JSONObject jsonObject = new JSONObject(info);
                                String card_num = jsonObject.getString("bindbankcard");
                                tv_bindcard_bank.setText(card_num);
                                Logger.d("getPersonaBaselInfo" + info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // On token expiry the whole info request is repeated, so the
                                    // card text is set only by the retried call.
                                    getPersonaBaselInfo();
                                }
                            });
                            tokenManager.requestToken();
                        }else if (code == 6) {
                            UIHelper.startLoginActivity(RepaymentActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // No dialog to close here, since this request never shows one.
                        UIHelper.shoToastMessage(message);

                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
