/*
 * Shows an agreement page in a WebView and turns a confirmation from that page into an
 * order-result screen. The page's script calls sure() through the bridge named Android, which
 * sends a local "protocol" broadcast. The receiver registered in init() then opens
 * OrderResultActivity with a message chosen from the launch type, using request code 601. When
 * that screen returns 601, or the title-bar back button is pressed, this activity finishes with
 * result 601 as well.
 */
package com.jw.wushiguang.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.base.BaseActivity;

public class ProtocolWebActivity extends BaseActivity {
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;

    private String title;
    private String url;
    /**
     * Launch type from the "type" extra, 0 when absent; the receiver uses only its first decimal
     * character.
     */
    private int type;
    @Override
    protected int getLayout() {
        return R.layout.activity_protocol_webview;
    }

    @Override
    protected void init() {
        // All extras are read before initWebView(), because it loads url at once.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        mTvTitle.setText(title);
        initWebView();
        // The receiver hears only this process's local broadcasts; it is registered here and
        // removed in onDestroy().
        IntentFilter intentFilter=new IntentFilter("protocol");
        LocalBroadcastManager.getInstance(this).registerReceiver(protocolReceiver, intentFilter);
    }

    @Override
    public void initPresenter() {

    }
    private void initWebView() {
        mWebView.setWebViewClient(new MyWebViewClient());
        // 获取WebViewSettings
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the page to reach sure(); LOAD_DEFAULT follows the resources'
        // own HTTP cache headers.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // From Lollipop on, WebView blocks insecure subresources on secure pages by default;
            // compatibility mode lets some of them, such as images, load.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes this activity to page script as window.Android; on API 17 and above only methods
        // marked @JavascriptInterface, here sure(), can be called.
        mWebView.addJavascriptInterface(this,"Android");
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.loadUrl(url);
    }
    /**
     * Page script calls this on a WebView background thread; going through LocalBroadcastManager
     * means onReceive() runs on the main thread, where starting an activity is done.
     */
    @JavascriptInterface
    public void sure(){
        Intent intent = new Intent("protocol");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    @OnClick({R.id.btnBack})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // 601 is also the code onActivityResult() passes up, so the caller gets the same
                // result from a back press and from a finished order.
                setResult(601);
                finish();
                break;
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
            // The bar hides only at exactly 100 and shows again as soon as a new load reports
            // less.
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
                Intent intent1 = new Intent(ProtocolWebActivity.this, OrderResultActivity.class);
                // Matched by the first character of the decimal text: 1 or 15 choose the payment
                // message, while 0 (the default), 2 or -1 choose the order-submitted message.
                if (String.valueOf(type).startsWith("1")) {
                    intent1.putExtra("result", "支付成功");
                    intent1.putExtra("message", "已收到您的付款，系统会在最快时间内给您安排发货");
                } else {
                    intent1.putExtra("result", "订单提交成功");
                    intent1.putExtra("message", "第三方回购公司会在1个工作日内预付首付款到您的银行卡中");
                }
                intent1.putExtra("buttonText", "确定");
                intent1.putExtra("type", type);
                startActivityForResult(intent1, 601);
            }
        }

    };

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed before super.onDestroy(), and the field is nulled
        // so nothing reaches it afterwards.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (protocolReceiver!=null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(protocolReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 601 from the order-result screen closes this page; any other result leaves it
        // showing.
        if (requestCode == 601 && resultCode == 601) {
            setResult(601);
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes without setting a result, unlike the title-bar back button, which returns 601.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
