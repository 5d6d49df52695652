/*
 * Shows a web page whose title bar and exit behaviour depend on whether a "title" extra was given.
 * With a title, sure() and the title-bar back button send the local "protocol" broadcast, whose
 * receiver opens MainActivity, while the hardware back key ends the page with result 929. Without
 * a title the bar is hidden and these roles swap: sure() ends with 929 and the back key sends the
 * broadcast. The receiver is registered in init() and removed in onDestroy().
 */
package com.jw.wushiguang.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity;

public class ProtocolWebActivity2 extends BaseActivity {
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.title_layout)
    LinearLayout mLLTitleLayout;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;

    /**
     * A null or empty title selects the no-title mode that sure() and onKeyDown() check.
     */
    private String title;

    @Override
    protected int getLayout() {
        return R.layout.activity_protocol_webview;
    }

    @Override
    protected void init() {
        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // TextUtils.isEmpty treats null and "" alike, so a missing extra hides the whole title
        // layout.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        } else {
            mLLTitleLayout.setVisibility(View.GONE);
        }
        initWebView(url);
        IntentFilter intentFilter=new IntentFilter("protocol");
        LocalBroadcastManager.getInstance(this).registerReceiver(protocolReceiver, intentFilter);
    }

    @Override
    public void initPresenter() {

    }

    private void initWebView(String url) {
        mWebView.setWebViewClient(new MyWebViewClient());
        // 获取WebViewSettings
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page script reaches sure() as window.Android.sure(); on API 17 and up no other method of
        // this activity is callable.
        mWebView.addJavascriptInterface(this,"Android");
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.loadUrl(url);
    }

    @OnClick({R.id.btnBack})
    public void onClick(View v) {
        // Sends the broadcast whatever the title, so the receiver opens MainActivity.
        switch (v.getId()) {
            case R.id.btnBack:
                Intent intent = new Intent("protocol");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
        }
    }
    /**
     * Runs on a WebView background thread; the broadcast path is delivered on the main thread,
     * while the no-title path calls setResult() and finish() from this thread.
     */
    @JavascriptInterface
    public void sure() {
        if (!TextUtils.isEmpty(title)) {
            Intent intent = new Intent("protocol");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            setResult(929);
            finish();
        }
    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = false;
            try {
                if (url != null) {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    ret = true;
                }
            } catch (Exception e) {
                ret = true;
            }
            return ret;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden only at exactly 100 and shown again once a new load reports less.
            if (newProgress == 100) { // 网页加载完成
                progressBar.setVisibility(View.GONE); // 加载完网页进度条消失
            } else { // 加载中
                progressBar.setVisibility(View.VISIBLE); // 开始加载网页时显示进度条
                progressBar.setProgress(newProgress); // 设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
    private BroadcastReceiver protocolReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("protocol")) {
                // Starts MainActivity; this activity does not finish itself here.
                startActivity(new Intent(ProtocolWebActivity2.this, MainActivity.class));
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (protocolReceiver!=null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(protocolReceiver);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down action is acted on; the event still goes on to super.onKeyDown(), so
        // the platform's own back handling runs as well.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(title)) {
                setResult(929);
                finish();
            } else {
                Intent intent = new Intent("protocol");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
