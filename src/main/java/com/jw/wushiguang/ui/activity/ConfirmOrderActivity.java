/*
 * Shows an order confirmation screen for one product, lets the user pick an installment plan, and
 * places the order through the API after a confirmation dialog. init fills the views from Intent
 * extras and wires the plan list and a throttled pay button. Confirming calls createorder, whose
 * decrypted reply either opens a signing web page directly or goes through contractsign to fetch
 * that page's URL. Both open WebActivity with request code 1001, and onActivityResult then opens
 * SeeCouponActivity with the order_id that createorder stored. Fields carry goods_id, rate_id,
 * prompt and order_id between these steps, and a token-expired reply (code 2) refreshes the token
 * and repeats the same call.
 */
package com.jw.wushiguang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.InstallmentPaymentEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.InstallmentPaymentAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.InfoDialog;
import com.jw.wushiguang.view.NoScrollListView;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConfirmOrderActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.goods_name)
    TextView goods_name;
    @BindView(R.id.goods_price)
    TextView goods_price;
    @BindView(R.id.back_price)
    TextView back_price;
    @BindView(R.id.goods_img)
    ImageView goods_img;
    @BindView(R.id.btn_pay)
    Button btn_pay;
    @BindView(R.id.canUseMoney)
    TextView canUseMoney;
    private InstallmentPaymentAdapter adapter;
    @BindView(R.id.listView)
    NoScrollListView listView;
    /**
     * rate_id and prompt start from the Intent and are overwritten by each list tap, so the dialog
     * text and the order request follow the last plan chosen. goods_id and rate_id stay strings
     * until the order is placed and are only converted with Integer.valueOf at that point.
     */
    private String getAmount_use, goods_id, rate_id, prompt;

    /**
     * Filled from createorder's decrypted reply and read later by contractsign's token retry and
     * by onActivityResult; it holds 0 until a successful order reply arrives.
     */
    private int order_id;
    /**
     * Assigned only when the Intent carries the plan list; the item click listener rewrites the
     * checked flags of these same entries, so the adapter shows the change after
     * notifyDataSetChanged.
     */
    private List<InstallmentPaymentEntity> list_installmentPayment;

    @Override
    protected int getLayout() {
        return R.layout.activity_confirmorder;
    }

    @Override
    protected void init() {
        mTvtitle.setText("确认订单");
        // The adapter starts empty and is filled further down only when plans come in the Intent.
        adapter = new InstallmentPaymentAdapter(this, null);
        listView.setAdapter(adapter);

        // The extra is read twice, once for the null check and once for the assignment, both with
        // an unchecked cast to a list.
        if ((List<InstallmentPaymentEntity>) getIntent().getSerializableExtra("installmentPaymentEntity") != null) {

            list_installmentPayment = (List<InstallmentPaymentEntity>) getIntent().getSerializableExtra("installmentPaymentEntity");

            goods_id = getIntent().getStringExtra("goods_id");
            rate_id = getIntent().getStringExtra("rate_id");
            prompt = getIntent().getStringExtra("prompt");

            goods_name.setText(getIntent().getStringExtra("goods_name_get"));
            Picasso.with(this)
                    .load(getIntent().getStringExtra("goods_img_get"))
                    .placeholder(R.mipmap.img_load).error(R.mipmap.img_load)
                    .fit().centerCrop()
                    .into(goods_img);
            goods_price.setText(getIntent().getStringExtra("goods_price_get"));



            back_price.setText("三方回购价:" + getIntent().getStringExtra("back_price_get")+"元");

            // Each of the following checks can hide the buy-back price and none shows it again, so
            // a single match is enough to keep it hidden.
            if (PreferencesManager.getInstance(this).getAuditPattern().equals("2")) {
                back_price.setVisibility(View.GONE);
            }

            String channelName = UIHelper.getChannelName(this);
            String appversion = UIHelper.getVersionCode(this);

            // hide the buy-back price for store channels whose stored version matches this build
            if (channelName.equals("02") && PreferencesManager.getInstance(this).getTencent().equals(appversion)) {
                back_price.setVisibility(View.GONE);
            }
            if (channelName.equals("04") && PreferencesManager.getInstance(this).getXiaomi().equals(appversion)) {
                back_price.setVisibility(View.GONE);
            }
            if (channelName.equals("06") && PreferencesManager.getInstance(this).getOppo().equals(appversion)) {
                back_price.setVisibility(View.GONE);
            }

            if (channelName.equals("07") && PreferencesManager.getInstance(this).getHuawei().equals(appversion)) {
                back_price.setVisibility(View.GONE);
            }
            if (channelName.equals("11") && PreferencesManager.getInstance(this).getBaidu().equals(appversion)) {
                back_price.setVisibility(View.GONE);
            }


            // The button repeats the raw price string between fixed text, e.g. a price extra of
            // "1999" gives "信用支付1999元".
            btn_pay.setText("信用支付" + getIntent().getStringExtra("goods_price_get") + "元");
            // Clear followed by addList replaces whatever the adapter held with the plans from the
            // Intent; notifyDataSetChanged then redraws the list.
            adapter.Clear();
            adapter.addList(list_installmentPayment);
            adapter.notifyDataSetChanged();
        }

        // Available credit is read from preferences whether or not the Intent had plans. The pay
        // handler compares it as text, so only the exact string "0.00" blocks ordering.
        getAmount_use = PreferencesManager.getInstance(getApplicationContext()).getAmount_use();
        canUseMoney.setText(getAmount_use+"元");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the list single-select by unchecking every plan before checking the tapped
                // position i. The tapped plan's rate id and title then become the values used for
                // the order and shown in the dialog.
                for (InstallmentPaymentEntity installmentPaymentEntity : list_installmentPayment) {
                    installmentPaymentEntity.setChecked(false);
                }
                list_installmentPayment.get(i).setChecked(true);
                rate_id = list_installmentPayment.get(i).getRate_id();
                prompt = list_installmentPayment.get(i).getTitle();
                adapter.notifyDataSetChanged();

            }
        });

        // throttleFirst passes the first click in each 2-second window and drops the rest, so a
        // quick double tap opens only one dialog.
        RxView.clicks(btn_pay).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void requestData) {
                        // The checks run in order: login, then a zero credit balance (which gives
                        // a toast), then the confirmation dialog.
                        if (UIHelper.checkLogin(ConfirmOrderActivity.this)) {
                            if (getAmount_use.equals("0.00")) {
                                UIHelper.shoToastMessage("您的额度不足，请前往提额");
                            } else {

                                // The message embeds the currently selected plan title. Touching
                                // outside is disabled so the dialog closes only through one of its
                                // two buttons.
                                InfoDialog dialog = new InfoDialog(ConfirmOrderActivity.this, "提示", "您选择了" + prompt + "购买此商品，在未还清之前，不可购买新的商品，是否确认购买?");
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Shows the loading dialog before the request;
                                        // createorder's callbacks are responsible for closing it.
                                        DialogUtil.showDialog(ConfirmOrderActivity.this, "");
                                        createorder(Integer.valueOf(goods_id), Integer.valueOf(rate_id));
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                });
    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.btnBack})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Sends the order for the given goods and rate ids and handles the reply on the main thread.
     * On success it stores order_id and leads to the signing page. Code 2 refreshes the token and
     * resends with the current field values, code 6 opens login, and any other code shows the
     * server message.
     */
    private void createorder(int goodId, int rateId) {

        ApiManage.getInstence().getApiService()
                .createorder(Params.normalHeadParams(), Params.createorderParams(goodId, rateId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(ConfirmOrderActivity.this, false) {
                    @Override
                    protected void _onNext(String result) {
                        Logger.d("createorder" + result);
                        // The loading dialog is closed as soon as any reply arrives. The empty-url
                        // branch below reopens it for contractsign.
                        DialogUtil.closeDialog();

                        ResponseResult responseResult = GsonUtil.jsonToBean(result, ResponseResult.class);
                        int resultCode = responseResult.getCode();
                        if (resultCode == 0) {
                            // The data field is decrypted with the two key parts derived from the
                            // stored token. The decrypted JSON must contain order_id and url;
                            // getInt or getString throw if either is missing, which ends in the
                            // catch below.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            String code = responseResult.getData();
                            String apiparms;
                            try {
                                apiparms = EncryptDecrypt.decrypt(keys[0], code, keys[1]);
                                JSONObject jsonObject = new JSONObject(apiparms);
                                order_id = jsonObject.getInt("order_id");
                                String webUrl = jsonObject.getString("url");
                                // An empty url means no signing page came with the order, so
                                // contractsign asks for one. Otherwise the page opens directly,
                                // and both paths use request code 1001.
                                if (webUrl.equals("")) {
                                    DialogUtil.showDialog(ConfirmOrderActivity.this, "");
                                    contractsign(order_id);

                                } else {

                                    Intent intent = new Intent(ConfirmOrderActivity.this, WebActivity.class);
                                    intent.putExtra("url", webUrl);
                                    intent.putExtra("title", "签署购物协议");

                                    startActivityForResult(intent, 1001);
                                }


                                Logger.d("createorder" + apiparms);
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogUtil.closeDialog();
                                UIHelper.shoToastMessage("数据异常，请稍后重试");
                            }
                        } else if (resultCode == 2) {
                            Logger.d("token 过期---");

                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // The retry reads goods_id and rate_id from the fields at the
                                    // moment the token arrives, not the arguments of the first
                                    // call.
                                    createorder(Integer.valueOf(goods_id), Integer.valueOf(rate_id));
                                }
                            });
                            tokenManager.requestToken();
                        } else if (resultCode == 6) {
                            //跳到登录页面
                            UIHelper.startLoginActivity(ConfirmOrderActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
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
     * Requests the signing page URL for an order and opens it in WebActivity under request code
     * 1001. It handles reply codes the same way createorder does.
     */
    private void contractsign(int orderId) {

        ApiManage.getInstence().getApiService()
                .contractsign(Params.normalHeadParams(), Params.contractsignParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(ConfirmOrderActivity.this, false) {
                    @Override
                    protected void _onNext(String result) {
                        Logger.d("contractsign" + result);

                        ResponseResult responseResult = GsonUtil.jsonToBean(result, ResponseResult.class);
                        int resultCode = responseResult.getCode();
                        if (resultCode == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            String code = responseResult.getData();
                            String apiparms;
                            try {
                                apiparms = EncryptDecrypt.decrypt(keys[0], code, keys[1]);
                                JSONObject jsonObject = new JSONObject(apiparms);
                                String webUrl = jsonObject.getString("url");
                                Intent intent = new Intent(ConfirmOrderActivity.this, WebActivity.class);
                                intent.putExtra("url", webUrl);
                                intent.putExtra("title", "签署购物协议");
                                startActivityForResult(intent, 1001);
                                Logger.d("contractsign" + apiparms);

                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("数据异常，请稍后重试");
                            }
                        } else if (resultCode == 2) {
                            Logger.d("token 过期---");

                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // The retry passes the field order_id rather than orderId;
                                    // when called from createorder both hold the same value.
                                    contractsign(order_id);
                                }
                            });
                            tokenManager.requestToken();
                        } else if (resultCode == 6) {
                            //跳到登录页面
                            UIHelper.startLoginActivity(ConfirmOrderActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                        // Unlike createorder, the loading dialog is closed only after the reply
                        // has been handled, whatever the code was. This also covers the catch
                        // branch, which does not close it itself.
                        DialogUtil.closeDialog();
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
        // Only results from the signing page (1001) are handled here. A result with no data
        // finishes this screen. Data whose ConfirmOrder extra is "true" opens the coupon screen
        // for order_id, and any other value leaves this screen open.
        if (requestCode == 1001) {
            if (data != null) {
                if (data.getStringExtra("ConfirmOrder").equals("true")) {
                    Intent intent = new Intent(ConfirmOrderActivity.this, SeeCouponActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                }
            } else {
                finish();
            }
        }
    }
}
