/*
 * Shows the signed-in user's orders in a RecyclerView and drives the follow-up actions on each
 * order. getOrders() fetches the list, decrypts the payload with a key derived from the stored
 * token, and fills the adapter or shows an empty-state layout. Adapter callbacks either open
 * detail, logistics or evaluation screens, or store the chosen id in orderId and start the
 * confirm-receipt or contract-sign requests that read it. Every request treats response code 0 as
 * success, 2 as a cue to fetch a new token and rerun the same call, 6 as a cue to open login, and
 * any other code as a toast. When a signing web screen started with request 1001 returns result
 * 601, the list is reloaded.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.CurrentRepaymentInfo;
import com.jw.wushiguang.entity.OrderData;
import com.jw.wushiguang.entity.OrderResult;
import com.jw.wushiguang.entity.ProtocolUrl;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.MyOrderRecyclerViewAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as both the adapter's item listener and the click listener. The one onClick method
 * handles the back button bound by ButterKnife and the buttons inside dialogs that are inflated at
 * runtime.
 */
public class MyOrderNewActivity extends BaseActivity implements MyOrderRecyclerViewAdapter.OnItemClickListener, View.OnClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.rl_no_order)
    RelativeLayout mRlNoOrder;

    private MyOrderRecyclerViewAdapter mAdapter;
    /**
     * Shared between the adapter callbacks and the requests they start. confirmReceive(OrderData)
     * and signProtocol set it before the request is sent. Retries after a token refresh read the
     * value as it stands when the retry runs.
     */
    private int orderId;//订单id
    private CommonDialog mDialog;
    /**
     * Replaced by a new dialog each time confirmReceive(OrderData) runs, so it always refers to
     * the most recently shown receipt dialog.
     */
    private CommonDialog mReceiveDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_order_new;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void init() {
        mTvTitle.setText("我的订单");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Replaces the divider's default drawable with the app's own line drawable.
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recycler_view_line_10));
        mRecyclerView.addItemDecoration(divider);
        mAdapter = new MyOrderRecyclerViewAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The loading dialog opened here is closed inside getOrders() by either _onNext or
        // _onError.
        DialogUtil.showDialog(this, "");
        getOrders();
    }

    @OnClick({R.id.btnBack})
    @Override
    public void onClick(View view) {
        // The dialog ids only arrive here because confirmReceive(OrderData) and showSignDialog
        // register this activity on those buttons. Each branch dismisses its dialog before
        // starting a request.
        switch (view.getId()) {
            case R.id.tv_confirm:
                mDialog.dismiss();
                // Signs the order whose id is already stored in orderId.
                signAgreement();
                break;
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_receive_product_cancel:
                mReceiveDialog.dismiss();
                break;
            case R.id.tv_receive_product_confirm:
                mReceiveDialog.dismiss();
                // Sends the receipt request for the orderId saved when the dialog was opened.
                confirmReceive();
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reused across reloads. It is cleared before each fill so the adapter receives a full
     * replacement rather than an appended list.
     */
    List<OrderData> orders = new ArrayList<>();

    /**
     * Loads and decrypts the order list. It is called on start, after a confirmed receipt, after a
     * token refresh and after a signing screen returns 601.
     */
    private void getOrders() {
        ApiManage.getInstence().getApiService().getOrders(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())                // 在子线程中操作
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String str) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(str, ResponseResult.class);
                        if (responseResult != null && responseResult.getCode() == 0) {
                            // The key pair is derived from the stored token. Its first and second
                            // entries become the first and third arguments of decrypt, with the
                            // encrypted data in between.
                            String[] dec = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String result = responseResult.getData();
                                String data = EncryptDecrypt.decrypt(dec[0], result, dec[1]);
                                JSONArray jsonArray = new JSONArray(data);
                                if (orders != null && orders.size() > 0) {
                                    orders.clear();
                                }
                                // An empty array makes the "no order" layout visible. A non-empty
                                // array hides it and rebuilds the list.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    mRlNoOrder.setVisibility(View.GONE);
                                    for (int i = 0; i < jsonArray.length(); ++i) {
                                        // getInt and getString throw JSONException when a field is
                                        // missing or of the wrong type. That exception jumps to
                                        // the catch below and shows the empty layout.
                                        JSONObject object = (JSONObject) jsonArray.opt(i);
                                        OrderData orderData = new OrderData();
                                        orderData.setOrder_id(object.getInt("order_id"));
                                        orderData.setOrder_sn(object.getString("order_sn"));
                                        orderData.setGoods_name(object.getString("goods_name"));
                                        orderData.setGoods_img(object.getString("goods_img"));
                                        orderData.setGoods_number(object.getInt("goods_number"));
                                        // pay_money is read as text and parsed to a float, so
                                        // "12.50" becomes 12.5f. Non-numeric text throws
                                        // NumberFormatException, which the same catch handles.
                                        orderData.setPay_money(Float.parseFloat(object.getString("pay_money")));
                                        orderData.setAdd_time(object.getString("add_time"));
                                        orderData.setIs_resell(object.getInt("is_resell"));
                                        orderData.setStatus(object.getInt("status"));
                                        orderData.setGoods_id(object.getInt("goods_id"));
                                        orderData.setIs_loan(object.getInt("is_loan"));
                                        orders.add(orderData);
                                    }
                                    mAdapter.refreshData(orders);
                                } else {
                                    mRlNoOrder.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mRlNoOrder.setVisibility(View.VISIBLE);
                            }
                        } else if (responseResult.getCode() == 2) {
                            // For code 2 a new token is requested, and the listener reruns
                            // getOrders() once it arrives.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getOrders();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (responseResult.getCode() == 6) {
                            UIHelper.startLoginActivity(MyOrderNewActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                        // Runs for every response code, so the loading dialog is closed whichever
                        // branch was taken.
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
    public void onItemClick(OrderData orderData) {
        // The order is passed as a Serializable extra under "orderData". A null item opens
        // nothing.
        if (orderData != null) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderData", orderData);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void confirmReceive(OrderData orderData) {//确认收货
        // Only the id is stored and the dialog shown. The receipt request itself is sent when the
        // dialog's confirm button reaches onClick.
        orderId = orderData.getOrder_id();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_receive_product, null);
        contentView.findViewById(R.id.tv_receive_product_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_receive_product_confirm).setOnClickListener(this);
        mReceiveDialog = new CommonDialog(this, R.style.commonDialog, contentView);
        // Touches outside the dialog are ignored, so one of its two buttons must close it.
        mReceiveDialog.setCanceledOnTouchOutside(false);
        mReceiveDialog.show();
    }

    /**
     * Posts the receipt confirmation for orderId. On success it reloads the list through
     * getOrders(), which closes the loading dialog once that load completes.
     */
    private void confirmReceive() {
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService().confirmReceive(Params.normalHeadParams(), Params.confirmReceiveParams(orderId))
                .subscribeOn(Schedulers.io())                // 在子线程中操作
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String str) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(str, ResponseResult.class);
                        if (responseResult != null && responseResult.getCode() == 0) {
                            getOrders();
                        } else if (responseResult.getCode() == 2) {
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // The retry reads orderId again rather than a copy captured
                                    // when the request was first sent.
                                    confirmReceive();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (responseResult.getCode() == 6) {
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(MyOrderNewActivity.this);
                        } else {
                            DialogUtil.closeDialog();
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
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
    public void checkLogistics(OrderData orderData) {//查看物流
        // Passes the order with isBuyback set to false, marking this as an ordinary order for the
        // logistics screen.
        Intent intent = new Intent(this, LogisticsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderData", orderData);
        intent.putExtras(bundle);
        intent.putExtra("isBuyback", false);
        startActivity(intent);
    }

    @Override
    public void resell(OrderData orderData) {
        // Sends only the goods id and order id as int extras, not the whole order.
        Intent intent = new Intent(this, EvaluateActivity.class);
        intent.putExtra("goodsId", orderData.getGoods_id());
        intent.putExtra("orderId", orderData.getOrder_id());
        startActivity(intent);
    }

    @Override
    public void signProtocol(int orderId) {//签署协议
        // Unlike receipt confirmation, this skips the confirmation dialog and starts signing at
        // once.
        this.orderId = orderId;
        signAgreement();
    }

    /**
     * Builds the sign-reminder dialog from the order's goods name and time_limit. Its cancel and
     * confirm buttons are routed to onClick.
     */
    private void showSignDialog(CurrentRepaymentInfo currentRepaymentInfo) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_sign_protocol, null);

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        //商品名称
        TextView mTvSignInfo = (TextView) contentView.findViewById(R.id.tv_sign_info);
        // For a goods name of X and a time_limit of 12, the text reads
        // "您购买的X，分12期支付订单尚未完成签约，请继续前往签约！".
        mTvSignInfo.setText("您购买的" + currentRepaymentInfo.getGoods_name() + "，分" + currentRepaymentInfo.getTime_limit() + "期支付订单尚未完成签约，请继续前往签约！");

        mDialog = new CommonDialog(this, R.style.commonDialog, contentView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Calls the contractsign endpoint and decrypts the reply into an OrderResult. A non-empty url
     * opens ProtocolWebActivity directly. Otherwise contractsign() calls the same endpoint again
     * and reads the reply as a ProtocolUrl instead.
     */
    private void signAgreement() {
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService().contractsign(Params.normalHeadParams(), Params.contractsignParams(orderId))
                .subscribeOn(Schedulers.io())                // 在子线程中操作
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        // The loading dialog is closed before parsing, so it is already gone
                        // whichever code or exception follows.
                        DialogUtil.closeDialog();
                        ResponseResult info = GsonUtil.jsonToBean(s, ResponseResult.class);

                        int code = info.getCode();
                        if (0 == code) {

                            String[] dec = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String result = EncryptDecrypt.decrypt(dec[0], info.getData(), dec[1]);

                                OrderResult orderResult = GsonUtil.jsonToBean(result, OrderResult.class);

                                // Both a null result and an empty url fall through to
                                // contractsign().
                                if (orderResult != null && !TextUtils.isEmpty(orderResult.getUrl())) {

                                    Intent intent = new Intent(MyOrderNewActivity.this, ProtocolWebActivity.class);
                                    intent.putExtra("url", orderResult.getUrl());
                                    intent.putExtra("title", "签署购物协议");
                                    intent.putExtra("type", 103);
                                    // Request code 1001 is what onActivityResult checks before
                                    // reloading the list.
                                    startActivityForResult(intent, 1001);
                                } else {
                                    contractsign();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                UIHelper.shoToastMessage("签约失败，请稍后重试");
                            }
                        } else if (info.getCode() == 2) {

                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    signAgreement();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (info.getCode() == 6) {

                            UIHelper.startLoginActivity(MyOrderNewActivity.this);
                        } else {
                            UIHelper.shoToastMessage(info.getMsg());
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
     * Sends the same request and parameters as signAgreement(), but parses the reply as a
     * ProtocolUrl and opens WebActivity. It neither shows nor closes the loading dialog.
     */
    private void contractsign() {
        ApiManage.getInstence().getApiService().contractsign(Params.normalHeadParams(), Params.contractsignParams(orderId))
                .subscribeOn(Schedulers.io())                // 在子线程中操作
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult info = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = info.getCode();
                        if (0 == code) {

                            String[] dec = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String result = EncryptDecrypt.decrypt(dec[0], info.getData(), dec[1]);
                                ProtocolUrl protocolUrl = GsonUtil.jsonToBean(result, ProtocolUrl.class);
                                Intent intent = new Intent(MyOrderNewActivity.this, WebActivity.class);
                                intent.putExtra("url", protocolUrl.getUrl());
                                intent.putExtra("title", "签署购物协议");
                                intent.putExtra("type", 103);
                                // Uses the same request code 1001 as signAgreement(), so both web
                                // screens share one reload path.
                                startActivityForResult(intent, 1001);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                UIHelper.shoToastMessage("签约失败，请稍后重试");
                            }
                        } else if (info.getCode() == 2) {

                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    contractsign();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (info.getCode() == 6) {

                            UIHelper.startLoginActivity(MyOrderNewActivity.this);
                        } else {
                            UIHelper.shoToastMessage(info.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Only shows a toast, since this request opened no loading dialog.
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a signing screen started with 1001 returns 601. Any other request or
        // result code leaves the list unchanged.
        if (requestCode == 1001 && resultCode == 601) {
            getOrders();
        }
    }
}
