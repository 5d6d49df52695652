/*
 * Hosts a WebView page whose URL, title and log number come from the launching intent, with back
 * and close controls, and asks the server for a repayment result before it closes. onCreate binds
 * the views, reads the extras and then builds the WebView. The back button, the close button, the
 * system back key and the page's JavaScript call to sure() all lead to queryrepayresult, which
 * sends logNo. The reply decides whether only this screen finishes or two repayment screens finish
 * with it. An expired-token reply refreshes the token and repeats the same query.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.ActivityManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.utils.StatusBarUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 带返回键和关闭键
 */
public class WebActivity2 extends AppCompatActivity {


    /**
     * Overwritten in onCreate by the "url" extra, which is null when the intent carries none;
     * whatever it holds then goes straight to loadUrl.
     */
    private String url = "http://baidu.com";
    private String title = "";
    private WebView mWebview;
    @BindView(R.id.layout_top_tv_title)
    public TextView mTvTitle;
    @BindView(R.id.status_bar)
    public View mStatusBar;
    @BindView(R.id.btnBack)
    public ImageView btnBack;
    /**
     * Log number from the "logNo" extra, sent with every repayment-result query; null if the extra
     * is absent.
     */
    private String logNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Binding must run before mTvTitle is used a few lines down; the WebView is not bound here
        // but looked up by id in initWebView.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        logNo = intent.getStringExtra("logNo");
        mTvTitle.setText(title);
        initWebView();
        setStateBar();
    }

    /**
     * 设置状态栏
     */
    protected void setStateBar() {

        StatusBarUtil.setStatusBar(this, mStatusBar);
        //5.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消状态栏和底部导航栏透明设置
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Lets content lay out under the status bar with stable insets; with the transparent
            // colour set below, the bar shows the activity's own top area rather than a solid or
            // translucent strip.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initWebView() {

        mWebview = (WebView) findViewById(R.id.web_view);

        mWebview.setWebViewClient(new WebViewClient() {
            //证书有误时不加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Applies to every SslError type, with no exception per host or per error, so such
                // a page never loads.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前的webview中跳转到新的url
                Logger.d("web----url---" + url);
                if (url != null) {
                    try {
                        // Schemes other than http and https, such as tel:, go to the system as an
                        // ACTION_VIEW intent; returning true stops the WebView from trying to load
                        // them itself.
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            // Web links load into this same WebView, so they add to the history
                            // that the back button walks through.
                            view.loadUrl(url);
                            return true;
                        }
                    } catch (Exception e) {
                        // Reached mainly when no installed app handles the scheme and
                        // startActivity throws; returning false lets the WebView try the URL
                        // itself.
                        return false;
                    }
                }

                return false;

            }
        });

        WebSettings settings = mWebview.getSettings();
        // JavaScript must be on for the page to call the "Android" bridge registered below.
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http resources, such as images,
            // instead of blocking all mixed content; the setting exists only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebview.loadUrl(url);

        // Exposes JSInterface to page scripts as window.Android; only methods marked
        // @JavascriptInterface, here sure(), can be called.
        mWebview.addJavascriptInterface(new JSInterface(), "Android");
    }

    @OnClick({R.id.btnBack, R.id.img_close})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Back first steps through the WebView history; only when none is left does it
                // start the result query that may close the screen.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    DialogUtil.showDialog(WebActivity2.this, "");
                    queryrepayresult();
                }
                break;
            case R.id.img_close:
                // Close ignores the history and always queries, even partway through a navigation.
                DialogUtil.showDialog(WebActivity2.this, "");
                queryrepayresult();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the system back key never closes the activity
        // directly; it closes only through the finish calls in queryrepayresult.
        DialogUtil.showDialog(WebActivity2.this, "");
        queryrepayresult();
    }

    /**
     * Sends the request on an IO thread and handles the reply on the main thread, where finish and
     * UI calls are allowed; the progress dialog is closed after every reply branch and on error.
     */
    private void queryrepayresult() {
        ApiManage.getInstence().getApiService().queryrepayresult(Params.normalHeadParams(),
                Params.queryrepayresultParams(logNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("queryrepayresult" + s);
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int resultCode = result.getCode();
                        if (resultCode == 0) {
                            // The key pair comes from the stored token; key[0] and key[1] are the
                            // two arguments that decrypt takes around the encrypted data.
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(WebActivity2.this).getToken());
                            try {
                                String decrypt = EncryptDecrypt.decrypt(key[0], result.getData(), key[1]);
                                JSONObject obj = new JSONObject(decrypt);
                                // getString throws if "status" is missing, and any decrypt or JSON
                                // failure falls into the catch below, which leaves the screen
                                // open.
                                String status = obj.getString("status");
                                // Status "0" closes only this page; any other status also finishes
                                // the two repayment screens by name through ActivityManager.
                                if (status.equals("0")) {
                                    finish();
                                } else {
                                    WebActivity2.this.finish();
                                    ActivityManager.getInstance().finishActivity("RepaymentActivity");
                                    ActivityManager.getInstance().finishActivity("RepaymentDetailActivity");
                                }
                                Logger.d("queryrepayresult" + decrypt);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (resultCode == 2) {
                            Logger.d("token 过期---");
                            // Code 2 means the token expired: a new token is requested, and the
                            // listener repeats this same query once it arrives.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    queryrepayresult();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (resultCode == 6) {
                            // Code 6 sends the user to the login screen while this activity stays
                            // open.
                            UIHelper.startLoginActivity(WebActivity2.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                        // Runs for every code, including 2, so the retry after a token refresh
                        // goes ahead without the dialog showing.
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Bridge object for page scripts; sure() runs on the WebView's JavaScript thread, not the UI
     * thread, and unlike the button paths it queries without first showing the progress dialog.
     */
    class JSInterface {

        @JavascriptInterface
        public void sure() {
            //确定后查询还款结果
            queryrepayresult();
        }

    }

}
