/*
 * Shows one product's detail page. It loads goods info for the goods_id intent extra, decrypts it
 * with a token-derived key, and fills an inflated header (image banner, name, price, buyback
 * price) plus a list of detail images. The installment plans are parsed as well, with the first
 * one preselected. When a user who passes UIHelper.checkLogin taps buy, the plan list, name,
 * image, prices, goods id, rate id and prompt are passed as extras to ConfirmOrderActivity. The
 * banner turns automatically between onResume and onPause. An expired token triggers a refresh and
 * a reload; other failures reveal the no-data layout.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.BuyGoodEntity;
import com.jw.wushiguang.entity.InstallmentPaymentEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.BuyGoodAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.ui.contract.BuyGoodContract;
import com.jw.wushiguang.ui.model.BuyGoodModel;
import com.jw.wushiguang.ui.presenter.BuyGoodPresenter;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Although initPresenter connects the presenter with this view and the model, the goods request in
 * loadData is made directly through ApiManage.
 */
public class BuyGoodActivity extends BaseActivity<BuyGoodPresenter,BuyGoodModel> implements BuyGoodContract.View {

    @BindView(R.id.ll_noData)
    LinearLayout ll_noData;
    @BindView(R.id.noScrollListView)
    ListView noScrollListView;
    /**
     * The banner lives in the list header inflated in init, so it is looked up with findViewById
     * on that header rather than bound by ButterKnife.
     */
    private ConvenientBanner convenientBanner;
    private List<BuyGoodEntity> list_buyGood;
    private List<String> networkImages;
    private BuyGoodAdapter buyGoodAdapter;
    @BindView(R.id.info_ding)
    ImageView info_ding;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    private String goods_id;
/**
 * These three header views are found the same way as the banner, and they are filled only after a
 * successful load.
 */
private  TextView goods_name;
    private TextView goods_price;
    private  TextView back_price;
    @BindView(R.id.tv_immediatelyBuy)
    TextView tv_immediatelyBuy;
    @BindView(R.id.layLoading)
    LinearLayout layLoading;
    /**
     * Holds null until a successful load replaces it with an ArrayList. Before then, the buy
     * button passes a null extra for it.
     */
    private List<InstallmentPaymentEntity> installmentPaymentEntity;
/**
 * These fields cache the loaded name, image and prices so the buy button can forward them as
 * extras.
 */
private    String goods_name_get;
    private    String goods_img_get;
    private    String goods_price_get;
    private    String back_price_get;
    /**
     * Both rate_id and prompt come from the first installment plan in the response. If the plan
     * list is empty, they keep whatever value they already had.
     */
    private  String  rate_id;//分期id
    private   String  prompt;
    @Override
    protected int getLayout() {
        return R.layout.activity_buygood;
    }

    @Override
    protected void init() {
        UIHelper.starAnimForImageView(info_ding);
        mTvtitle.setText("商品详情");
        View content= View.inflate(this,R.layout.listview_header,null);
        // The header is added before setAdapter is called, an order ListView requires on older
        // platform versions.
        noScrollListView.addHeaderView(content);
        convenientBanner =(ConvenientBanner)content.findViewById(R.id.convenientBanner);
        goods_name = (TextView)content.findViewById(R.id.goods_name);
        goods_price=(TextView)content.findViewById(R.id.goods_price);
        back_price=(TextView)content.findViewById(R.id.back_price);
        goods_id = getIntent().getStringExtra("goods_id");
        // When the goods_id extra is missing or empty, no request is made and the page keeps its
        // initial views.
        if(goods_id!=null&&!goods_id.isEmpty()) {
            loadData(goods_id);
        }
        // The adapter is created after loadData has started. The response is observed on the main
        // thread, whose queue is not served until init returns, so the callback finds the adapter
        // already set.
        buyGoodAdapter = new BuyGoodAdapter(this, null);
        noScrollListView.setAdapter(buyGoodAdapter);

    }

    @Override
    public void initPresenter() {
       mPresenter.setVM(this,mModel);
    }

    @OnClick({R.id.btnBack,R.id.tv_immediatelyBuy})
    void onClick(View view){
        switch (view.getId()){
            case R.id.tv_immediatelyBuy:   //立即购买按钮
                if(UIHelper.checkLogin(this)) {
                    Intent intent = new Intent();
                    intent.setClass(this, ConfirmOrderActivity.class);
                    // The cast works because loadData always stores an ArrayList, which is
                    // Serializable.
                    intent.putExtra("installmentPaymentEntity", (Serializable) installmentPaymentEntity);
                    intent.putExtra("goods_name_get", goods_name_get);
                    intent.putExtra("goods_img_get", goods_img_get);
                    intent.putExtra("goods_price_get", goods_price_get);
                    intent.putExtra("back_price_get", back_price_get);
                    intent.putExtra("goods_id",goods_id);
                    intent.putExtra("rate_id",rate_id);
                    intent.putExtra("prompt",prompt);
                    startActivity(intent);
                }
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }
    /**
     * Requests goods info with the after-token header params and the goods id. The work runs on
     * the io scheduler, and the result is delivered on the main thread.
     */
    private   void loadData(String  id){

        ApiManage.getInstence().getApiService().getGoodsInfo(
                Params.afterTokenHeadParams(),Params.goodsinfoParams(id)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxSubscriber<String>(this, false) {


                    @Override
                    protected void _onNext(String data) {
                        // Logs the raw response string before it is parsed.
                        Logger.d("jiemi999"+data);
                        ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // The key pair is derived from the token stored at the moment the
                            // response arrives. Its parts are used as the first and third
                            // arguments to decrypt.
                            final String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String info= EncryptDecrypt.decrypt(key[0],responseResult.getData(),key[1]);

                                JSONObject json=new JSONObject(info);
                                goods_name_get= json.getString("goods_name");
                                goods_price_get= json.getString("goods_price");
                                back_price_get= json.getString("back_price");
                                goods_img_get=json.getString("goods_img");
                                goods_name.setText(goods_name_get);
                                goods_price.setText(goods_price_get);
                                // The label wraps the raw value. For example, back_price "1200"
                                // displays as 三方回购价:1200元.
                                back_price.setText("三方回购价:"+back_price_get+"元");
                                // An audit pattern of "2" hides the buyback price. The channel
                                // checks below can hide it as well, and nothing here makes it
                                // visible again.
                                if(( PreferencesManager.getInstance(BuyGoodActivity.this).getAuditPattern()).equals("2")) {

                                    back_price.setVisibility(View.GONE);
                                }
                                // For each of the five channel codes checked below, the buyback
                                // price is hidden when the value stored by the matching
                                // PreferencesManager getter equals the current version code. For
                                // example, channel "04" with a stored value equal to the version
                                // code hides the price.
                                String channelName = UIHelper.getChannelName(BuyGoodActivity.this);
                                String appversion = UIHelper.getVersionCode(BuyGoodActivity.this);
                                if(channelName.equals("02") && PreferencesManager.getInstance(BuyGoodActivity.this).getTencent().equals(appversion)){
                                    back_price.setVisibility(View.GONE);
                                }
                                if(channelName.equals("04") && PreferencesManager.getInstance(BuyGoodActivity.this).getXiaomi().equals(appversion)){
                                    back_price.setVisibility(View.GONE);
                                }
                                if(channelName.equals("06") && PreferencesManager.getInstance(BuyGoodActivity.this).getOppo().equals(appversion)){
                                    back_price.setVisibility(View.GONE);
                                }
                                if(channelName.equals("07") && PreferencesManager.getInstance(BuyGoodActivity.this).getHuawei().equals(appversion)){
                                    back_price.setVisibility(View.GONE);
                                }
                                if(channelName.equals("11") && PreferencesManager.getInstance(BuyGoodActivity.this).getBaidu().equals(appversion)){
                                    back_price.setVisibility(View.GONE);
                                }


                                // The plan list arrives as a JSON string nested under "list". Each
                                // entry's repay text is stored as the plan info, and only the
                                // entry at index 0 is marked checked.
                                JSONArray  list=new JSONArray(json.getString("list"));
                                installmentPaymentEntity=new ArrayList<>();
                                for(int i=0;i<list.length();i++){
                                    JSONObject  json_data=(JSONObject)list.opt(i);
                                    InstallmentPaymentEntity installmentpaymentEntity =new InstallmentPaymentEntity();
                                    installmentpaymentEntity.setRate_id(json_data.getString("rate_id"));
                                    installmentpaymentEntity.setTitle(json_data.getString("title"));
                                    installmentpaymentEntity.setInfo(json_data.getString("repay"));

                                    if(i==0){
                                        installmentpaymentEntity.setChecked(true);
                                        rate_id=json_data.getString("rate_id");
                                      prompt=   json_data.getString("title");
                                    }
                                    installmentPaymentEntity.add(installmentpaymentEntity);
                                }


                                // Each img_key in image_main becomes one banner page URL.
                                JSONArray  image_main=new JSONArray(json.getString("image_main"));
                                networkImages=new ArrayList<>();
                                for(int i=0;i<image_main.length();i++){
                                    JSONObject  json_data=(JSONObject)image_main.opt(i);
                                    networkImages.add(json_data.getString("img_key"));
                                }

                                // Each ImageViewHolder builds its own ImageView for a banner page.
                                // The two indicator drawables mark unselected and selected pages
                                // and are centred horizontally.
                                convenientBanner.setPages(new CBViewHolderCreator<ImageViewHolder>() {
                                    @Override
                                    public ImageViewHolder createHolder() {
                                        return new ImageViewHolder();
                                    }
                                }, networkImages)
                                        .setPageIndicator(new int[]{R.mipmap.product_circle, R.mipmap.product_circle_sel})
                                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                                convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // A banner tap only toasts the zero-based index of the
                                        // page.
                                        UIHelper.shoToastMessage("" + position);
                                    }
                                });

                                // The detail images from image_details replace the adapter's
                                // contents, and then the list is told to redraw.
                                JSONArray  image_desc=new JSONArray(json.getString("image_details"));
                                list_buyGood = new ArrayList<>();
                                for(int i=0;i<image_desc.length();i++){
                                    JSONObject  json_data=(JSONObject)image_desc.opt(i);
                                    BuyGoodEntity buygoodEntity = new BuyGoodEntity();
                                    buygoodEntity.setImgUrl(json_data.getString("img_key"));
                                    list_buyGood.add(buygoodEntity);
                                }

                                buyGoodAdapter.Clear();
                                buyGoodAdapter.addList(list_buyGood);
                                buyGoodAdapter.notifyDataSetChanged();
                                Logger.d("jiemi888"+info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ll_noData.setVisibility(View.VISIBLE);
                                layLoading.setVisibility(View.GONE);
                                return;
                            }
                            // These two lines run only when the whole try block finished without
                            // an exception.
                            ll_noData.setVisibility(View.GONE);
                            layLoading.setVisibility(View.GONE);
                         }
                        else if(code==2){
                            Logger.d("token 过期---");
                            // After a new token arrives, the listener reloads using the goods_id
                            // field captured in init.
                            TokenManager token=new TokenManager();
                            token.setOnPushDataListener(new  TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    loadData(goods_id);
                                    Logger.d("*******token 过期重新加载********");
                                }
                            });
                            token.requestToken();
                        }else{
                            // Any other code is treated as no data, and the server message is
                            // shown.
                            ll_noData.setVisibility(View.VISIBLE);
                            layLoading.setVisibility(View.GONE);
                            Logger.d("其他---");
                            UIHelper.shoToastMessage(responseResult.getMsg());

                        }
                    }
                    @Override
                    protected void _onError(String message) {
                        ll_noData.setVisibility(View.VISIBLE);
                        layLoading.setVisibility(View.GONE);
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
    @Override
    public void returnGoodInfoData(Map<String, String> map, int code) {
        if(code==0){
            Logger.d("hhh"+map.toString());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Turns the banner every 2000 ms while the screen is in the foreground. onPause stops the
        // turning so it does not keep running in the background.
        convenientBanner.startTurning(2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
    }
    /**
     * The holder is an inner class so that it can pass BuyGoodActivity.this to Picasso. UpdateUI
     * loads each page's URL into the view made by createView, using the same img_load image both
     * while loading and on error.
     */
    public class ImageViewHolder implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Picasso.with(BuyGoodActivity.this).load(data).placeholder(R.mipmap.img_load).error(R.mipmap.img_load).into(imageView);
        }
    }
}
