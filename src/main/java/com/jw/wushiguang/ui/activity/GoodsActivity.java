/*
 * Shows a pull-to-refresh list of goods and the user's available amount, and on each successful
 * goods load asks the presenter for system config, code info and area info. A system-config result
 * of 1 starts a version check whose dialog can lead to an APK download and install. Every server
 * reply is a ResponseResult: code 0 means its data is decrypted with two key parts built from the
 * stored token, and code 2 makes a TokenManager fetch a new token and then repeat the same
 * request. The fields shared across these steps are the adapter, list_goods, the two dialogs and
 * downloadUrl, which the version check writes and the download thread reads.
 */
package com.jw.wushiguang.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.GoodsEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.tool.UtilHelper;
import com.jw.wushiguang.ui.adapter.GoodsAdapter;
import com.jw.wushiguang.ui.base.BaseActivity_NoBar;
import com.jw.wushiguang.ui.contract.GoodsContract;
import com.jw.wushiguang.ui.model.GoodsModel;
import com.jw.wushiguang.ui.presenter.GoodsPresenter;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.InfoDialog;
import com.jw.wushiguang.view.xlistview.XListView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商品列表
 */
public class GoodsActivity extends BaseActivity_NoBar<GoodsPresenter, GoodsModel> implements XListView.IXListViewListener ,GoodsContract.View {
    /**
     * Assigned by the GoodsActivity_ViewBinding constructor and set back to null by its unbind.
     */
    @BindView(R.id.xListView)
    XListView xListView;
    /**
     * Made visible when the goods request errors or returns a code other than 0 or 2, and hidden
     * again on a code-0 goods response.
     */
    @BindView(R.id.ll_loadFail)
    LinearLayout ll_loadFail;
    /**
     * Shows "0.00" while no user ID is stored; otherwise shows the amount_use value from
     * currentamount.
     */
    @BindView(R.id.tv_moneyLimit)
    TextView tv_moneyLimit;
    @BindView(R.id.bt_upLimit)
    Button bt_upLimit;
    /**
     * Created with a null list; after that its contents are replaced as a whole on each code-0
     * goods response.
     */
    private GoodsAdapter adapter;
    /**
     * A new list is built on each code-0 goods response and handed to the adapter.
     */
    private List<GoodsEntity> list_goods;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed refresh in onRefresh runs on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * dialog1 is the first-install notification prompt and dialog2 the update prompt; both are
     * dismissed in onDestroy so neither outlives the activity's window.
     */
    private InfoDialog dialog1,dialog2;
    /**
     * Written by appverison from the "url" field and read by DownloadApk on its own thread; the
     * update button only exists after this is set.
     */
    private String downloadUrl;
    @Override
    protected int getLayout() {
        return R.layout.activity_goods;
    }

    @Override
    protected void init() {
        xListView.setPullRefreshEnable(true);//刷新
        xListView.setPullLoadEnable(false);//加载更多
        xListView.setAutoLoadEnable(false);//自动加载更多
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(UtilHelper.getTime());
        adapter=new GoodsAdapter(this,null);
        xListView.setAdapter(adapter);
        getGoodslist();
        checkFirst();
    }

    /**
     * 检查第一次安装启动通知权限
     */
    private void checkFirst() {
        // The notification check only runs while the first-install flag is set.
        if (PreferencesManager.getInstance(getApplicationContext()).isFirstInstall()) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(App.getAppContext());
            boolean isOpened = manager.areNotificationsEnabled();
            Logger.d("tongzhiquanxian  "+isOpened);
            if (!isOpened){
                // Cancel only closes the prompt; confirm closes it and opens the settings screen
                // through requestPermission.
                dialog1 = new InfoDialog(this, "提示","检测到未开启通知权限，是否去开启?");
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
        // This line is outside the if, so the flag is cleared whether notifications were on, off
        // or the dialog is still open; later calls skip the check.
        PreferencesManager.getInstance(getApplicationContext()).setFirstInstall(false);
    }


    /**
     * 跳转到通知权限设置界面
     */
    protected void requestPermission() {
        // From API 21 up it opens the app's notification settings, passing the package name and
        // uid as the extras "app_package" and "app_uid". On API 19 it opens the app details screen
        // instead. On API 20, or below 19, nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0 以上
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT == 19) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The URI is PACKAGE_URL_SCHEME followed by getPackageName(), which is the form the
            // app details screen takes.
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
            startActivity(intent);
        }
    }

    @Override
    public void initPresenter() {
        // Hands this activity as the view, together with mModel, to the presenter that later
        // serves getSystemconfig, getCodeinfoRequest and getAreainfoRequest.
        mPresenter.setVM(this, mModel);
    }

    @OnClick({R.id.bt_refresh,R.id.bt_upLimit})
    void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_refresh:
                // The reload button retries the goods list; if it succeeds, that also re-runs the
                // config requests in getCodeinfoRequest.
                getGoodslist();
                break;
            case R.id.bt_upLimit:

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The amount is fetched again each time the activity comes to the front. If no user ID is
        // stored, no request is sent and the label is reset.
        if (!PreferencesManager.getInstance(getApplicationContext()).getUserID().equals("")){
            currentamount();
        }else {
            tv_moneyLimit.setText("0.00");
        }

    }

    /**
     * 商品列表
     */
    private void getGoodslist() {
        // Goods are fetched with the token header on the io scheduler and handled on the main
        // thread, so the views can be changed directly in _onNext.
        ApiManage.getInstence().getApiService()
                .getGoodslist(Params.afterTokenHeadParams(), Params.goodslistParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("getGoodslist"+s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            ll_loadFail.setVisibility(View.GONE);
                            // Both key parts come from the stored token; key[0] and key[1] are the
                            // first and third arguments of decrypt.
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            String info = null;
                            try {
                                // If decrypting or parsing throws, the exception is only printed
                                // and the adapter update below still runs.
                                info = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                JSONArray jsonArray = new JSONArray(info);

                                list_goods = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element must hold the string keys goods_name,
                                    // goods_price, goods_img and goods_id. If one is missing,
                                    // getString throws and the loop ends with only the entries
                                    // added so far.
                                    JSONObject json_data = (JSONObject) jsonArray.opt(i);
                                    GoodsEntity entity = new GoodsEntity();
                                    entity.setGoodsTitle(json_data.getString("goods_name"));
                                    entity.setGoodsMoney(json_data.getString("goods_price"));
                                    entity.setGoodsUrl(json_data.getString("goods_img"));
                                    entity.setGoods_id(json_data.getString("goods_id"));
                                    list_goods.add(entity);
                                }
                                Logger.d("getGoodslist" + info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clear comes before addList, so a refresh replaces the rows instead
                            // of adding to them.
                            adapter.Clear();
                            adapter.addList(list_goods);
                            adapter.notifyDataSetChanged();
                            // 获取配置信息
                            getCodeinfoRequest();
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            // A new TokenManager is made for each expired-token reply. Its
                            // listener runs getGoodslist again once requestToken has delivered a
                            // token.
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getGoodslist();
                                }

                            });
                            token.requestToken();
                        }else {
                            ll_loadFail.setVisibility(View.VISIBLE);
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }
                    @Override
                    protected void _onError(String message) {
                        ll_loadFail.setVisibility(View.VISIBLE);
                        UIHelper.shoToastMessage(message);
                    }

                });
    }

    /**
     * 获取当前可用额度
     */
    private void currentamount() {
        // Uses normalHeadParams rather than the after-token header. On code 0 the decrypted
        // object's amount_use is shown and also saved to preferences. Code 2 refreshes the token
        // and retries, code 6 opens the login screen, and any other code only shows the server
        // message.
        ApiManage.getInstence().getApiService()
                .currentamount(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("currentamount"+s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            String info = null;
                            try {
                                info = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                JSONObject json = new JSONObject(info);
                                tv_moneyLimit.setText(json.getString("amount_use"));
                                PreferencesManager.getInstance(getApplicationContext()).setAmount_use(json.getString("amount_use"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    currentamount();
                                }

                            });
                            token.requestToken();
                        }else if (code == 6) {
                            UIHelper.startLoginActivity(GoodsActivity.this);
                        }else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }
                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }

                });
    }

    @Override
    public void onRefresh() {
        // After 1000 ms the goods, and the amount when a user ID is stored, are requested again.
        // onLoad runs right after these calls, so the refresh indicator stops without waiting for
        // either response.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getGoodslist();
                if (!PreferencesManager.getInstance(getApplicationContext()).getUserID().equals("")){
                    currentamount();
                }
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {

    }
    /**
     * Stops both the refresh and the load-more indicators and sets the "last refreshed" time to
     * now.
     */
    private void onLoad()
    {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(UtilHelper.getTime());
    }
    /**
     * 获取系统资料
     */
    private void getCodeinfoRequest() {
        // 获取系统配置
        String header3 = Params.afterTokenHeadParams();
        // The system config is requested with 99 each time this runs.
        String params3 = Params.systemConfigParams(99);
        mPresenter.getSystemconfig(header3, params3);

        // Code info ("all") and area info are only fetched while the cached Jod or address
        // preference is empty, so a filled cache skips that request.
        if (PreferencesManager.getInstance(GoodsActivity.this).getJod().equals("")) {
            String header = Params.afterTokenHeadParams();
            String params = Params.codeinfoParams("all");
            mPresenter.getCodeinfoRequest(header, params);
        }
        if (PreferencesManager.getInstance(GoodsActivity.this).getAddress().equals("")) {
            // 获取省市区
            String header2 = Params.afterTokenHeadParams();
            String params2 = Params.emptyParams();
            mPresenter.getAreainfoRequest(header2, params2);
        }
    }

    @Override
    public void returnSystemconfigData(int code) {
        // A code of 1 starts the version check. A code of 2 fetches code info and area info again,
        // whatever the cache holds. Any other code does nothing.
        if (code == 1) {
            // 获取app版本号
            appverison();
        }
        if (code == 2) {
            Logger.d("genxinhuancun");
            // 获取全部
            String header = Params.afterTokenHeadParams();
            String params = Params.codeinfoParams("all");
            mPresenter.getCodeinfoRequest(header, params);
            // 获取省市区
            String header2 = Params.afterTokenHeadParams();
            String params2 = Params.emptyParams();
            mPresenter.getAreainfoRequest(header2, params2);
        }
    }
    /**
     * 检测版本更新
     */

    private void appverison() {
        // On code 0 the decrypted object must hold url, content and is_must. The url is kept in
        // downloadUrl and an update dialog is built that back and outside touches cannot close.
        // Code 2 refreshes the token and retries, and code 6 opens the login screen.
        ApiManage.getInstence().getApiService()
                .appverison(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("currentamount"+s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            String info = null;
                            try {
                                info = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                Logger.d("appverison"+info);
                                JSONObject json = new JSONObject(info);
                                downloadUrl=json.getString("url");
                                String content=json.getString("content");
                                String is_must=json.getString("is_must");
                                dialog2 = new InfoDialog(GoodsActivity.this, "检测到新版本",content);
                                dialog2.setConfirmButtonText("更新");
                                dialog2.setCanceledOnTouchOutside(false);
                                dialog2.setCancelable(false);
                                // Only an is_must of exactly "1" hides the cancel button, which
                                // leaves "更新" as the only way out of the dialog.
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
                                        // When storage read access is granted, the dialog closes
                                        // and the download starts. Otherwise the dialog stays open
                                        // while permission is requested, so the user must tap
                                        // update again after granting it.
                                        boolean  galleryPermission = checkGalleryPermission();
                                        if (galleryPermission) {
                                            dialog.dismiss();
                                            // 下载apk安装包
                                            downloadApk();
                                        } else {
                                            // asks for the storage permission; a refusal shows the settings hint
                                            requestCameraPermission();
                                        }
                                    }
                                });
                                dialog2.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    appverison();
                                }

                            });
                            token.requestToken();
                        }else if (code == 6) {
                            UIHelper.startLoginActivity(GoodsActivity.this);
                        }else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }
                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }

                });
    }
    /**
     * Dismisses any prompt that may still be showing, so no dialog window outlives the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog1 != null) {
            dialog1.dismiss();
        }
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }
    private static final int PERMISSIONS_REQUEST_CAMERA = 800;
    /**
     * The URI prefix that requestPermission uses for the app details screen on API 19.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * RxPermissions emits a single value for both storage permissions, true only when all are
     * granted. On a refusal a toast tells the user the settings path, built from the app name. A
     * grant does not start the download by itself.
     */
    private void requestCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (!value) {
                            Logger.d("拒绝权限");
                            String appname = getResources().getString(R.string.app_name);
                            String text = "您还未开启存储权限，请在 "+"设置/应用程序/" +appname +" 中开启权限后重试";
                            UIHelper.shoToastMessage(text);
                        }
                    }
                });
    }
    /**
     * Returns true only when READ_EXTERNAL_STORAGE is granted; write access is not checked here.
     */
    private boolean checkGalleryPermission() {
        int ret = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Runs on a plain thread. It fetches downloadUrl synchronously with OkHttp, streams the body
     * into a new timestamped APK file under the app's public "/apk" path, and updates the progress
     * dialog with the bytes written. When the stream ends it installs the file. A failed HTTP
     * status writes no file.
     */
    private class DownloadApk implements Runnable {

        private ProgressDialog dialog;

        public DownloadApk(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        InputStream is = null;
        FileOutputStream fos = null;

        @Override
        @SuppressWarnings("deprecation")
        public void run() {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .get()
                    .url(downloadUrl)
                    .build();
            try {
                File apkFile;
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // The content length is cast to int for the dialog's maximum. For example, a
                    // 5,000,000-byte body sets max to 5000000, and progress then climbs toward it
                    // in steps of up to 1024 bytes.
                    long length = response.body().contentLength(); //获取文件大小
                    dialog.setMax((int) length);
                    apkFile = new File(UtilHelper.getAppPublicFilePath(GoodsActivity.this,"/apk","canShop" + System.currentTimeMillis() + ".apk"));
                    fos = new FileOutputStream(apkFile);
                    is = response.body().byteStream();
                    byte[] bys = new byte[1024]; // 缓冲的字节数
                    int len = -1;// 读写的字节数
                    int total = 0;
                    while ((len = is.read(bys)) != -1) {
                        try {
                            // Each chunk waits 1 ms before it is written. A 1,048,576-byte file is
                            // 1024 full chunks, so this adds at least about one second.
                            Thread.sleep(1);
                            fos.write(bys, 0, len);
                            fos.flush();
                            total += len;
                            dialog.setProgress(total);
                        } catch (InterruptedException e) {
                            // 继续读取
                        }
                    }
                    // Installing starts only after the whole body has been read; the streams are
                    // closed afterwards, in finally.
                    installApk(apkFile);
                }
            } catch (IOException e) {
                // 流在 finally 中关闭
            } finally {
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
                // The dialog is dismissed after a success, a non-successful response, or an
                // IOException alike.
                dialog.dismiss();
            }
        }
    }
    /**
     * The non-cancelable horizontal progress dialog is shown on the main thread before the thread
     * starts. DownloadApk fills it in and dismisses it.
     */
    private void downloadApk() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new DownloadApk(dialog)).start();
    }
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.jw.wushiguang.fileprovider", file);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
    @Override
    protected void onRestart() {
        // Each return from the stopped state requests the system config again, so a new version or
        // a config change is picked up without reloading the goods.
        super.onRestart();
        // 获取系统配置
        String header3 = Params.afterTokenHeadParams();
        String params3 = Params.systemConfigParams(99);
        mPresenter.getSystemconfig(header3, params3);
    }
}
