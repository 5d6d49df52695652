/*
 * Loads the buyback terms for one order and fills the confirmation views with them. On confirm it
 * submits the resell and leads the user to sign the buyback agreement. getBuybackInfo replaces
 * orderId and sets buyerId, and commitOrder sends both. A resell reply with a URL opens
 * ProtocolWebActivity for request 1001; without one, onSignProtocol asks for the signing URL by
 * resell id and opens the same screen. Each request shows the shared loading dialog and closes it
 * in its callbacks, and a code 0 reply carries encrypted data that is decrypted with keys taken
 * from the token.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.BuybackInfo;
import com.jw.wushiguang.entity.OrderResellResult;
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

/**
 * 确认回购订单
 */

public class ConfirmBuyBackOrderActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_buyback_goods_image)
    ImageView mIvGoodsImage;
    @BindView(R.id.tv_buyback_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_buyback_price)
    TextView mTvPrice;
    @BindView(R.id.tv_buyback_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_buyback_bank_card)
    TextView mTvBankCard;
    @BindView(R.id.tv_buyback_company)
    TextView mTvCompany;
    @BindView(R.id.tv_buyback_person)
    TextView mTvPersonName;
    @BindView(R.id.tv_buyback_address)
    TextView mTvAddress;
    @BindView(R.id.tv_buyback_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_percent)
    TextView mTvPercent;
    @BindView(R.id.cb_protocol)
    CheckBox mCb;

    /**
     * Created by confirmOrder; the close case in onClick dismisses it, which works because the
     * views routed there exist only inside this dialog.
     */
    private CommonDialog mDialog;

    /**
     * Starts as the "orderId" extra, or 0 if that extra is absent, and is then replaced by the
     * order_id from the buyback info reply; commitOrder sends whichever value is current.
     */
    private int orderId;
    /**
     * Set only from the reply's back_company; if that part is missing, it stays 0 and commitOrder
     * sends 0.
     */
    private int buyerId;

    @Override
    protected int getLayout() {
        return R.layout.activity_confirm_buyback_order;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void init() {
        mTvTitle.setText("确认回购订单");
        orderId = getIntent().getIntExtra("orderId", 0);
        // getBuybackInfo's callbacks close this dialog; a retry after a token refresh runs without
        // opening it again.
        DialogUtil.showDialog(this, "");
        getBuybackInfo();
    }

    private void getBuybackInfo() {
        // Runs on the io scheduler and delivers on the main thread, so the callback can set views
        // directly.
        ApiManage.getInstence().getApiService()
                .getBuybackInfo(Params.normalHeadParams(), Params.getBuybackInfoParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String s) {
                        // The dialog closes before parsing, so it goes away on every reply; a
                        // reply that maps to a null ResponseResult then changes nothing else.
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (responseResult != null) {
                            if (responseResult.getCode() == 0) {
                                //根据token获取对称加密的key和向量值
                                String key[] = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                                //解密返回的data数据
                                try {
                                    String data = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                    BuybackInfo info = GsonUtil.jsonToBean(data, BuybackInfo.class);
                                    if (info != null) {
                                        // The server's order id replaces the one from the intent,
                                        // so later requests use it.
                                        orderId = info.getOrder_id();
                                        Glide.with(ConfirmBuyBackOrderActivity.this).load(info.getGoods_img()).placeholder(R.mipmap.ic_default_loading).into(mIvGoodsImage);
                                        mTvGoodsName.setText(info.getGoods_name());
                                        // Prefixes the value with "¥ ", so a value that prints as
                                        // 1200 shows as "¥ 1200".
                                        mTvPrice.setText("¥ " + info.getResell_money());
                                        mTvBankName.setText(info.getBankname());
                                        mTvBankCard.setText(info.getBankcard());
                                        // Bank details come from the top level of the reply, while
                                        // the buyer and contact details come from back_company;
                                        // without that part, those views and buyerId are left
                                        // untouched.
                                        BuybackInfo.BuybackCompany companyInfo = info.getBack_company();
                                        if (companyInfo != null) {
                                            buyerId = companyInfo.getBuyer_id();
                                            mTvCompany.setText(companyInfo.getCompany_name());
                                            mTvPersonName.setText(companyInfo.getRealname());
                                            mTvAddress.setText(companyInfo.getAddress());
                                            mTvPhone.setText(companyInfo.getPhone());
                                            // The int cast drops any fraction, so a down payment
                                            // of 30.5 would appear as 30 before the percent sign.
                                            mTvPercent.setText("优质客户提前付" + (int) companyInfo.getDown_payment() + "%");
                                        }
                                    }
                                } catch (Exception e) {
                                    // Decryption and parse failures are only printed; the views
                                    // keep their layout text and buyerId keeps its earlier value.
                                    e.printStackTrace();
                                }
                            } else if (responseResult.getCode() == 2) {//token过期

                                // On code 2 the token is refreshed, and when the manager fires its
                                // listener the whole info request is sent again.
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        getBuybackInfo();
                                    }
                                });
                                tokenManager.requestToken();

                            } else if (responseResult.getCode() == 6) {
                                // Code 6 sends the user to login; any other non-zero code shows
                                // the server's msg.
                                UIHelper.startLoginActivity(ConfirmBuyBackOrderActivity.this);
                            } else {
                                UIHelper.shoToastMessage(responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    @OnClick({R.id.btnBack, R.id.tv_confirm_order})
    void onClicl(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_confirm_order:
                // 提交订单
                commitOrder();
                break;
        }
    }

    /**
     * Sends orderId and buyerId as loaded by getBuybackInfo, so a confirm made before that reply
     * arrives sends the intent's orderId and a buyerId of 0.
     */
    private void commitOrder() {
        // Opening the dialog here means both the first call and a retry after a token refresh show
        // it; each reply closes it first thing.
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService()
                .orderResell(Params.normalHeadParams(), Params.orderResellParams(orderId, buyerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (responseResult != null) {
                            if (responseResult.getCode() == 0) {
                                //根据token获取对称加密的key和向量值
                                String key[] = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                                //解密返回的data数据
                                try {
                                    String data = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                    // The decrypted data is mapped onto OrderResellResult, and a
                                    // null mapping leaves the screen as it is.
                                    OrderResellResult info = GsonUtil.jsonToBean(data, OrderResellResult.class);
                                    if (info != null) {
                                        String url = info.getUrl();
                                        // With a non-empty URL the agreement page opens directly,
                                        // passing type 203 under request code 1001, the same
                                        // values onSignProtocol uses.
                                        if (!TextUtils.isEmpty(url)) {
                                            Intent intent = new Intent(ConfirmBuyBackOrderActivity.this, ProtocolWebActivity.class);
                                            intent.putExtra("url", url);
                                            intent.putExtra("title", "签署回购协议");
                                            intent.putExtra("type", 203);
                                            startActivityForResult(intent, 1001);
                                        } else {
                                            // Without a URL, the resell id from the same reply is
                                            // used to request the signing link.
                                            onSignProtocol(info.getResell_id());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (responseResult.getCode() == 2) {//token过期

                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        // The retry goes back through commitOrder, so the loading
                                        // dialog opens again before the request is resent.
                                        commitOrder();
                                    }
                                });
                                tokenManager.requestToken();

                            } else if (responseResult.getCode() == 6) {
                                UIHelper.startLoginActivity(ConfirmBuyBackOrderActivity.this);
                            } else {
                                UIHelper.shoToastMessage(responseResult.getMsg());
                            }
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
     * Requests the signing link for a resell id; unlike the other two requests, it answers every
     * non-zero code, 2 and 6 included, only with the reply's msg, with no token refresh or login
     * redirect.
     */
    public void onSignProtocol(int resell_id) {
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService()
                .signResellProcotol(Params.normalHeadParams(), Params.signResellProcotolParams(resell_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (responseResult != null) {
                            if (responseResult.getCode() == 0) {
                                //根据token获取对称加密的key和向量值
                                String key[] = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                                //解密返回的data数据
                                try {
                                    String data = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                    JSONObject object = new JSONObject(data);
                                    // getString throws when "url" is missing. The catch then
                                    // shows the reply's msg.
                                    String url = object.getString("url");

                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent(ConfirmBuyBackOrderActivity.this, ProtocolWebActivity.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("title", "签署回购协议");
                                        intent.putExtra("type", 203);
                                        startActivityForResult(intent, 1001);
                                    } else {
                                        UIHelper.shoToastMessage(responseResult.getMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Shows the reply's msg rather than the exception text, so
                                    // every failure path here shows the server's wording.
                                    UIHelper.shoToastMessage(responseResult.getMsg());
                                }
                            } else {
                                UIHelper.shoToastMessage(responseResult.getMsg());
                            }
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
     * Inflates the result dialog's own layout, makes this activity the click listener for its
     * close and order-detail views, and keeps the dialog in mDialog so onClick can dismiss it.
     */
    private void confirmOrder() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_buyback_order, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_view_order_detail).setOnClickListener(this);
        mDialog = new CommonDialog(this, R.style.commonDialog, view);
        mDialog.show();
    }

    /**
     * Handles only the views of the dialog built by confirmOrder; the title bar and confirm button
     * reach onClicl through the binding annotation instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                mDialog.dismiss();
                break;
            case R.id.tv_view_order_detail:
                // Opens the order detail screen with no extras and leaves the dialog showing.
                startActivity(new Intent(this, BuyBackOrderDetailActivity.class));
                break;
        }
    }

    /**
     * Results from ProtocolWebActivity under request 1001 arrive here and are only passed on to
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
