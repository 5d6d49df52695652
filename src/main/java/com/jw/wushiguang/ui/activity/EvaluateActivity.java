/*
 * Shows an online valuation for one goods item. init reads goodsId and orderId from the launching
 * intent, where 0 is the default for each. It then sets up a vertical RecyclerView for the item's
 * images and calls getGoodsDetail. The reply is decrypted with keys derived from the stored token
 * and fills the goods name, two price views and the image list. The confirm button forwards
 * orderId to ConfirmBuyBackOrderActivity; the detail request uses only goodsId.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.GoodsDetail;
import com.jw.wushiguang.entity.GoodsImage;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.ProductDetailRecyclerViewAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在线估价页面
 */
public class EvaluateActivity extends BaseActivity{
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.tv_evaluate_price)
    TextView mTvEvaluatePrice;
    @BindView(R.id.tv_order_price)
    TextView mTvOrderPrice;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Item whose detail is requested; 0 if the intent has no "goodsId".
     */
    private int goodsId;
    /**
     * Only passed on to ConfirmBuyBackOrderActivity, never sent in this screen's request.
     */
    private int orderId;
    /**
     * Filled with the item's image list when the detail arrives.
     */
    private ProductDetailRecyclerViewAdapter mAdapter;


    @Override
    protected int getLayout() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void init() {
        mTvTitle.setText("在线估价");
        goodsId = getIntent().getIntExtra("goodsId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        // The adapter is set before the request so that it exists when the response tries to
        // refresh it.
        initRecyclerView();
        // This loading dialog is closed in either handler of getGoodsDetail.
        DialogUtil.showDialog(this, "");
        getGoodsDetail();
    }

    @Override
    public void initPresenter() {

    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ProductDetailRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick({R.id.btnBack, R.id.tv_confirm_recycle})
    void onClick(View view){
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_confirm_recycle:
                // Works whether or not the detail has loaded, because orderId comes from the
                // intent.
                Intent intent = new Intent(this, ConfirmBuyBackOrderActivity.class);
                intent.putExtra("orderId", orderId);
                this.startActivity(intent);
                break;
        }
    }

    private void getGoodsDetail(){
        // Sends the afterTokenHeadParams header set with a body built from goodsId.
        ApiManage.getInstence().getApiService().getGoodsInfo(Params.afterTokenHeadParams(), Params.goodsDetailParams(goodsId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String o) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(o, ResponseResult.class);
                        // Code 0 decrypts the payload, code 2 retries after a token request, code
                        // 6 opens login, and any other code toasts the server's message.
                        if (result.getCode() == 0){
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                GoodsDetail goodsDetail = GsonUtil.jsonToBean(data, GoodsDetail.class);
                                List<GoodsImage> images = goodsDetail.getImage_details();
                                // A null or empty image list leaves the adapter's current contents
                                // in place.
                                if (images!=null && images.size()>0){
                                    mAdapter.refreshData(images);
                                }
                                // The same back_price fills both price views, and the order price
                                // gets a "¥ " prefix.
                                mTvEvaluatePrice.setText(String.valueOf(goodsDetail.getBack_price()));
                                mTvOrderPrice.setText("¥ "+String.valueOf(goodsDetail.getBack_price()));
                                mTvGoodsName.setText(goodsDetail.getGoods_name());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if (result.getCode() == 2){
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // Reruns the detail request once TokenManager reports back,
                                    // without showing the loading dialog again.
                                    getGoodsDetail();
                                }
                            });
                            token.requestToken();
                        }else if (result.getCode() == 6){
                            // Code 6 opens the login screen and leaves this one in place.
                            UIHelper.startLoginActivity(EvaluateActivity.this);
                        }else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // On a transport error the dialog is closed and the message is toasted.
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
}
