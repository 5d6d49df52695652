/*
 * Loads the page named by the "url" extra in a WebView with JavaScript turned on, and exposes this
 * activity to page script as "Android". The page can call sure() to finish the activity with
 * result 601. Links using http or https stay in the WebView, while any other scheme is handed to
 * an external app through an Intent. The back key also finishes with 601, so the calling detail
 * screen closes the same way as when the page calls sure().
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivityNoTitle;

public class RepaymentWebActivity extends BaseActivityNoTitle {

    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private String url;

    @Override
    protected int getLayout() {
        return R.layout.activity_web_repayment;
    }

    @Override
    protected void init() {
        url = getIntent().getStringExtra("url");
        initWebView();
    }


    private void initWebView() {
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        // LOAD_DEFAULT uses the cache according to the HTTP cache headers of each response.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the WebView blocks mixed http content on https pages by default;
            // compatibility mode lets part of it load.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page script reaches only methods marked @JavascriptInterface, and sure() is the only one
        // here.
        mWebView.addJavascriptInterface(this, "Android");
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.loadUrl(url);
    }

    /**
     * Page script calls this on the WebView's JavaScript bridge thread rather than the main
     * thread.
     */
    @JavascriptInterface
    public void sure() {
        setResult(601);
        finish();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            try {
                // Non-http(s) schemes are handed to other apps
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                view.loadUrl(url);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and shown again with the current value for any lower
            // progress, so it reappears for each later page load.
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
        // Back never steps through the WebView's history; it always ends the page with 601, just
        // as sure() does.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(601);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void initPresenter() {

    }
}
