/*
 * Shows a URL passed in the intent inside a WebView, in either a titled mode with its own back
 * button or a full-screen mode with a transparent status bar. Page JavaScript can call two methods
 * through the name "Android": one copies the recommend URL to the clipboard, the other sends a
 * "back" broadcast. The receiver registered in init() handles that broadcast: in titled mode it
 * returns result code 1001 and finishes, otherwise it steps back through web history or finishes.
 * Links with http or https schemes stay in this view, and other schemes go to external apps.
 */
package com.jw.wushiguang.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.StatusBarUtil;

public class WebActivity extends BaseActivity {
    /**
     * This default is always replaced in init() by the "url" extra, which is null when the extra
     * is missing.
     */
    private String url = "http://baidu.com";
    private String recommendUrl;
    /**
     * True for pages opened from VerifyActivity; it picks the layout mode and the way a back
     * broadcast is handled.
     */
    private boolean isOtherPage;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.status_bar)
    public View mStatusBar;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.btnBack)
    ImageView mIvBack;
    @BindView(R.id.title_layout)
    View mTitleLayout;

    @Override
    protected int getLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        url = getIntent().getStringExtra("url");
        recommendUrl = getIntent().getStringExtra("recommendUrl");
        isOtherPage = getIntent().getBooleanExtra("other", false);
        // Titled mode hides the status-bar placeholder and shows a title bar whose back button
        // finishes the activity at once.
        if (isOtherPage) {
            mTitleLayout.setVisibility(View.VISIBLE);
            mStatusBar.setVisibility(View.GONE);
            mTvTitle.setText(getIntent().getStringExtra("title"));
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            setStatusBar();
        }
        initWebView();
        // Registered here and unregistered in onDestroy(), so the JavaScript back call works only
        // while this activity is alive.
        IntentFilter intentFilter = new IntentFilter("back");
        registerReceiver(backReceiver, intentFilter);
    }

    @Override
    public void initPresenter() {

    }

    private void initWebView() {
        // Set before loadUrl() so the first page load already goes through the URL and SSL rules
        // below.
        mWebView.setWebViewClient(new AdviceWebViewClient()); //设置Web视图
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCacheEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        // Mixed-content mode exists only from API 21, so older devices keep their default
        // handling.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Exposes only this activity's @JavascriptInterface methods, sure() and copyShareLink(),
        // to page scripts under the name Android.
        mWebView.addJavascriptInterface(this, "Android");
        mWebView.loadUrl(url);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and shows again for any later load that reports less.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, the back key moves to the previous page; on the first
        // page it falls through to the default, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
            mWebView.goBack();//返回上个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void sure() {
        Intent intent = new Intent("back");
        sendBroadcast(intent);
    }

    @JavascriptInterface
    public void copyShareLink() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData mClipData = ClipData.newPlainText("Label", recommendUrl);
        cm.setPrimaryClip(mClipData);
    }

    private BroadcastReceiver backReceiver = new BroadcastReceiver() {

        // Result code 1001 matches the request code VerifyActivity uses. Both extras are the
        // string "true", whichever check the page was for.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("back")) {
                if (isOtherPage) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("LearningLetter", "true");
                    intent1.putExtra("Phone", "true");
                    WebActivity.this.setResult(1001, intent1);
                    finish();
                } else if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        }
    };

    private class AdviceWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Returning false for a null URL leaves the load to the WebView.
                if (url == null) {
                    return false;
                }
                // http and https links load in this same view, so they add to its back history.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    // Other schemes are sent to an external app that can handle them. Clearing the
                    // component and selector means the intent is matched only through normal
                    // intent filters.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                // Any failure, for example no app handling the scheme, returns false and the
                // WebView then tries the URL itself.
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling on every certificate error stops the page load instead of going on.
            handler.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        // The WebView is cleared, destroyed and nulled, so the receiver's null check skips
        // goBack() after this point.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (backReceiver != null) {
            unregisterReceiver(backReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setStatusBar(this, mStatusBar);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Translucent flags are cleared because setStatusBarColor only works once
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and translucency is off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
