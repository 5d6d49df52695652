/*
 * Shows the user's latest buyback or second-hand order and routes taps on it to evaluation,
 * contract signing or the order detail screen. init picks the wording from the isFormal
 * preference. On each onResume, and on return from the signing page, getBuybackProduct loads the
 * order if the user is logged in. It decrypts the order into product and keeps goodsId, orderId
 * and resellId for later clicks. checkBuybackProductState turns the status into a label or shows
 * the recycle link, and onClick branches on that visibility and label. signBuybackProtocol fetches
 * a signing URL and opens it with request code 1001, whose result triggers a reload.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.BuybackProduct;
import com.jw.wushiguang.entity.ResponseResult;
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

public class BuyBackActivity extends BaseActivity{
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_no_product)
    TextView mTvNoProduct;
    @BindView(R.id.tv_product)
    TextView mTvProduct;
    @BindView(R.id.tv_flow)
    TextView mTvFlow;
    @BindView(R.id.tv_flow_1)
    TextView mTvFlow1;
    @BindView(R.id.tv_flow_2)
    TextView mTvFlow2;
    @BindView(R.id.tv_flow_3)
    TextView mTvFlow3;
    @BindView(R.id.tv_flow_4)
    TextView mTvFlow4;
    @BindView(R.id.tv_product_name)
    TextView mTvProductName;
    @BindView(R.id.tv_recycle)
    TextView mTvRecycle;
    @BindView(R.id.tv_buyback_price)
    TextView mTvProductPrice;
    @BindView(R.id.tv_buyback_product_state)
    TextView mTvProductState;
    @BindView(R.id.iv_product_image)
    ImageView mIvProductImage;
    @BindView(R.id.tv_history_product)
    TextView mTvHistoryProduct;
    @BindView(R.id.btnBack)
    ImageView mBtnBack;
    @BindView(R.id.ll_no_buyback_product)
    LinearLayout mLlNoBuybackProduct;
    @BindView(R.id.ll_buyback_product)
    LinearLayout mLlBuybackProduct;

    /**
     * Latest decoded order; it is passed as a Serializable to the detail screen and stays null
     * until a load succeeds.
     */
    private BuybackProduct product;
    /**
     * goodsId and orderId feed startEvaluateActivity and resellId feeds signBuybackProtocol; all
     * three are 0 until an order is loaded.
     */
    private int goodsId;
    private int orderId;
    private int resellId;

    @Override
    protected int getLayout() {
        return R.layout.activity_buy_back;
    }

    @Override
    protected void init() {
        // When isFormal is true, every label is switched to second-hand recycling wording;
        // otherwise only the title changes and the rest keep their layout text. The back button is
        // hidden in both cases.
        boolean isFormal = PreferencesManager.getInstance().isFormal();
        if (isFormal){
            mBtnBack.setVisibility(View.GONE);
            mTvTitle.setText("二手");
            mTvProduct.setText("二手订单");
            mTvNoProduct.setText("暂无二手订单");
            mTvFlow.setText("二手回收流程");
            mTvFlow1.setText("二手评估");
            mTvFlow2.setText("商家登记");
            mTvFlow3.setText("商家预付");
            mTvFlow4.setText("质检入库");
            mTvHistoryProduct.setText("历史回收订单");
        }else {
            mBtnBack.setVisibility(View.GONE);
            mTvTitle.setText("回购");
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume; a logged-out user sees the empty-order layout instead.
        if (UIHelper.isLogin(this)){
            getBuybackProduct();
        }else {
            mLlNoBuybackProduct.setVisibility(View.VISIBLE);
            mLlBuybackProduct.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ll_buyback_product, R.id.tv_recycle, R.id.rl_buyback_product_history})
    void onClick(View view){
        switch (view.getId()){
            case R.id.ll_buyback_product:
                // A tap on the order card opens evaluation when the recycle link is shown (status
                // -1). It starts signing when the label reads "待签约" (status 2), and otherwise
                // opens the detail screen with jumpWay 1.
                if (mTvRecycle.getVisibility() == View.VISIBLE){
                    startEvaluateActivity();
                }else {
                    if (mTvProductState.getText().equals("待签约")){
                        signBuybackProtocol();
                    }else {
                        Intent intent = new Intent(BuyBackActivity.this, BuyBackOrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("product", product);
                        intent.putExtras(bundle);
                        intent.putExtra("jumpWay", 1);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_recycle:
                startEvaluateActivity();
                break;
            case R.id.rl_buyback_product_history:
                // History needs a login; without one the login screen opens instead.
                if (UIHelper.isLogin(this)){
                    startActivity(new Intent(this, BuyBackOrderRecordActivity.class));
                }else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the ids saved by the last successful load, or 0 if none has succeeded.
     */
    private void startEvaluateActivity() {
        Intent intent = new Intent(this, EvaluateActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * Fetches the latest order. Code 0 fills the card, code 2 refreshes the token and retries, and
     * any other code leaves the views as they are.
     */
    private void getBuybackProduct() {
        ApiManage.getInstence().getApiService().getBuybackProduct(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(BuyBackActivity.this, true) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result.getCode() == 0){
                            String[] myKey = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String dataJson = EncryptDecrypt.decrypt(myKey[0], result.getData(), myKey[1]);
                                // A null result from the JSON conversion is treated as having no
                                // order and shows the empty layout.
                                product = GsonUtil.jsonToBean(dataJson, BuybackProduct.class);

                                // 最新回购二手订单
                                if (product != null){
                                    goodsId = product.getGoods_id();
                                    orderId = product.getOrder_id();
                                    resellId = product.getResell_id();
                                    mLlBuybackProduct.setVisibility(View.VISIBLE);
                                    mLlNoBuybackProduct.setVisibility(View.GONE);
                                    mTvProductName.setText(product.getGoods_name());
                                    // The resale amount is shown through String.valueOf, without
                                    // extra formatting.
                                    mTvProductPrice.setText(String.valueOf(product.getResell_money()));
                                    // 商品图片
                                    Glide.with(BuyBackActivity.this).load(product.getGoods_img()).placeholder(R.mipmap.ic_default_loading).into(mIvProductImage);
                                    // 订单状态
                                    checkBuybackProductState(product.getStatus());
                                }else {
                                    // 没有回购二手订单
                                    mLlBuybackProduct.setVisibility(View.GONE);
                                    mLlNoBuybackProduct.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                // A decrypt or parse failure shows a toast saying the order data
                                // failed to load; the visible layout is left unchanged.
                                e.printStackTrace();
                                UIHelper.shoToastMessage("订单数据加载失败");
                            }
                        }else if (result.getCode() == 2){
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getBuybackProduct();
                                }
                            });
                            token.requestToken();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Status 0 to 5 each get a label and 99 gets an empty one. Any other value, such as 7, also
     * keeps the empty label. Only -1 swaps the label for the recycle link.
     */
    private void checkBuybackProductState(int state) {
        String stateStr = "";
        switch (state){
            case 0:
                stateStr = "交易关闭";
                break;
            case 1:
                stateStr = "交易完成";
                break;
            case 2:
                stateStr = "待签约";
                break;
            case 3:
                stateStr = "待发货";
                break;
            case 4:
                stateStr = "待签收";
                break;
            case 5:
                stateStr = "质检中";
                break;
            case 99:
                stateStr = "";
                break;
        }

        // 是否需要二手回收跳转
        if (state == -1){
            mTvRecycle.setVisibility(View.VISIBLE);
            mTvProductState.setVisibility(View.GONE);
        }else {
            mTvProductState.setText(stateStr);
            mTvProductState.setVisibility(View.VISIBLE);
            mTvRecycle.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to start signing for resellId and opens the returned URL in
     * ProtocolWebActivity.
     */
    private void signBuybackProtocol() {
        // The progress dialog opened here is closed in both _onNext and _onError.
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService().signResellProcotol(Params.normalHeadParams(), Params.signResellProcotolParams(resellId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(BuyBackActivity.this, true) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && result.getCode() == 0){
                            String[] myKey = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String dataJson = EncryptDecrypt.decrypt(myKey[0], result.getData(), myKey[1]);
                                // The decrypted data must contain a "url" key; an empty URL shows
                                // the server message instead of opening the page.
                                String url = new JSONObject(dataJson).getString("url");
                                if (!TextUtils.isEmpty(url)){
                                    Intent intent = new Intent(BuyBackActivity.this, ProtocolWebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("title", "签署回购协议");
                                    intent.putExtra("type", 201);
                                    // Type 201 and the page title are passed to the web page;
                                    // request code 1001 is the code onActivityResult checks.
                                    startActivityForResult(intent, 1001);
                                }else {
                                    UIHelper.shoToastMessage(result.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("签约页面加载失败");
                            }
                        }else if (result.getCode() == 2){
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    signBuybackProtocol();
                                }
                            });
                            token.requestToken();
                        }else if (result.getCode() == 6){
                            // Code 6 sends the user to the login screen.
                            UIHelper.startLoginActivity(BuyBackActivity.this);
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
        // Any return from the signing page reloads the order whatever its result code, so the
        // status reflects a completed signature.
        if (requestCode == 1001){
            if (UIHelper.isLogin(this)){
                getBuybackProduct();
            }else {
                mLlNoBuybackProduct.setVisibility(View.VISIBLE);
                mLlBuybackProduct.setVisibility(View.GONE);
            }
        }
    }
}
