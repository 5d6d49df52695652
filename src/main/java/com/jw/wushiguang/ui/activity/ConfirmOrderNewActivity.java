/*
 * Shows an order confirmation screen for one product passed in through the Intent. The user picks
 * a shipping address and an instalment plan from a slide-in drawer, then submits the order. init
 * fills the price views, picks a default plan and address (which starts an inventory check), and
 * starts a chained fetch: getBalance, then getUserInfo, then getLimit, all under one loading
 * dialog. The fields balance, usableLimit, mLimitInfo, rateId, countNumber and mAddress are filled
 * by these steps and read by checkPayWay and confirmOrder. A successful order leads to
 * ProtocolWebActivity, either directly or through contractsign.
 */
package com.jw.wushiguang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.AccountInfo;
import com.jw.wushiguang.entity.FenQiInfo;
import com.jw.wushiguang.entity.GoodsDetail;
import com.jw.wushiguang.entity.InventoryInfo;
import com.jw.wushiguang.entity.LimitInfo;
import com.jw.wushiguang.entity.OrderResult;
import com.jw.wushiguang.entity.ProtocolUrl;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.UserAddress;
import com.jw.wushiguang.entity.UserInfo;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.AddressRecyclerViewAdapter;
import com.jw.wushiguang.ui.adapter.FenQiRecyclerViewAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.CommonDialog;
import com.jw.wushiguang.view.DrawerView;
import com.jw.wushiguang.view.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmOrderNewActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_product_image)
    ImageView mIvProductImage;
    @BindView(R.id.tv_shipping_address)
    TextView mTvShippingAddress;
    @BindView(R.id.tv_user_info)
    TextView mTvUserInfo;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_goods_price)
    TextView mTvGoodsPrice;
    @BindView(R.id.tv_express_fee)
    TextView mTvExpressFee;
    @BindView(R.id.tv_payment)
    TextView mTvPayment;
    @BindView(R.id.tv_default)
    TextView mTvDefault;
    @BindView(R.id.tv_fen_qi_info)
    TextView mTvFenQiInfo;
    @BindView(R.id.tv_available_limit)
    TextView mTvAvailableLimit;
    @BindView(R.id.drawer_view)
    DrawerView mDrawerView;
    @BindView(R.id.view_stub_address)
    ViewStub addressViewStub;
    @BindView(R.id.tv_total_payment)
    TextView mTvTotalPayment;
    @BindView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @BindView(R.id.tv_confirm_order)
    TextView mTvConfirmOrder;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.cb_balance)
    CheckBox mCbBalance;
    @BindView(R.id.tv_available_balance)
    TextView mTvAvailableBalance;
    @BindView(R.id.cb_white_bar)
    CheckBox mCbWhiteBar;
    @BindView(R.id.cb_alipay)
    CheckBox mCbAlipay;
    @BindView(R.id.cb_wechat)
    CheckBox mCbWechat;
    @BindView(R.id.cb_protocol)
    CheckBox mCbProtocol;
    @BindView(R.id.rl_alipay)
    RelativeLayout mRlAlipay;
    @BindView(R.id.rl_wechat)
    RelativeLayout mRlWechat;
    @BindView(R.id.view_stub_fen_qi)
    ViewStub fenQiViewStub;
    @BindView(R.id.ll_other_way)
    LinearLayout mLLOtherWay;
    @BindView(R.id.tv_prompt_message)
    TextView mTvPrompt;

    /**
     * Holds the two drawer panels in a fixed order, index 0 for the address list and index 1 for
     * the instalment list; each slot starts as its ViewStub and showViewStub swaps in the inflated
     * view the first time that panel is shown.
     */
    private List<View> vbList = new ArrayList<>();
    /**
     * Password keypad state: digitViews holds the ten digit keys and tvList the six display cells,
     * both filled by initPasswordView.
     */
    private TextView[] digitViews;
    private ImageView iv_del;
    private TextView[] tvList;
    /**
     * Index of the last filled password cell, -1 meaning no cell is filled yet; getPass increments
     * before writing, so the first digit lands in cell 0.
     */
    private int currentIndex = -1;
    private String strPassword;
    /**
     * Instalment plans from the "fenqi" extra; init and setDefaultFenqi read entry 0 as the
     * default plan, so the list must hold at least one entry.
     */
    private List<FenQiInfo> mFenqiInfos;
    private RecyclerView mAddressRecyclerView;
    private RecyclerView mFenqiRecyclerView;
    /**
     * Kept as a field so the cancel and confirm listeners built in showDialog can dismiss the
     * dialog that is created after them.
     */
    private CommonDialog mDialog;
    /**
     * Set only by getLimit; checkPayWay reads its unpaid amount on the white bar path, so that
     * path relies on getLimit having answered.
     */
    private LimitInfo mLimitInfo;
    /**
     * Rate id of the selected plan, sent with the order in confirmOrder; set from plan 0 at start
     * and replaced when a plan is tapped in the drawer.
     */
    private int rateId;
    private GoodsDetail goodsDetail;
    /**
     * Goods price plus express fee, computed once in init and compared against balance or
     * usableLimit in checkPayWay; stays 0 when no goods extra is present.
     */
    private float totalPrice;
    private float balance;
    private float usableLimit;
    /**
     * Number of instalments of the selected plan, shown in the confirmation prompt of
     * showPromptDialog.
     */
    private int countNumber;
    /**
     * Address the order ships to; set by setDefaultAddress and by the drawer address list, and its
     * address id is sent by confirmOrder.
     */
    private UserAddress mAddress = null;
    private List<UserAddress> mAddressInfos;
    /**
     * Check boxes that behave as one radio group through setCheckBoxChecked; init decides which
     * boxes belong to it.
     */
    private List<CheckBox> mCbList;

    @Override
    protected int getLayout() {
        return R.layout.activity_confirm_order_new;
    }

    @Override
    protected void init() {
        mTvTitle.setText("确认订单");
        mCbList = new ArrayList<>();
        mCbList.add(mCbBalance);
        // When isFormal is true the white bar row is hidden, the other-way panel shown, and
        // mCbAlipay and mCbWechat join the group; otherwise only mCbWhiteBar joins. Boxes left out
        // of mCbList are never cleared by setCheckBoxChecked.
        if (PreferencesManager.getInstance().isFormal()) {
            findViewById(R.id.rl_white_bar).setVisibility(View.GONE);
            mLLOtherWay.setVisibility(View.VISIBLE);
            mCbList.add(mCbAlipay);
            mCbList.add(mCbWechat);
        } else {
            findViewById(R.id.rl_white_bar).setVisibility(View.VISIBLE);
            mLLOtherWay.setVisibility(View.GONE);
            mCbList.add(mCbWhiteBar);
        }
        vbList.add(addressViewStub);
        vbList.add(fenQiViewStub);
        // Reads the extras "goods", "fenqi" and "address", plus an optional "addressItemPosition"
        // string that, when present, selects an address by its index in the list.
        goodsDetail = (GoodsDetail) getIntent().getSerializableExtra("goods");
        mFenqiInfos = (List<FenQiInfo>) getIntent().getSerializableExtra("fenqi");
        mAddressInfos = (List<UserAddress>) getIntent().getSerializableExtra("address");
        String addressItemPosition = getIntent().getStringExtra("addressItemPosition");
        // With no goods extra the price and name views keep their layout text and totalPrice stays
        // 0.
        if (goodsDetail != null) {
            mTvGoodsName.setText(goodsDetail.getGoods_name());
            mTvGoodsPrice.setText("¥" + String.valueOf(goodsDetail.getGoods_price()));
            mTvPayment.setText("¥" + String.valueOf(goodsDetail.getGoods_price()));
            mTvExpressFee.setText("¥" + String.valueOf(goodsDetail.getExpress_fee()));
            // Example: a goods price of 99.0 and an express fee of 10.0 give totalPrice 109.0,
            // shown as "¥109.0" in both total views.
            totalPrice = goodsDetail.getExpress_fee() + goodsDetail.getGoods_price();
            mTvTotalPayment.setText("¥" + String.valueOf(totalPrice));
            mTvTotalPrice.setText("¥" + String.valueOf(totalPrice));
            Glide.with(this).load(goodsDetail.getGoods_img()).placeholder(R.mipmap.ic_default_loading).into(mIvProductImage);
        }
        // Shows plan 0 as money, "*" and period count, e.g. limitmoney 100 and time_limit 12 give
        // "¥100*12期"; a plan tapped later in the drawer is shown with spaces around the star
        // instead.
        mTvFenQiInfo.setText("¥" + mFenqiInfos.get(0).getLimitmoney() + "*" + mFenqiInfos.get(0).getTime_limit() + "期");
        // Balance starts as the chosen method; the two colour calls give the instalment texts the
        // same black and dark gray that setTextColor gives them when the white bar row is tapped.
        mCbBalance.setChecked(true);
        mTvFenQiInfo.setTextColor(ContextCompat.getColor(this, R.color.black_color));
        mTvAvailableLimit.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));

        // The default plan is set before the address because setDefaultAddress already starts the
        // inventory request. The loading dialog is then opened before getBalance, and the last
        // step of the chain closes it.
        setDefaultFenqi();
        setDefaultAddress(addressItemPosition);
        DialogUtil.showDialog(this, "");
        getBalance();
    }

    private void setDefaultFenqi() {
        // Takes count and rate id from the first plan, matching the text init has just shown for
        // plan 0.
        countNumber = mFenqiInfos.get(0).getTime_limit();
        rateId = mFenqiInfos.get(0).getRate_id();
    }

    private void setDefaultAddress(String addressItemPosition) {
        // Without a position every address is scanned; the loop does not break, so if several are
        // marked default the last one wins. If none is default, entry 0 is used and the default
        // tag is hidden, which needs a non-empty list.
        if (TextUtils.isEmpty(addressItemPosition)) {
            boolean hasDefaultAddress = false;
            for (int i = 0; i < mAddressInfos.size(); i++) {
                if (mAddressInfos.get(i).getIs_default() == 1) {
                    hasDefaultAddress = true;
                    mAddress = mAddressInfos.get(i);
                    mTvShippingAddress.setText(mAddress.getArea_name() + mAddress.getAddress());
                    mTvDefault.setVisibility(View.VISIBLE);
                }
            }
            if (!hasDefaultAddress) {
                mAddress = mAddressInfos.get(0);
                mTvShippingAddress.setText(mAddress.getArea_name() + mAddress.getAddress());
                mTvDefault.setVisibility(View.GONE);
            }
        } else {
            // The position string is parsed as a list index; a non-numeric string makes
            // Integer.parseInt throw NumberFormatException.
            mAddress = mAddressInfos.get(Integer.parseInt(addressItemPosition));
            mTvShippingAddress.setText(mAddress.getArea_name() + mAddress.getAddress());
            if (mAddress.getIs_default() == 1) {
                mTvDefault.setVisibility(View.VISIBLE);
            } else {
                mTvDefault.setVisibility(View.GONE);
            }
        }
        // Every path ends with an inventory check for the chosen region, which enables or disables
        // the confirm button.
        getInventory(mAddress.getProvince(), mAddress.getCity(), mAddress.getArea());
    }

    private void initAddressRecyclerView() {
        // Runs once, when the address stub is first inflated, and fills the list with the same
        // mAddressInfos used for the default choice.
        mAddressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddressRecyclerView.setItemAnimator(new DefaultItemAnimator());
        AddressRecyclerViewAdapter addressAdapter = new AddressRecyclerViewAdapter(this);
        mAddressRecyclerView.setAdapter(addressAdapter);
        addressAdapter.refreshData(mAddressInfos);
        addressAdapter.setOnItemClickListener(new AddressRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, UserAddress userAddress) {
                // Tapping an address replaces mAddress, updates the label and default tag, and
                // rechecks stock for the new region. It then calls mDrawerView.start(), the same
                // call startDrawerView uses to show the drawer.
                mAddress = userAddress;
                mTvShippingAddress.setText(userAddress.getArea_name()+userAddress.getAddress());
                if (userAddress.getIs_default() == 1) {
                    mTvDefault.setVisibility(View.VISIBLE);
                } else {
                    mTvDefault.setVisibility(View.GONE);
                }
                getInventory(userAddress.getProvince(),userAddress.getCity(),userAddress.getArea());
                mDrawerView.start();
            }
        });
    }

    private void initFenqiRecyclerView() {
        mFenqiRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFenqiRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recycler_view_line));
        mFenqiRecyclerView.addItemDecoration(divider);
        final FenQiRecyclerViewAdapter adapter = new FenQiRecyclerViewAdapter(this);
        // The goods style and the true flag are handed to the adapter together with the plans; how
        // they change the rows is decided inside FenQiRecyclerViewAdapter.
        adapter.refreshData(mFenqiInfos,goodsDetail.getStyle(),true);
        mFenqiRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FenQiRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String money, int count,int rate_id) {
                // Stores the tapped plan's rate id and count for the order and the prompt. It
                // checks mCbWhiteBar directly; the other boxes were already cleared by the white
                // bar row tap that opened this list.
                rateId = rate_id;
                adapter.setSelectItem(position);
                mTvFenQiInfo.setText(money + " * " + count + "期");
                countNumber = count;
                mCbWhiteBar.setChecked(true);
                mDrawerView.start();
            }
        });
    }

    @OnClick({R.id.ll_order_address, R.id.rl_balance, R.id.rl_white_bar, R.id.tv_confirm_order, R.id.btnBack, R.id.rl_alipay, R.id.rl_wechat, R.id.ll_protocol})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_protocol:
                // Tapping the agreement row toggles the protocol box, which checkPayWay requires
                // before any payment path.
                if (mCbProtocol.isChecked()) {
                    mCbProtocol.setChecked(false);
                } else {
                    mCbProtocol.setChecked(true);
                }
                break;
            case R.id.tv_confirm_order:
                checkPayWay();
                break;
            case R.id.ll_order_address:
                startDrawerView(0);
                break;
            case R.id.rl_balance:
                // Both rows check their own box through the radio group. setTextColor highlights
                // its first two views and grays the last two, so each row grays out the other
                // method's texts.
                setCheckBoxChecked(mCbBalance);
                setTextColor(mTvBalance, mTvAvailableBalance, mTvFenQiInfo, mTvAvailableLimit);
                break;
            case R.id.rl_white_bar:
                setCheckBoxChecked(mCbWhiteBar);
                setTextColor(mTvFenQiInfo, mTvAvailableLimit, mTvBalance, mTvAvailableBalance);
                // The white bar row also opens the instalment list (panel 1) in the drawer.
                startDrawerView(1);
                break;
            case R.id.rl_alipay:
                setCheckBoxChecked(mCbAlipay);
                break;
            case R.id.rl_wechat:
                setCheckBoxChecked(mCbWechat);
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void checkPayWay() {
        // Checks run in order: some method chosen, agreement ticked, then the chosen method.
        // Because of the else-if chain only the first checked box among balance, white bar,
        // mCbAlipay and mCbWechat is acted on.
        if (!mCbBalance.isChecked() && !mCbWhiteBar.isChecked() && !(mCbAlipay.isChecked()) && !(mCbWechat.isChecked())) {
            UIHelper.shoToastMessage("请选择支付方式");
        } else {
            if (!mCbProtocol.isChecked()) {
                UIHelper.shoToastMessage("请勾选购物协议");
            } else {
                if (mCbBalance.isChecked()) {//余额支付
                    // Balance path only shows a toast either way, e.g. a balance of 50.0 against a
                    // total of 109.0 reports too little; no order request is sent from this
                    // branch.
                    if (balance < totalPrice) {
                        UIHelper.shoToastMessage("额度不足，请前往提额！");
                    } else {//余额支付
                        UIHelper.shoToastMessage("暂时不支持余额支付");
                    }
                } else if (mCbWhiteBar.isChecked()) {//白条支付
                    // Any unpaid amount above 0 blocks instalments. Otherwise usableLimit must
                    // cover the total, e.g. 200.0 against 109.0 passes to showPromptDialog, while
                    // 100.0 against 109.0 shows the low-limit toast.
                    if (mLimitInfo.getAmount_nouse() > 0) {
                        UIHelper.shoToastMessage("您有未结清的账单，在未结清之前不可分期购买商品！");
                    } else {
                        if (usableLimit < totalPrice) {
                            UIHelper.shoToastMessage("您的额度不足，请前往提额！");
                        } else {
                            showPromptDialog();
                        }
                    }
                } else if (mCbAlipay.isChecked()) {//支付宝
                    // Both remaining methods open showDialog with a label only; neither path sends
                    // an order request.
                    showDialog("支付宝");
                } else if (mCbWechat.isChecked()) {//微信
                    showDialog("微信");
                }
            }
        }
    }

    private void showDialog(final String type) {
        // Builds a yes/no dialog from a custom layout whose text names the chosen method; confirm
        // dismisses it and shows a toast, cancel only dismisses it, and tapping outside is
        // disabled.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sign_protocol, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_sign_info);
        tvContent.setText("您选择了" + type + "支付购买此商品,在支付之前，请确认已安装" + type + "，是否确认购买?");
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                UIHelper.shoToastMessage("系统检测到您未安装" + type);
            }
        });
        mDialog = new CommonDialog(this, R.style.commonDialog, view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void setCheckBoxChecked(CheckBox checkBox) {
        // Radio-group behaviour: checks the given box and unchecks every other box in mCbList; a
        // box outside the list is never checked here, so passing one clears the whole group.
        for (int i = 0; i < mCbList.size(); i++) {
            if (mCbList.get(i) == checkBox) {
                mCbList.get(i).setChecked(true);
            } else {
                mCbList.get(i).setChecked(false);
            }
        }
    }

    private void showPromptDialog() {
        // The message includes countNumber, the count of the plan currently selected; confirm
        // dismisses the dialog and calls confirmOrder, cancel only dismisses it.
        InfoDialog dialog = new InfoDialog(this, "提示", "您选择了分期" + countNumber + "期购买此商品，在未还清之前，不可购买新的商品，是否确认购买?");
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
                confirmOrder();
            }
        });
        dialog.show();
    }

    private void setTextColor(TextView textView1, TextView textView2, TextView textView3, TextView textView4) {
        // First view black, second dark gray, third and fourth gray, so argument order decides
        // which payment row looks active.
        textView1.setTextColor(ContextCompat.getColor(this, R.color.black_color));
        textView2.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        textView3.setTextColor(ContextCompat.getColor(this, R.color.gray_color));
        textView4.setTextColor(ContextCompat.getColor(this, R.color.gray_color));
    }

    private void confirmOrder() {
        // Opens a loading dialog, then posts the goods id, the selected rateId and mAddress's id;
        // the request runs on the io scheduler and the result is handled on the main thread.
        DialogUtil.showDialog(this,"");
        ApiManage.getInstence().getApiService()
                .confirmOrder(Params.normalHeadParams(), Params.confirmOrderParams(goodsDetail.getGoods_id(), rateId, mAddress.getAddress_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        // The dialog is closed before the response code is read, so every branch
                        // below runs without it.
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result.getCode() == 0) {
                            // Response data is decrypted with two keys derived from the stored
                            // token by KeyUtil, then parsed as JSON; any exception from decrypting
                            // or parsing is printed and the screen stays as it is.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                OrderResult orderResult = GsonUtil.jsonToBean(data, OrderResult.class);
                                // If the order result carries a signing URL it is opened directly;
                                // otherwise contractsign is called with the order id to fetch one.
                                if(orderResult != null && !TextUtils.isEmpty(orderResult.getUrl())) {
                                    Intent intent = new Intent(ConfirmOrderNewActivity.this, ProtocolWebActivity.class);
                                    intent.putExtra("url",orderResult.getUrl());
                                    intent.putExtra("title","签署购物协议");
                                    intent.putExtra("type",101);
                                    // Request code 1001 is used for the signing page on both
                                    // paths, here and in contractsign.
                                    startActivityForResult(intent,1001);
                                } else{
                                    contractsign(orderResult.getOrder_id());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            // Code 2 requests a new token and, once it arrives, reruns
                            // confirmOrder, which opens the loading dialog again.
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    confirmOrder();
                                }
                            });
                            token.requestToken();
                        } else if (result.getCode() == 6) {
                            // Code 6 sends the user to the login screen; any other nonzero code
                            // shows the server message.
                            UIHelper.startLoginActivity(ConfirmOrderNewActivity.this);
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
     * Fetches the signing URL for an order that came back without one, then opens
     * ProtocolWebActivity with the same title, type 101 and request code 1001; no loading dialog
     * is used here, and code 2 retries with the same order id.
     */
    private void contractsign(final int orderId) {
        ApiManage.getInstence().getApiService()
                .contractsign(Params.normalHeadParams(), Params.contractsignParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(ConfirmOrderNewActivity.this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = result.getCode();
                        if (code == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                ProtocolUrl protocolUrl = GsonUtil.jsonToBean(data, ProtocolUrl.class);
                                Intent intent = new Intent(ConfirmOrderNewActivity.this, ProtocolWebActivity.class);
                                intent.putExtra("url",protocolUrl.getUrl());
                                intent.putExtra("title","签署购物协议");
                                intent.putExtra("type",101);
                                startActivityForResult(intent,1001);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    contractsign(orderId);
                                }
                            });
                            token.requestToken();
                        } else if (result.getCode() == 6) {
                            UIHelper.startLoginActivity(ConfirmOrderNewActivity.this);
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

    private void getBalance() {
        // First link of the chain started by init, with the loading dialog already open. On code 0
        // it stores use_money in balance and calls getUserInfo even if the account data was null,
        // leaving the dialog open for later steps.
        ApiManage.getInstence().getApiService()
                .getBalance(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,true) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                AccountInfo accountInfo = GsonUtil.jsonToBean(data, AccountInfo.class);
                                if (accountInfo != null) {
                                    balance = accountInfo.getUse_money();
                                    mTvBalance.setText("¥" + String.valueOf(balance));
                                }
                                getUserInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getBalance();
                                }
                            });
                            token.requestToken();
                        } else if (result.getCode() == 6) {
                            // Codes 6 and other failures, and transport errors, close the dialog
                            // here because the chain stops at this step.
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(ConfirmOrderNewActivity.this);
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

    private void getUserInfo() {
        // Second link of the chain: shows the real name and phone, then calls getLimit; failures
        // close the dialog and end the chain, and code 2 retries this step only.
        ApiManage.getInstence().getApiService()
                .getUserInfo(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,true) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                UserInfo info = GsonUtil.jsonToBean(data, UserInfo.class);
                                if (info != null) {
                                    mTvUserInfo.setText(info.getRealname() + "  " + info.getPhone());
                                }
                                getLimit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getUserInfo();
                                }
                            });
                            token.requestToken();
                        } else if (result.getCode() == 6) {
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(ConfirmOrderNewActivity.this);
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

    private void getLimit() {
        // Last link of the chain. It closes the loading dialog at the start of _onNext, so every
        // response code and the error path end with the dialog closed.
        ApiManage.getInstence().getApiService()
                .getLimit(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,true) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                // Fills mLimitInfo and usableLimit, which checkPayWay needs on the
                                // white bar path; e.g. amount_use 200.0 shows "可用额度¥200.0".
                                mLimitInfo = GsonUtil.jsonToBean(data, LimitInfo.class);
                                if (mLimitInfo != null) {
                                    usableLimit = mLimitInfo.getAmount_use();
                                    mTvAvailableLimit.setText("可用额度¥" + String.valueOf(usableLimit));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getLimit();
                                }
                            });
                            token.requestToken();
                        } else if (result.getCode() == 6) {
                            UIHelper.startLoginActivity(ConfirmOrderNewActivity.this);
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

    private void getInventory(int provinceId, int city_id, int county_id) {
        // Checks whether the goods sells in the given province, city and county. Unlike the other
        // requests it uses afterTokenHeadParams, and it runs outside the balance chain, without
        // the loading dialog and without token retry.
        ApiManage.getInstence().getApiService()
                .getInventory(Params.afterTokenHeadParams(), Params.inventoryParams(goodsDetail.getGoods_id(), provinceId, city_id,county_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,true) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                InventoryInfo info = GsonUtil.jsonToBean(data,InventoryInfo.class);
                                // Sell status "on" hides the prompt and makes the confirm button
                                // clickable with its normal background. Any other status, or no
                                // parsed info, shows the prompt and disables the button with a
                                // gray background.
                                if (info != null && info.getSell_status().equals("on")) {
                                    mTvPrompt.setVisibility(View.GONE);
                                    mTvConfirmOrder.setBackground(ContextCompat.getDrawable(ConfirmOrderNewActivity.this, R.drawable.sl_tv_common));
                                    mTvConfirmOrder.setClickable(true);
                                } else {
                                    mTvPrompt.setVisibility(View.VISIBLE);
                                    mTvConfirmOrder.setClickable(false);
                                    mTvConfirmOrder.setBackgroundResource(R.drawable.bg_tv_gray_solid);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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

    private void startDrawerView(int i) {
        // Shows the drawer, then makes panel i visible, inflating it on first use.
        mDrawerView.start();
        showViewStub(i);
    }

    /**
     * @param i 0 地址显示   1 分期列表显示
     */
    private void showViewStub(int i) {
        // Hides every panel that is already inflated and visible; slots still holding a ViewStub
        // are skipped because a stub has nothing to hide yet.
        for (View v : vbList) {
            // Comparing class names is how the code tells an uninflated stub slot from an inflated
            // view.
            if (v.getVisibility() == View.GONE || v.getClass().getName().equals(ViewStub.class.getName())) {
                continue;
            }
            v.setVisibility(View.GONE);
        }
        View v = vbList.get(i);
        // A ViewStub can be inflated only once, so the inflated view is written back into vbList
        // and initViewStub wires it a single time; later calls find the real view and skip this
        // block.
        if (v.getClass().getName().equals(ViewStub.class.getName())) {
            View contentView = ((ViewStub) v).inflate();
            vbList.set(i, contentView);
            initViewStub(i);
        }
        v.setVisibility(View.VISIBLE);
    }

    private void initViewStub(int i) {
        // Panel 0 gets the address list and a button that opens AddAddressActivity. Panel 1 gets
        // the instalment list. Each is looked up in the inflated view stored in vbList.
        switch (i) {
            case 0:
                View addressView = vbList.get(0);
                mAddressRecyclerView = (RecyclerView) addressView.findViewById(R.id.recycler_view_address);
                addressView.findViewById(R.id.tv_select_other_address).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ConfirmOrderNewActivity.this, AddAddressActivity.class));
                    }
                });
                initAddressRecyclerView();
                break;
            case 1:
                View fenQiView = vbList.get(1);
                mFenqiRecyclerView = (RecyclerView) fenQiView.findViewById(R.id.recycler_view_fen_qi);
                initFenqiRecyclerView();
                break;
            default:
                break;
        }
    }

    private void initPasswordView(View view) {
        // Wires a six-cell password display and a ten-key digit pad found inside the given view;
        // digit keys fill cells through getPass, and filling the sixth cell completes input.
        tvList = new TextView[6];
        // GET THE PASSWORD LIST
        TextView tv_psw1 = (TextView) view.findViewById(R.id.tv_psw1);
        tvList[0] = tv_psw1;
        TextView tv_psw2 = (TextView) view.findViewById(R.id.tv_psw2);
        tvList[1] = tv_psw2;
        TextView tv_psw3 = (TextView) view.findViewById(R.id.tv_psw3);
        tvList[2] = tv_psw3;
        TextView tv_psw4 = (TextView) view.findViewById(R.id.tv_psw4);
        tvList[3] = tv_psw4;
        TextView tv_psw5 = (TextView) view.findViewById(R.id.tv_psw5);
        tvList[4] = tv_psw5;
        TextView tv_psw6 = (TextView) view.findViewById(R.id.tv_psw6);
        tvList[5] = tv_psw6;
        // GET THE NUMBER KEYBOARD
        digitViews = new TextView[10];
        TextView tv_0 = (TextView) view.findViewById(R.id.tv_0);
        digitViews[0] = tv_0;
        TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
        digitViews[1] = tv_1;
        TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
        digitViews[2] = tv_2;
        TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
        digitViews[3] = tv_3;
        TextView tv_4 = (TextView) view.findViewById(R.id.tv_4);
        digitViews[4] = tv_4;
        TextView tv_5 = (TextView) view.findViewById(R.id.tv_5);
        digitViews[5] = tv_5;
        TextView tv_6 = (TextView) view.findViewById(R.id.tv_6);
        digitViews[6] = tv_6;
        TextView tv_7 = (TextView) view.findViewById(R.id.tv_7);
        digitViews[7] = tv_7;
        TextView tv_8 = (TextView) view.findViewById(R.id.tv_8);
        digitViews[8] = tv_8;
        TextView tv_9 = (TextView) view.findViewById(R.id.tv_9);
        digitViews[9] = tv_9;
        // 删除
        iv_del = (ImageView) view.findViewById(R.id.tv_delete);

        // SET THE LISTENER OF ALL THE BUTTONS
        for (int i = 0; i < digitViews.length; i++) {
            // Every digit key shares one listener that forwards to onPasswordClick, which maps the
            // key id to its digit.
            digitViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    onPasswordClick(v1);
                }
            });
        }
        // SET THE DELETE BUTTON
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete clears the cell at currentIndex and then moves the index back one cell.
                if (currentIndex - 1 >= -1) {
                    tvList[currentIndex--].setText("");
                }
            }
        });

        // Watches only the last cell. When it receives one character, the six cells are joined in
        // order, e.g. taps 1 to 6 give "123456", and passed to inputFinish; clearing that cell
        // leaves length 0 and does not fire.
        tvList[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    strPassword = "";
                    for (int i = 0; i < 6; i++) {
                        strPassword += tvList[i].getText().toString().trim();
                    }
                    inputFinish(strPassword);
                }
            }
        });
    }

    private void onPasswordClick(View v) {
        // Maps each key id to its digit string; ids other than the ten digit keys do nothing.
        switch (v.getId()) {
            case R.id.tv_1:
                getPass("1");
                break;
            case R.id.tv_2:
                getPass("2");
                break;
            case R.id.tv_3:
                getPass("3");
                break;
            case R.id.tv_4:
                getPass("4");
                break;
            case R.id.tv_5:
                getPass("5");
                break;
            case R.id.tv_6:
                getPass("6");
                break;
            case R.id.tv_7:
                getPass("7");
                break;
            case R.id.tv_8:
                getPass("8");
                break;
            case R.id.tv_9:
                getPass("9");
                break;
            case R.id.tv_0:
                getPass("0");
                break;
            default:
                break;
        }
    }

    private void getPass(String s) {
        // Writes only while currentIndex is between -1 and 4, so at most six digits are stored.
        // E.g. -1 becomes 0 and fills cell 0; at 5 further taps are ignored.
        if (currentIndex >= -1 && currentIndex < 5) {
            tvList[++currentIndex].setText(s);
        }
    }

    private void inputFinish(String strPassword) {
        // Shows the entered string in a toast, then opens OrderResultActivity with payResult "1".
        Toast.makeText(ConfirmOrderNewActivity.this, strPassword, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(ConfirmOrderNewActivity.this, OrderResultActivity.class);
        intent.putExtra("payResult", "1");
        startActivity(intent);
    }

    /**
     * Left empty; this screen creates no presenter.
     */
    @Override
    public void initPresenter() {

    }

}
