/*
 * Shows one order's detail screen: the order passed in the "orderData" extra fills the header and
 * goods row at once, its status picks the state text, icon and two action buttons, and
 * getOrderDetail() then fetches and decrypts the server record to fill in address, fees, times and
 * the borrow id. orderType and borrow_id are the shared state. confirmReceive() sets orderType to
 * 1 on success and re-runs checkOrderType() and getOrderDetail(), and the bill button reads
 * whatever borrow_id the last successful fetch stored. The bound views and the receipt dialog's
 * buttons all route through the one onClick() switch.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.OrderData;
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
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;

    @BindView(R.id.tv_order_state)
    TextView mTvOrderState;

    @BindView(R.id.tv_order_description)
    TextView mTvOrderDes;

    @BindView(R.id.iv_order_state)
    ImageView mIvOrderState;

    @BindView(R.id.tv_order_operate_left)
    TextView mTvOrderOperate1;

    @BindView(R.id.tv_order_operate_right)
    TextView mTvOrderOperate2;

    @BindView(R.id.ll_order_info)
    LinearLayout mLLOrderInfo;

    @BindView(R.id.tv_check_bill)
    TextView mTvCheckBill;

    @BindView(R.id.tv_order_number)
    TextView mTvOrderNumber;

    @BindView(R.id.tv_order_price)
    TextView mTvOrderPrice;

    @BindView(R.id.iv_order_image)
    ImageView mIvOrderImage;

    @BindView(R.id.tv_order_name)
    TextView mTvOrderName;

    @BindView(R.id.tv_receive_person)
    TextView mTvReceivePerson;

    @BindView(R.id.tv_receive_address)
    TextView mTvReceiveAddress;

    @BindView(R.id.tv_receive_phone)
    TextView mTvReceivePhone;

    @BindView(R.id.tv_order_carriage)
    TextView mTvCarriage;

    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;

    @BindView(R.id.tv_pay_time)
    TextView mTvPayTime;

    @BindView(R.id.tv_pay_way)
    TextView mTvPayWay;

    @BindView(R.id.tv_create_time)
    TextView mTvCreateTime;

    @BindView(R.id.tv_confirm_receive_time)
    TextView mTvConfirmReceiveTime;

    @BindView(R.id.ll_confirm_receive_time)
    LinearLayout mLLConfirmReceiveTime;

    /**
     * Current order status, seeded from the order extra in init() and set to 1 after a confirmed
     * receipt; checkOrderType() and the left button both branch on it.
     */
    private int orderType;
    /**
     * Order received through the intent; init() reads its status and every request here uses its
     * order id, so it has to be present.
     */
    private OrderData mOrderData;
    /**
     * Replaced each time showReceiveDialog() runs; the dialog cases in onClick() dismiss whichever
     * dialog was shown last.
     */
    private CommonDialog mReceiveDialog;
    /**
     * Stays 0 until getOrderDetail() parses a response, so the bill screen opened before that
     * receives 0.
     */
    private int borrow_id;


    @Override
    protected int getLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void init() {
        mTvTitle.setText("订单详情");
        mOrderData = (OrderData) getIntent().getSerializableExtra("orderData");
        setData();
        // orderType is read before checkOrderType(), which branches on it; getOrderDetail() then
        // fills the address, fee and time fields asynchronously, so those keep the layout's text
        // until a response arrives.
        orderType = mOrderData.getStatus();
        checkOrderType();
        getOrderDetail();
    }

    /**
     * Fills only what the order extra already carries, so the header shows without waiting for the
     * network; the image shows the loading placeholder until Glide delivers it.
     */
    private void setData(){
        mTvOrderNumber.setText("订单号：" + mOrderData.getOrder_sn());
        mTvOrderPrice.setText("¥ " + mOrderData.getPay_money());
        Glide.with(this).load(mOrderData.getGoods_img()).placeholder(R.mipmap.ic_default_loading).into(mIvOrderImage);
        mTvOrderName.setText(mOrderData.getGoods_name());
    }

    // the receive dialog's cancel/confirm buttons are wired to this listener in showReceiveDialog()
    @OnClick({R.id.btnBack, R.id.tv_order_operate_left, R.id.tv_order_operate_right, R.id.tv_check_bill})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_order_operate_left:
                // Status 4 confirms receipt; status 1 (立即转卖, shown only when not resold) opens the
                // valuation as the order list does.
                if (orderType == 4){
                    showReceiveDialog();
                } else if (orderType == 1) {
                    Intent resell = new Intent(this, EvaluateActivity.class);
                    resell.putExtra("goodsId", mOrderData.getGoods_id());
                    resell.putExtra("orderId", mOrderData.getOrder_id());
                    startActivity(resell);
                }
                break;
            // Opens tracking for this order, passing the whole OrderData as a serializable extra
            // together with isBuyback false.
            case R.id.tv_order_operate_right:
                Intent intent = new Intent(OrderDetailActivity.this, LogisticsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderData", mOrderData);
                intent.putExtras(bundle);
                intent.putExtra("isBuyback",false);
                startActivity(intent);
                break;
            // These ids belong to the views that showReceiveDialog() wires to this listener, so
            // mReceiveDialog is already set when they arrive.
            case R.id.tv_receive_product_cancel:
                mReceiveDialog.dismiss();
                break;
            case R.id.tv_receive_product_confirm:
                // Dismissed first, then confirmReceive() puts up its own loading dialog for the
                // request.
                mReceiveDialog.dismiss();
                confirmReceive();
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_check_bill:
                checkBorrowId();
                break;
        }
    }

    /**
     * Passes borrow_id as an int extra named "borrow_id", taken from the last successful
     * getOrderDetail().
     */
    private void checkBorrowId(){
        Intent intent = new Intent(OrderDetailActivity.this,TotalRepaymentActivity.class);
        intent.putExtra("borrow_id",borrow_id);
        startActivity(intent);
    }

    /**
     * Maps the status to screen text and buttons: 0 hides the order-info block and leaves only the
     * right button, 1 leaves out the left resale button when is_resell is 1, 3 hides both buttons
     * and the confirm-time row, and 4 shows confirm-receipt and logistics. Any other status
     * changes nothing here.
     */
    private void checkOrderType(){
        switch (orderType){
            case 0:
                mLLOrderInfo.setVisibility(View.GONE);
                setView("订单已关闭","关闭原因：用户主动取消",R.mipmap.ic_order_close,"","删除订单");
                break;
            case 1:
                if (mOrderData.getIs_resell() == 1){
                    setView("订单已完成","物流信息：本人已签收",R.mipmap.ic_order_achieve,"","查看物流");
                }else {
                    setView("订单已完成","物流信息：本人已签收",R.mipmap.ic_order_achieve,"立即转卖","查看物流");
                }
                break;
            case 3:
                setView("等待发货","订单已收到，准备出库...",R.mipmap.ic_order_wait_send_out,"","");
                mLLConfirmReceiveTime.setVisibility(View.GONE);
                break;
            case 4:
                setView("等待收货", "商品已发货，请注意查收！",R.mipmap.ic_order_wait_receive,"确认收货","查看物流");
                break;
        }
    }

    /**
     * An empty label hides the matching button with INVISIBLE, which keeps its space in the row;
     * nothing here makes a hidden button visible again, so a later call can only relabel buttons
     * that are still shown.
     */
    private void setView(String orderState, String orderDes, int orderImage, String leftText, String rightText){
        mTvOrderState.setText(orderState);
        mTvOrderDes.setText(orderDes);
        mIvOrderState.setBackgroundResource(orderImage);

        if (TextUtils.isEmpty(leftText)){
            mTvOrderOperate1.setVisibility(View.INVISIBLE);
        }else {
            mTvOrderOperate1.setText(leftText);
        }
        if (TextUtils.isEmpty(rightText)){
            mTvOrderOperate2.setVisibility(View.INVISIBLE);
        }else {
            mTvOrderOperate2.setText(rightText);
        }
    }

    /**
     * Sends the receipt confirmation. Code 2 refreshes the token and repeats this call, and code 6
     * opens login. Every branch except code 2 closes the loading dialog.
     */
    public void confirmReceive() {
        DialogUtil.showDialog(this,"");
        ApiManage.getInstence().getApiService().confirmReceive(Params.normalHeadParams(), Params.confirmReceiveParams(mOrderData.getOrder_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(OrderDetailActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        ResponseResult result = GsonUtil.jsonToBean(data, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            DialogUtil.closeDialog();
                            UIHelper.shoToastMessage("收货成功");
                            // Switching locally to status 1 relabels the buttons at once, and
                            // getOrderDetail() re-fetches so the confirm time and other fields
                            // follow the server.
                            orderType = 1;
                            checkOrderType();
                            getOrderDetail();
                        }else if(result.getCode() == 2){
                            // A new TokenManager is made for each retry; when it fires
                            // onPushDataEvent, the listener calls confirmReceive() again, which
                            // sends the whole request anew.
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    confirmReceive();
                                }
                            });
                            token.requestToken();
                        }else if(result.getCode() == 6) {
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(OrderDetailActivity.this);
                        } else {
                            DialogUtil.closeDialog();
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

    private void showReceiveDialog(){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_receive_product, null);
        dialogView.findViewById(R.id.tv_receive_product_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_receive_product_confirm).setOnClickListener(this);
        mReceiveDialog = new CommonDialog(this, R.style.commonDialog, dialogView);
        mReceiveDialog.setCanceledOnTouchOutside(false);
        mReceiveDialog.show();
    }

    /**
     * Fetches the server record for this order. On code 0 the data field is decrypted with the key
     * pair that KeyUtil derives from the stored token and parsed as JSON. Codes 2 and 6 take the
     * same token-retry and login paths as confirmReceive(), with no loading dialog.
     */
    private void getOrderDetail() {
        ApiManage.getInstence().getApiService().getOrderDetail(Params.normalHeadParams(),Params.getOrderDetailParams(mOrderData.getOrder_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(OrderDetailActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        ResponseResult result = GsonUtil.jsonToBean(data, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            String[] mKey = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String resultString = EncryptDecrypt.decrypt(mKey[0], result.getData(), mKey[1]);
                                JSONObject jsonObject = new JSONObject(resultString);
                                JSONObject orderAdd = jsonObject.getJSONObject("order_address");

                                // borrow_id is stored before the other reads, so it keeps its new
                                // value even if a later missing key throws into the catch; views
                                // are set only after all address and fee reads succeed.
                                borrow_id = jsonObject.getInt("borrow_id");
                                String person = orderAdd.getString("consignee");
                                String address = orderAdd.getString("address");
                                String addressName = orderAdd.getString("area_name");
                                String phone = orderAdd.getString("phone");
                                // shipping_fee is read with get() and String.valueOf, so a JSON
                                // number and a numeric string both work; a non-numeric value makes
                                // parseFloat below throw into the catch.
                                String carriage = String.valueOf(jsonObject.get("shipping_fee"));
                                // The total is the order's pay money plus shipping as a float; for
                                // example, pay money 99 and shipping_fee 10 give 109.0, shown as
                                // "¥ 109.0".
                                Float totalMoney =  mOrderData.getPay_money() + Float.parseFloat(String.valueOf(jsonObject.get("shipping_fee")));

                                mTvCarriage.setText("¥ " + carriage);
                                mTvReceivePerson.setText(person);
                                mTvReceiveAddress.setText(addressName + address);
                                mTvReceivePhone.setText(phone);
                                mTvTotalMoney.setText("¥ " + totalMoney);
                                mTvPayTime.setText(jsonObject.getString("pay_time"));
                                mTvCreateTime.setText(jsonObject.getString("add_time"));
                                mTvConfirmReceiveTime.setText(jsonObject.getString("confirm_time"));
                                // The pay-way text is written only when is_loan is 1; otherwise
                                // the layout's own text stays.
                                if (jsonObject.getInt("is_loan") == 1){
                                    mTvPayWay.setText("支付方式：白条分期");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("订单详情加载失败");
                            }

                        }else if(result.getCode() == 2){
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getOrderDetail();
                                }
                            });
                            token.requestToken();
                        }else if(result.getCode() == 6) {
                            UIHelper.startLoginActivity(OrderDetailActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }
                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
}
