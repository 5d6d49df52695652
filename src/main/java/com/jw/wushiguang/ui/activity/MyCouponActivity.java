/*
 * Lists the user's orders in a pull-to-refresh XListView, loading them when the screen opens and
 * again on each pull. orderlist fetches the data off the main thread, decrypts it with keys
 * derived from the stored token, and maps each JSON object into a MyOrderEntity. It then replaces
 * the adapter's contents with the new entities. The response code decides between showing the list
 * or a no-data layout, renewing the token and retrying, opening login, or toasting the server
 * message. The layLoading spinner is hidden on every outcome except the token retry, which leaves
 * it up for the repeated call.
 */
package com.jw.wushiguang.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.MyOrderEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.tool.UtilHelper;
import com.jw.wushiguang.ui.adapter.MyOrderAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.xlistview.XListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCouponActivity extends BaseActivity implements XListView.IXListViewListener {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.xListView)
    XListView xListView;
    @BindView(R.id.layLoading)
    LinearLayout layLoading;
    @BindView(R.id.info_ding)
    ImageView info_ding;
    @BindView(R.id.ll_noData)
    LinearLayout ll_noData;
    private MyOrderAdapter adapter;
    /**
     * Rebuilt from scratch on each successful load, so it holds only the latest response.
     */
    private List<MyOrderEntity>list_myOrder;
    /**
     * Created along with the activity on the main thread, so the runnable posted by onRefresh runs
     * on that thread too.
     */
    private Handler mHandler= new Handler();

    @Override
    protected int getLayout() {
        return R.layout.activity_my_couponr;
    }

    @Override
    protected void init() {
        // Only pull-to-refresh is enabled and onLoadMore is empty, so each load fetches and
        // replaces the whole list. Setting the refresh time here gives the header a value before
        // the first pull.
        UIHelper.starAnimForImageView(info_ding);
        mTvtitle.setText("我的购物券");
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setAutoLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(UtilHelper.getTime());
        // The adapter starts with a null list; the first successful orderlist fills it through
        // addList.
        adapter= new MyOrderAdapter(this,null);
        xListView.setAdapter(adapter);
        orderlist();
    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.btnBack})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
               finish();
                break;
        }
    }

    private void orderlist() {
        ApiManage.getInstence().getApiService().orderlist(Params.normalHeadParams(),Params.emptyParams()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>(this,false) {
            @Override
            protected void _onNext(String result) {
                Logger. d("orderlist"+result);
                ResponseResult responseResult = GsonUtil.jsonToBean(result,ResponseResult.class);
                int code = responseResult.getCode();
                if (code==0){
                    // An empty data string means there are no orders, so the no-data layout is
                    // shown and nothing is decrypted.
                    if (responseResult.getData().equals("")){
                        ll_noData.setVisibility(View.VISIBLE);
                    }else{
                        ll_noData.setVisibility(View.GONE);
                        // The two key parts come from the saved token, so they change whenever the
                        // token is renewed.
                        String key[] = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                        try {
                            String decrypt = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                            Logger. d("orderlist222"+decrypt);
                            JSONArray jsonArray = new JSONArray(decrypt);
                            list_myOrder = new ArrayList<>();
                            // Each element must carry all ten keys read below as strings. A
                            // missing one throws before the adapter is touched, and the list then
                            // keeps its old rows and a parse-failure toast is shown.
                            for (int i =0;i<jsonArray.length();i++){
                                JSONObject json_data = (JSONObject)jsonArray.opt(i);
                                MyOrderEntity entity = new MyOrderEntity();
                                entity.setOrderTitle(json_data.getString("goods_name"));
                                entity.setOrderMoney(json_data.getString("loanmoney"));
                                entity.setOrderNum(json_data.getString("orderNo"));
                                entity.setOrderData(json_data.getString("buy_time"));
                                entity.setOrderStatus(json_data.getString("order_status"));
                                entity.setOrderPeriod(json_data.getString("time_limit"));
                                entity.setOrderUrl(json_data.getString("goods_img"));
                                entity.setOrder_id(json_data.getString("order_id"));
                                entity.setFeemoney(json_data.getString("feemoney"));
                                entity.setRepaymoney(json_data.getString("repaymoney"));
                                list_myOrder.add(entity);
                            }
                            // Clearing before addList makes every load a full replacement, so a
                            // refresh doesn't duplicate rows.
                            adapter.Clear();
                            adapter.addList(list_myOrder);
                            adapter.notifyDataSetChanged();
                            Logger. d("orderlist"+decrypt);
                        } catch (Exception e) {
                          e.printStackTrace();
                          UIHelper.shoToastMessage("数据解析失败");
                        }
                    }
                    layLoading.setVisibility(View.GONE);
                }else if ( code == 2) {
                    Logger. d("token 过期---");
                    TokenManager tokenManager = new TokenManager();
                    tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                        @Override
                        public void onPushDataEvent() {
                            orderlist();
                        }
                    });
                    tokenManager.requestToken();
                }else if (code==6){
                    layLoading.setVisibility(View.GONE);
                    UIHelper.startLoginActivity(MyCouponActivity.this);
                }else{
                    layLoading.setVisibility(View.GONE);
                    UIHelper.shoToastMessage(responseResult.getMsg());
                }
            }

            @Override
            protected void _onError(String msg) {
                layLoading.setVisibility(View.GONE);
                UIHelper.shoToastMessage(msg);
            }
        });
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                orderlist();
                onLoad();
            }
        },1000);
    }

    @Override
    public void onLoadMore() {

    }
    /**
     * Stops both the header and footer animations and stamps the header with the current time,
     * shown on the next pull.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(UtilHelper.getTime());
    }
}
