/*
 * Shows one buy-back (resell) order. init reads which path opened the screen, fills the product
 * image and name from the passed object, and then requests the order detail from the server. The
 * response is decrypted with strings that KeyUtil returns for the stored token and parsed into
 * mOrderInfo. Its fields are copied into the text views, and setOrderState maps its status onto a
 * headline, a message and the operate button. The button's text decides what a click does:
 * shipping opens the logistics entry screen for a result, and returning from it reloads the
 * detail; any other text opens the logistics detail screen.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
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
import com.jw.wushiguang.entity.BuybackProduct;
import com.jw.wushiguang.entity.BuybackRecord;
import com.jw.wushiguang.entity.ResellOrderInfo;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuyBackOrderDetailActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_order_status)
    TextView mTvStatus;
    @BindView(R.id.tv_order_message)
    TextView mTvMessage;
    @BindView(R.id.iv_order_image)
    ImageView mIvOrderImage;
    @BindView(R.id.tv_order_name)
    TextView mTvOrderName;
    @BindView(R.id.tv_resell_price)
    TextView mTvPrice;
    @BindView(R.id.tv_resell_company)
    TextView mTvCompany;
    @BindView(R.id.tv_resell_address)
    TextView mTvAddress;
    @BindView(R.id.tv_resell_person)
    TextView mTvPerson;
    @BindView(R.id.tv_resell_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_resell_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_resell_bank_card)
    TextView mTvBankCard;
    @BindView(R.id.tv_resell_number)
    TextView mTvOrderNumber;
    @BindView(R.id.tv_resell_create_time)
    TextView mTvCreateTime;
    @BindView(R.id.tv_resell_receive_time)
    TextView mTvReceiveTime;
    @BindView(R.id.tv_order_operate)
    TextView mTvOrderOperate;

    private int jumpWay;//0-默认，1-传入商品，2-传入回购记录

    /**
     * Only one of mProduct and mRecord is set, by jumpWay 1 or 2. For any other jumpWay both stay
     * null and resellId stays 0.
     */
    private BuybackProduct mProduct;
    private BuybackRecord mRecord;
    /**
     * Replaced by each successful detail response and passed to the logistics entry screen. It is
     * null until the first response parses.
     */
    private ResellOrderInfo mOrderInfo;
    private int resellId;
    /**
     * Captured in init from the layout before any status is applied, so setOrderState can restore
     * the button's original look on every reload.
     */
    private CharSequence mDefaultOperateText;
    private ColorStateList mDefaultOperateColors;
    private Drawable mDefaultOperateBackground;

    @Override
    protected int getLayout() {
        return R.layout.activity_buyback_order_detail;
    }

    @Override
    protected void init() {
        mTvTitle.setText("订单详情");
        // Must run before getResellOrderDetail, since setOrderState applies these saved values.
        mDefaultOperateText = mTvOrderOperate.getText();
        mDefaultOperateColors = mTvOrderOperate.getTextColors();
        mDefaultOperateBackground = mTvOrderOperate.getBackground();
        jumpWay = getIntent().getIntExtra("jumpWay", 0);
        if (jumpWay == 1) {
            // A caller that passes jumpWay 1 must also pass a "product" extra; its resell id keys
            // the detail request.
            mProduct = (BuybackProduct) getIntent().getSerializableExtra("product");
            resellId = mProduct.getResell_id();
            Glide.with(this)
                    .load(mProduct.getGoods_img())
                    .placeholder(R.mipmap.ic_default_loading)
                    .into(mIvOrderImage);
            mTvOrderName.setText(mProduct.getGoods_name());
        } else if (jumpWay == 2) {
            mRecord = (BuybackRecord) getIntent().getSerializableExtra("record");
            resellId = mRecord.getResell_id();
            Glide.with(this)
                    .load(mRecord.getGoods_img())
                    .placeholder(R.mipmap.ic_default_loading)
                    .into(mIvOrderImage);
            mTvOrderName.setText(mRecord.getGoods_name());
        }
        // Runs for every jumpWay. With a value other than 1 or 2, no image or name is set and the
        // request goes out with resellId 0.
        getResellOrderDetail();
    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.tv_order_operate, R.id.btnBack})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order_operate:
                // The action is chosen by the button's current text, and setOrderState sets "立即发货"
                // only for status 3. For example, status 3 opens WriteLogisticsInfoActivity, while
                // status 4's "查看物流" or the layout's default text opens LogisticsDetailActivity.
                if (mTvOrderOperate.getText().toString().equals("立即发货")) {
                    Intent intent = new Intent(this, WriteLogisticsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", mOrderInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("jumpWay", 1);
                    // Request code 529 is matched in onActivityResult, which reloads the order
                    // when this screen returns.
                    startActivityForResult(intent, 529);
                } else {
                    Intent intent = new Intent(this, LogisticsDetailActivity.class);
                    intent.putExtra("isBuyback", true);
                    intent.putExtra("resellId", resellId);
                    // Goods name and image are added only for jumpWay 1 or 2; otherwise
                    // LogisticsDetailActivity receives just isBuyback and resellId.
                    if (jumpWay == 1) {
                        intent.putExtra("goodsName", mProduct.getGoods_name());
                        intent.putExtra("goodsImg", mProduct.getGoods_img());
                    } else if (jumpWay == 2) {
                        intent.putExtra("goodsName", mRecord.getGoods_name());
                        intent.putExtra("goodsImg", mRecord.getGoods_img());
                    }
                    startActivity(intent);
                }
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void getResellOrderDetail() {
        // The dialog is closed at the start of both _onNext and _onError, so every response path
        // dismisses it, including the early return on an unparsed body.
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService()
                .getResellOrderDetail(Params.normalHeadParams(), Params.resellOrderDetail(resellId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        // If jsonToBean yields null, the method returns with the dialog closed and
                        // shows no message.
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result == null) {
                            return;
                        }
                        if (result != null && result.getCode() == 0) {
                            // The data field is encrypted, and the two strings KeyUtil derives
                            // from the saved token are the first and third decrypt arguments. An
                            // exception during decrypting or parsing and a null parse both end in
                            // the same "订单数据解析失败" toast, and the views keep their previous values.
                            String[] strKey = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String decry = EncryptDecrypt.decrypt(strKey[0], result.getData(), strKey[1]);
                                mOrderInfo = GsonUtil.jsonToBean(decry, ResellOrderInfo.class);
                                if (mOrderInfo != null) {
                                    // Money is shown with a "¥ " prefix; for example, a resell
                                    // money of 100 displays as "¥ 100".
                                    mTvPrice.setText("¥ " + mOrderInfo.getResell_money());
                                    mTvCompany.setText(mOrderInfo.getCompany_name());
                                    mTvAddress.setText(mOrderInfo.getAddress());
                                    mTvPerson.setText(mOrderInfo.getRealname());
                                    mTvPhone.setText(mOrderInfo.getPhone());
                                    mTvBankName.setText(mOrderInfo.getBankname());
                                    mTvBankCard.setText(mOrderInfo.getBankcard());
                                    mTvOrderNumber.setText(mOrderInfo.getResell_sn());
                                    mTvCreateTime.setText(mOrderInfo.getAdd_time());
                                    mTvReceiveTime.setText(mOrderInfo.getConfirm_time());
                                    setOrderState(mOrderInfo.getStatus());
                                } else {
                                    UIHelper.shoToastMessage("订单数据解析失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("订单数据解析失败");
                            }

                        } else if (result.getCode() == 2) {
                            // Code 2: a new TokenManager fetches a token, and when its listener
                            // fires the whole request, dialog included, is sent again.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getResellOrderDetail();//再重新请求一遍数据
                                }
                            });
                            tokenManager.requestToken();//获取Token
                        } else if (result.getCode() == 6) {
                            // Code 6 opens the login screen; any other non-zero code shows the
                            // server's message as a toast.
                            UIHelper.startLoginActivity(BuyBackOrderDetailActivity.this);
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
     * Maps the server status to the headline, the message and the operate button. The button is
     * first reset to its layout text and style; statuses 3 and 4 then change it. Status 99 and
     * unlisted values show empty text.
     */
    private void setOrderState(int state) {
        String orderStatus = "";
        String orderMessage = "";
        // The button is reset first because the detail can load more than once, after returning
        // from request 529. Without this, a status-3 "立即发货" button would keep its yellow style and
        // text when a later status is 4 or 5, and a click would still open the shipping screen.
        mTvOrderOperate.setText(mDefaultOperateText);
        mTvOrderOperate.setTextColor(mDefaultOperateColors);
        mTvOrderOperate.setBackgroundDrawable(mDefaultOperateBackground);
        switch (state) {
            case 2:
                orderStatus = "待签约";
                break;
            case 3:
                orderStatus = "待发货";
                orderMessage = "请及时将商品发往回收公司指定地址";
                mTvOrderOperate.setText("立即发货");
                // Status 3 is the only case that restyles the button; status 4 changes only its
                // text, so it keeps the layout's colours.
                mTvOrderOperate.setTextColor(ContextCompat.getColor(this, R.color.light_yellow));
                mTvOrderOperate.setBackgroundResource(R.drawable.bg_tv_yellow_border);
                break;
            case 4:
                orderStatus = "待签收";
                orderMessage = "请等待回收公司确认收货";
                mTvOrderOperate.setText("查看物流");
                break;
            case 5:
                orderStatus = "质检中";
                break;
            case 1:
                orderStatus = "交易完成";
                orderMessage = "商品回收已完成";
                break;
            case 0:
                orderStatus = "交易关闭";
                break;
            case -1:
                orderStatus = "待回购";
                break;
            case 99:
                orderStatus = "";
                break;
        }
        mTvStatus.setText(orderStatus);
        mTvMessage.setText(orderMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, triggers a reload, so the status and button show
        // whatever the server now holds.
        if (requestCode == 529) {
            getResellOrderDetail();
        }
    }
}
