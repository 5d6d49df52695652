/*
 * Builds and runs the shop's home screen. It sets up a status-bar strip that fades in as the page
 * scrolls, a horizontal list and a vertical list of goods, and a banner carousel. It also asks the
 * presenter for system config and base data, and loads the home-page goods. The goods and version
 * responses are decrypted with a key derived from the stored token. A code 2 result gets a new
 * token and then repeats the same request. When the presenter reports config type 1, a version
 * check shows an update dialog. Confirming it downloads the APK on a worker thread, and the
 * installer opens only if the package name and signatures match this app. The shared state is
 * mImages, which is kept in the same order as mBanners, and downloadUrl, which the version check
 * sets before the download reads it.
 */
package com.jw.wushiguang.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.BannerEntity;
import com.jw.wushiguang.entity.HomePageData;
import com.jw.wushiguang.entity.HotSaleGoods;
import com.jw.wushiguang.entity.NewGoods;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.tool.UtilHelper;
import com.jw.wushiguang.ui.adapter.CategoryGoodsAdapter;
import com.jw.wushiguang.ui.adapter.HotSaleGoodsAdapter;
import com.jw.wushiguang.ui.adapter.NewGoodsAdapter;
import com.jw.wushiguang.ui.base.BaseActivity_NoBar;
import com.jw.wushiguang.ui.contract.GoodsContract;
import com.jw.wushiguang.ui.model.GoodsModel;
import com.jw.wushiguang.ui.presenter.GoodsPresenter;
import com.jw.wushiguang.utils.ColorUtil;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.utils.StatusBarUtil;
import com.jw.wushiguang.view.GradationScrollView;
import com.jw.wushiguang.view.InfoDialog;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页*/
public class HomePageActivity extends BaseActivity_NoBar<GoodsPresenter, GoodsModel>
        implements NewGoodsAdapter.OnItemClickListener, CategoryGoodsAdapter.OnItemClickListener, HotSaleGoodsAdapter.OnItemClickListener, GoodsContract.View {
    /**
     * Auto-turning carousel whose pages are the URLs in mImages; initBanner rebuilds its pages
     * after every successful goods load.
     */
    @BindView(R.id.banner)
    ConvenientBanner mBanner;
    @BindView(R.id.rv_new_goods)
    RecyclerView mRvNewGoods;
    @BindView(R.id.rv_hot_sale)
    RecyclerView mRvHotSale;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Strip behind the system status bar; initStatuBar sizes it to the status-bar height and
     * changes its background colour with the scroll offset.
     */
    @BindView(R.id.rel_scroll_hint)
    RelativeLayout mStatusBar;
    /**
     * Outer scroll view whose scroll offset drives the colour of mStatusBar.
     */
    @BindView(R.id.scroll_view)
    GradationScrollView mScrollView;
    @BindView(R.id.tv_goods_type)
    TextView mTvGoodsType;

    /**
     * Image keys copied from mBanners in the same order, so a banner click position indexes both
     * lists. The list is never null, and onResume treats an empty list as a reason to reload.
     */
    private List<String> mImages = new ArrayList<>();//banner
    private NewGoodsAdapter newGoodsAdapter;
    private HotSaleGoodsAdapter hotSaleAdapter;
    /**
     * Banner entries from the last successful load; null until then, and replaced on each load.
     */
    private List<BannerEntity> mBanners;

    @Override
    protected int getLayout() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void init() {
        // Views and adapters are set up before the requests go out, because the goods callback
        // writes straight into newGoodsAdapter and hotSaleAdapter.
        initStatuBar();
        initRecyclerView();

        //第一次安装
        checkFirst();

        getCodeinfoRequest();
        getProducts();

        //SmartRefreshLayout下拉刷新,上拉加载
        mSmartRefreshLayout.setEnableLoadmore(false);//启用或禁止加载更多(当为NoMoreData状态时不生效)
        // Colours for the pull-down refresh header.
        mSmartRefreshLayout.setPrimaryColorsId(R.color.light_yellow, R.color.white);
        // A pull-down refresh reloads only the goods, not the config or cached base data.
        // getProducts ends the refresh animation in its success and error paths.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新数据
                getProducts();
            }
        });

    }

    /**
     * Shows the notification prompt only while the first-install flag is set and notifications are
     * off for this app.
     */
    private void checkFirst(){
        if (PreferencesManager.getInstance(getApplicationContext()).isFirstInstall()) {
            // 检查通知是否可用
            NotificationManagerCompat manager = NotificationManagerCompat.from(App.getAppContext());
            boolean isOpened = manager.areNotificationsEnabled();
            if (!isOpened){
                dialog1=new InfoDialog(this, "提示", "检测到未开启通知权限，是否去开启?");
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog1.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermission();
                    }
                });
                dialog1.show();
            }
        }
        // Runs whether or not the prompt was shown or accepted, so the check happens at most once
        // per install.
        PreferencesManager.getInstance(getApplicationContext()).setFirstInstall(false);
    }

    //去开启推送功能
    protected void requestPermission(){
        // API 21 and up opens this app's notification settings screen, using the app_package and
        // app_uid extras. API 19 opens the app details screen instead. On any other level nothing
        // is started.
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        }else if (Build.VERSION.SDK_INT == 19) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back into view. An empty image list, from a failed load
        // or a response with no banners, triggers another goods request.
        if (mImages==null||mImages.size()==0){
            getProducts();
        }
    }

    private void initStatuBar() {
        // Makes the strip exactly as tall as the system status bar, so the content below starts
        // under it.
        mStatusBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(this);
        //设置标题栏透明
        mScrollView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView view, int x, int y, int oldx, int oldy) {
                // At or above the top of the page, the strip is fully transparent.
                if (y <= 0) {
                    mStatusBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    // Fade ratio over the first 500 px of scroll. For example, y = 250 gives f =
                    // 0.5, a colour halfway between transparent and transparent_gray. At y = 500
                    // or more, f is clamped to 1 and the strip uses the solid end colour.
                    float f = Math.abs(y) * 1.0f / 500;

                    if (f < 0) {
                        f = 0.0f;
                    }
                    if (f > 1) {
                        f = 1.0f;
                    }

                    // Keeps the view itself fully opaque, so the fade comes only from the blended
                    // background colour.
                    mStatusBar.setAlpha(1.0f);

                    if (f >= 1.0f) {
                        mStatusBar.setBackgroundColor(ContextCompat.getColor(HomePageActivity.this, R.color.transparent_gray));
                    } else {
                        mStatusBar.setBackgroundColor(ColorUtil.getNewColorByStartEndColor(HomePageActivity.this, f, R.color.transparent,  R.color.transparent_gray));
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        // New goods scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvNewGoods.setLayoutManager(linearLayoutManager);
        mRvNewGoods.setItemAnimator(new DefaultItemAnimator());
        newGoodsAdapter = new NewGoodsAdapter(this);
        newGoodsAdapter.setOnItemClickListener(this);
        mRvNewGoods.setAdapter(newGoodsAdapter);

        // Hot-sale goods form a vertical list with a 10-unit divider drawable between rows.
        mRvHotSale.setLayoutManager(new LinearLayoutManager(this));
        mRvHotSale.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recycler_view_line_10));
        mRvHotSale.addItemDecoration(divider);
        mRvHotSale.setHasFixedSize(true);
        // Hands scrolling to the outer GradationScrollView, so the whole page scrolls as one and
        // its listener still sees the offset.
        mRvHotSale.setNestedScrollingEnabled(false);   // 解决ScrollView嵌套RecyclerView卡顿问题
        hotSaleAdapter = new HotSaleGoodsAdapter(this);
        hotSaleAdapter.setOnItemClickListener(this);
        mRvHotSale.setAdapter(hotSaleAdapter);
    }


    //初始化Banner
    private void initBanner() {
        // Runs after each successful load and resets the pages from the current mImages, so a
        // refresh replaces the old banners.
        mBanner.setPages(new CBViewHolderCreator<ImageViewHolder>() {
            @Override
            public ImageViewHolder createHolder() {
                return new ImageViewHolder();
            }
        }, mImages)
                .setPageIndicator(new int[]{R.mipmap.product_circle, R.mipmap.product_circle_sel})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // Moves to the next page every 2000 ms.
        mBanner.startTurning(2000);
        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position indexes mBanners because mImages was built from it in the
                // same order. The banner's link must hold a decimal goods id, since
                // Integer.parseInt reads it.
                if(mBanners!=null&&mBanners.size()>0){
                    int goodsId=Integer.parseInt(mBanners.get(position).getLink());
                    //查看商品详情
                    Intent intent = new Intent(HomePageActivity.this, ProductDetailActivity.class);
                    intent.putExtra("goodsId", goodsId);
                    startActivity(intent);
                }
            }
        });
    }


    // 网络获取图片为uri地址的Holder
    public class ImageViewHolder implements Holder<String> {
        /**
         * Created once per carousel page by createView, then reused by UpdateUI.
         */
        private ImageView imageView;

        /*只负责初始化控件*/
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // Stretches each image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        /* @param context 上下文
         * @param position 数据位置
         * @param data 绑定数据*/

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Loads the page's URL with Glide, showing the loading placeholder until the image
            // arrives.
            Glide.with(HomePageActivity.this).load(data)
                    .placeholder(R.mipmap.ic_default_loading)
                    .into(imageView);
        }
    }

    /*
    获取首页商品
    * */
    private void getProducts(){

        // The network call runs on the IO scheduler and the result is delivered on the main
        // thread, so the callback can touch views. The reply is a ResponseResult JSON: code 0
        // means success with encrypted data, code 2 means the token has expired, and any other
        // code shows its msg.
        ApiManage.getInstence().getApiService().getHomePageGoods(Params.afterTokenHeadParams(), Params.goodslistParams())
                .subscribeOn(Schedulers.io())//非阻塞式
                .observeOn(AndroidSchedulers.mainThread())//当事件想要回调给activity
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String verision) {
                        // Closes any loading dialog before the reply is handled.
                        DialogUtil.closeDialog();
                        ResponseResult responseEntity = GsonUtil.jsonToBean(verision, ResponseResult.class);
                        if (responseEntity.getCode() == 0) {
                            // Derives a two-part key from the stored token; parts 0 and 1 are
                            // passed as the first and third arguments to decrypt.
                            String[] jsonStr = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {

                                String data=EncryptDecrypt.decrypt(jsonStr[0], responseEntity.getData(), jsonStr[1]);
                                // The decrypted JSON holds the category goods, the banner list and
                                // the hot goods list.
                                HomePageData homePageData = GsonUtil.jsonToBean(data, HomePageData.class);

                                List<HotSaleGoods> productList=homePageData.getGoods_category();
                                mBanners=homePageData.getScrollpic_list();
                                List<NewGoods> newProductList=homePageData.getGoods_hot_list();

                                // Cleared before refilling, so banners from an earlier load do not
                                // stay. If the response has no banner list, mImages stays empty
                                // and the carousel gets no pages.
                                mImages.clear();
                                if (mBanners!=null){
                                    for (int i = 0; i <mBanners.size() ; i++) {
                                        mImages.add(mBanners.get(i).getImg_key());
                                    }
                                }
                                initBanner();
                                // The goods-type heading becomes visible only once data has
                                // arrived.
                                mTvGoodsType.setVisibility(View.VISIBLE);
                                newGoodsAdapter.refreshData(newProductList);
                                hotSaleAdapter.refreshData(productList);
                                mSmartRefreshLayout.finishRefresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (responseEntity.getCode() == 2) {
                            Logger.d("token 过期---");

                           // A fresh TokenManager is created on each expiry. Its listener calls
                           // getProducts again, so the retry builds its header with the new token.
                           TokenManager tokenManager=new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getProducts();
                                }
                            });
                            tokenManager.requestToken();
                        } else {
                            UIHelper.shoToastMessage(responseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        // On a network error the refresh animation is stopped too, so the
                        // pull-down header does not stay open.
                        mSmartRefreshLayout.finishRefresh();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * ---------------------------------| 点击事件 |---------------------------------
     */

    @Override
    public void onItemClick(int goodsId) {
        //查看商品详情
        Intent intent = new Intent(HomePageActivity.this, ProductDetailActivity.class);
        // ProductDetailActivity receives the id under the key goodsId, the same key used by the
        // banner and hot-sale paths.
        intent.putExtra("goodsId", goodsId);
        startActivity(intent);
    }


    @Override
    public void onHotSaleItemClick(int goodsId) {
        //查看商品详情
        Intent intent = new Intent(HomePageActivity.this, ProductDetailActivity.class);
        // Same detail screen and extra key as onItemClick, used by the hot-sale list's listener.
        intent.putExtra("goodsId", goodsId);
        startActivity(intent);
    }

    /**
     * Presenter callback for the system config request sent in getCodeinfoRequest. Type 1 starts
     * the version check. Type 2 reloads the code info and area data even when they are already
     * cached, unlike getCodeinfoRequest, which loads them only when the cache is empty. Any other
     * value does nothing.
     */
    @Override
    public void returnSystemconfigData(int checkedType) {
        if (checkedType==1){
            //检测app版本
            appverison();
        }
        if (checkedType==2){
            Logger.d("genxinhuancun");
            String header = Params.afterTokenHeadParams();
            String params = Params.codeinfoParams("all");
            mPresenter.getCodeinfoRequest(header, params);

            String header1 = Params.afterTokenHeadParams();
            String params1 = Params.emptyParams();
            mPresenter.getAreainfoRequest(header1, params1);
        }
    }

    //获得当前版本
    private void  appverison(){
        // Sent with the normal header rather than the token header, but the reply is still
        // decrypted with the key derived from the stored token.
        ApiManage.getInstence().getApiService().appverison(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())//非阻塞式
                .observeOn(AndroidSchedulers.mainThread())//当事件想要回调给activity
                .subscribe(new RxSubscriber<String>(this, false) {

                    @Override
                    protected void _onNext(String s) {
                        Logger.d("currentamount"+s);
                        ResponseResult responseEntity = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code=responseEntity.getCode();
                        if (code==0){
                            String[] jsonStr = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {

                                String data=EncryptDecrypt.decrypt(jsonStr[0], responseEntity.getData(), jsonStr[1]);
                                Logger.d("appverison"+data);
                                JSONObject jsonObject=new JSONObject(data);
                                // Kept in a field because DownloadApk reads it later, after the
                                // user taps the confirm button.
                                downloadUrl=jsonObject.getString("url");
                                String content=jsonObject.getString("content");
                                // JSONObject.getString throws when url, content or is_must is
                                // missing. That exception is caught below, so no dialog appears.
                                String is_must=jsonObject.getString("is_must");

                                dialog2=new InfoDialog(HomePageActivity.this, "检测到新版本", content);
                                dialog2.setConfirmButtonText("更新");
                                dialog2.setCanceledOnTouchOutside(false);
                                dialog2.setCancelable(false);
                                // When is_must is "1", the cancel button is hidden. Together with
                                // the dialog being non-cancelable and ignoring outside touches,
                                // the only way out is to update.
                                if (is_must.equals("1")){
                                    dialog2.setCancelButtonVisible(false);
                                }
                                dialog2.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog2.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog stays open when storage permission is
                                        // missing, so the user can grant it in settings and tap
                                        // again.
                                        if (checkGalleryPermission()){
                                            dialog.dismiss();
                                            downloadApk();
                                        }else {
                                            String app_name=getResources().getString(R.string.app_name);
                                            String msg="您还未开启存储权限，请在 设置/应用程序/"+app_name+" 中开启权限后重试";
                                            UIHelper.shoToastMessage(msg);
                                        }

                                    }
                                });

                                dialog2.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (code==2) {
                            Logger.d("token 过期---");

                            TokenManager tokenManager=new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    appverison();
                                }
                            });
                            // Same expiry handling as getProducts: get a new token, then rerun the
                            // version check.
                            tokenManager.requestToken();

                        } else {
                           UIHelper.shoToastMessage(responseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * 检查存储权限是否授权
     * @return true 已授权 false 未授权
     */
    private boolean checkGalleryPermission() {
        // Reports only whether READ_EXTERNAL_STORAGE is already granted; it never asks for it.
        int ret = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     * dialog1 is the first-install notification prompt and dialog2 is the update prompt; onDestroy
     * dismisses both if they were created.
     */
    private InfoDialog dialog1,dialog2;
    private String downloadUrl;
    private void downloadApk() {
        // A horizontal bar that cannot be cancelled, shown until the download thread dismisses it.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        // The download runs on a plain worker thread because OkHttp's execute blocks.
        new Thread(new DownloadApk(dialog)).start();
    }

    /**
     * Downloads downloadUrl into a new file, updates the progress bar as bytes arrive, checks the
     * file's signature and then installs it or deletes it.
     */
    private class DownloadApk implements Runnable {

        private ProgressDialog dialog;

        public DownloadApk(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().get().url(downloadUrl).build();
            InputStream is = null;
            FileOutputStream fos = null;

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // contentLength is the byte count the server reports and is -1 when unknown.
                    // It is cast to int to set the bar's maximum.
                    long total = response.body().contentLength();
                    dialog.setMax((int)total);

                    // A timestamp in the file name gives each download its own file under the
                    // app's public apk folder.
                    File apkFile = new File(UtilHelper.getAppPublicFilePath(HomePageActivity.this, "/apk", "canShop"+System.currentTimeMillis() + ".apk"));
                    int len;
                    byte[] bys = new byte[1024];
                    long sum = 0;

                    fos = new FileOutputStream(apkFile);
                    is = response.body().byteStream();
                    // Reads in 1024-byte chunks until read returns -1. For example, a
                    // 3,145,728-byte file takes 3,072 full reads, and sum ends equal to the total.
                    while ((len = is.read(bys)) != -1) {
                        try {
                            // Pauses 1 ms per chunk between reads.
                            Thread.sleep(1);
                            fos.write(bys, 0, len);
                            fos.flush();

                            sum += len;
                            dialog.setProgress((int)sum);
                        } catch (InterruptedException e) {
                            // 被中断时继续读取
                        }
                    }

                    // The stream is closed before the check, so the package manager reads a
                    // complete file. Setting fos to null stops the finally block from closing it a
                    // second time.
                    fos.close();
                    fos = null;
                    // The installer opens only for an archive with the same package name and
                    // signing certificates as this app; any other file is deleted.
                    if (isSignedAsThisApp(apkFile)) {
                        installApk(apkFile);
                    } else {
                        apkFile.delete();
                    }
                }
            } catch (IOException e) {
                // 下载失败时关闭流并关闭进度框
            } finally {
                // Closes whichever streams are still open, whether the loop ended normally or an
                // IOException stopped it.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
            }
            // Reached after a successful download, a failed one, or a non-2xx response, so the
            // progress dialog always closes.
            dialog.dismiss();
        }
    }

    //检查安装包与当前应用的包名及签名是否一致
    private boolean isSignedAsThisApp(File file) {
        // Returns false when the archive cannot be parsed, has no signatures, or declares another
        // package name.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compares the two signature arrays as sets, so their order does not matter and
            // duplicates count once.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装apk
    private void installApk(File file) {
        // NEW_TASK lets the installer start as its own task.
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            Uri apkUri = FileProvider.getUriForFile(this,"com.jw.wushiguang.fileprovider",file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        }else{
            // Before N, the installer gets the file path directly.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }


    /*
    获取系统配置，缓存为空时获取基础数据
    */
    private void getCodeinfoRequest() {

        // System config is always requested with argument 99. Its reply arrives in
        // returnSystemconfigData.
        String header3 = Params.afterTokenHeadParams();
        String params3 = Params.systemConfigParams(99);
        mPresenter.getSystemconfig(header3, params3);

        // Code info and area data are loaded here only when their cached strings are empty;
        // returnSystemconfigData reloads them when the config asks for it.
        if (PreferencesManager.getInstance(this).getJod().equals("")) {
            String header = Params.afterTokenHeadParams();
            String params = Params.codeinfoParams("all");
            mPresenter.getCodeinfoRequest(header, params);
        }
        if (PreferencesManager.getInstance(this).getAddress().equals("")) {
            String header1 = Params.afterTokenHeadParams();
            String params1 = Params.emptyParams();
            mPresenter.getAreainfoRequest(header1, params1);
        }
    }

    /**
     * ---------------------------------| MVP相关 |---------------------------------
     */

    @Override
    public void initPresenter() {
        // Connects this view and the model to the presenter, so presenter results such as
        // returnSystemconfigData reach this activity.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any prompt still showing, so no dialog outlives the activity's window.
        if (dialog1!=null){
            dialog1.dismiss();
        }

        if (dialog2!=null){
            dialog2.dismiss();
        }
    }
}
