/*
 * Shows the delivery tracking of one order: the product name and image come straight from the
 * launch intent, then one of two requests fetches the carrier, tracking number, status and event
 * list. The isBuyback extra picks the path: false reads an OrderData extra and calls
 * getLogisticsDetail, true reads goodsName, goodsImg and resellId and calls
 * getResellLogisticsDetail. Both handlers decrypt the reply with a key derived from the stored
 * token, map the status to a label and give the events to the StepView, whose binder turns phone
 * numbers in each event text into tappable spans.
 */
package com.jw.wushiguang.ui.activity;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.LogisticsDetail;
import com.jw.wushiguang.entity.LogisticsInfo;
import com.jw.wushiguang.entity.OrderData;
import com.jw.wushiguang.entity.ResellLogisticsInfo;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.stepview.StepView;

import java.util.List;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 物流详情
 */
public class LogisticsDetailActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_order_image)
    ImageView mIvOrderImage;
    @BindView(R.id.tv_order_name)
    TextView mTvOrderName;
    @BindView(R.id.tv_logistics_company)
    TextView mTvLogisticsCompany;
    @BindView(R.id.tv_logistics_status)
    TextView mTvLogisticsStatus;
    @BindView(R.id.tv_logistics_number)
    TextView mTvLogisticsNumber;
    @BindView(R.id.step_view)
    StepView mStepView;

    /**
     * Id sent with the request: the order id on the normal path, or resellId on the buyback path,
     * which is 0 when that extra is absent.
     */
    private int orderId;

    @Override
    protected int getLayout() {
        return R.layout.activity_logistics_detail;
    }

    @Override
    protected void init() {
        mTvTitle.setText("物流详情");
        // Opened before either request is made; every response and error callback closes it.
        DialogUtil.showDialog(LogisticsDetailActivity.this, "");

        boolean BUYBACK = getIntent().getBooleanExtra("isBuyback", false);
        if (!BUYBACK) {
            // This path expects an OrderData in the intent and takes the id, name and image from
            // it.
            OrderData mData = (OrderData) getIntent().getSerializableExtra("orderData");
            orderId = mData.getOrder_id();

            mTvOrderName.setText(mData.getGoods_name());
            // Glide shows ic_default_loading until the product image has loaded.
            Glide.with(LogisticsDetailActivity.this).load(mData.getGoods_img()).placeholder(R.mipmap.ic_default_loading).into(mIvOrderImage);

            getLogisticsDetail();
        } else {
            mTvOrderName.setText(getIntent().getStringExtra("goodsName"));
            Glide.with(LogisticsDetailActivity.this).load(getIntent().getStringExtra("goodsImg")).placeholder(R.mipmap.ic_default_loading).into(mIvOrderImage);

            orderId = getIntent().getIntExtra("resellId", 0);


            getResellLogisticsDetail();
        }

        // Registered after the request starts yet still before any result, because the reply is
        // delivered through the main thread only after init returns. Each event entry is cast to
        // LogisticsDetail; its text goes through formatPhoneNumber and its time is shown as given.
        mStepView.setBindViewListener(new StepView.BindViewListener() {
            @Override
            public void onBindView(TextView itemMsg, TextView itemDate, Object data) {
                LogisticsDetail bean = (LogisticsDetail) data;
                itemMsg.setText(formatPhoneNumber(itemMsg, bean.getContext()));
                itemDate.setText(bean.getTime());
            }
        });
    }

    /**
     * Same handling as getLogisticsDetail, but it calls the resell endpoint with the resell params
     * built from orderId and parses a ResellLogisticsInfo.
     */
    private void getResellLogisticsDetail() {
        ApiManage.getInstence().getApiService().getResellLogisticsDetail(Params.normalHeadParams(),
                Params.getResellLogisticsParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(LogisticsDetailActivity.this, false) {
                    @Override
                    protected void _onNext(String s) {
                        // Closed first, so every branch below, including the early return, leaves
                        // no dialog on screen.
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // An unparsable reply leaves the screen with only the name and image from
                        // the intent.
                        if (result == null) return;
                        if (result.getCode() == 0) {
                            // The key is derived from the token currently stored in preferences;
                            // both parts go to decrypt together with the encrypted data.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String decryptedData = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                ResellLogisticsInfo logisticsInfo = GsonUtil.jsonToBean(decryptedData, ResellLogisticsInfo.class);
                                if (logisticsInfo != null) {
                                    mTvLogisticsCompany.setText(logisticsInfo.getExpress_name());
                                    mTvLogisticsNumber.setText(logisticsInfo.getExpress_sn());
                                    // Status 0, 1 and 2 each have their own label; any other
                                    // value, for example 3 or -1, falls to the last label.
                                    if (logisticsInfo.getStatus() == 0) {
                                        mTvLogisticsStatus.setText("已退签");
                                    } else if (logisticsInfo.getStatus() == 1) {
                                        mTvLogisticsStatus.setText("已签收");
                                    } else if (logisticsInfo.getStatus() == 2) {
                                        mTvLogisticsStatus.setText("配送中");
                                    } else {
                                        mTvLogisticsStatus.setText("疑难件");
                                    }
                                    List<LogisticsDetail> datas = logisticsInfo.getExpress_content();
                                    // A missing or empty event list leaves the StepView as it was.
                                    if (datas != null && datas.size() > 0) {
                                        mStepView.setDatas(datas);
                                    }
                                }
                            } catch (Exception e) {
                                // Any decrypt or parse failure is caught here and shown as a
                                // failed-to-load toast instead of ending the activity.
                                e.printStackTrace();
                                UIHelper.shoToastMessage("获取物流信息失败");
                            }
                        } else if (result.getCode() == 2) {
                            // Code 2: a fresh token is requested and the listener runs this same
                            // request again with the same orderId.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getResellLogisticsDetail();

                                }
                            });
                            tokenManager.requestToken();
                        } else if (result.getCode() == 6) {
                            // Code 6 sends the user to the login screen; this screen stays
                            // underneath with no tracking data.
                            UIHelper.startLoginActivity(LogisticsDetailActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    @OnClick({R.id.btnBack})
    void onClick(View v) {
        // Only the back arrow is handled; it just closes the screen.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void getLogisticsDetail() {
        // Fetches the tracking of a normal order by orderId; the reply is handled on the main
        // thread exactly as in the resell request.
        ApiManage.getInstence().getApiService().getLogisticsDetail(Params.normalHeadParams(),
                Params.getLogisticsParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(LogisticsDetailActivity.this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result == null) return;
                        if (result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String decryptedData = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                LogisticsInfo logisticsInfo = GsonUtil.jsonToBean(decryptedData, LogisticsInfo.class);
                                if (logisticsInfo != null) {
                                    mTvLogisticsCompany.setText(logisticsInfo.getExpress_name());
                                    mTvLogisticsNumber.setText(logisticsInfo.getExpress_sn());
                                    if (logisticsInfo.getStatus() == 0) {
                                        mTvLogisticsStatus.setText("已退签");
                                    } else if (logisticsInfo.getStatus() == 1) {
                                        mTvLogisticsStatus.setText("已签收");
                                    } else if (logisticsInfo.getStatus() == 2) {
                                        mTvLogisticsStatus.setText("配送中");
                                    } else {
                                        mTvLogisticsStatus.setText("疑难件");
                                    }
                                    List<LogisticsDetail> data = logisticsInfo.getExpress_content();
                                    if (data != null && data.size() > 0) {
                                        mStepView.setDatas(data);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("获取物流信息失败");
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getLogisticsDetail();

                                }
                            });
                            tokenManager.requestToken();
                        } else if (result.getCode() == 6) {
                            UIHelper.startLoginActivity(LogisticsDetailActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * No presenter is used on this screen, so there is nothing to set up.
     */
    @Override
    public void initPresenter() {
    }

    /**
     * An 11-digit run: a three-character prefix from the listed groups, then exactly eight digits.
     * For example 13 plus 9 plus eight digits matches, while 154 plus eight digits does not, since
     * 15 must be followed by 0 to 3 or 5 to 9.
     */
    private static final String PATTERN_PHONE = "((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8}";
    /**
     * Prefix Linkify puts in front of each match, and the one stripped again in the click handler.
     */
    private static final String SCHEME_TEL = "tel:";//电话链接的scheme

    /**
     * 识别物流信息中的电话号码
     */
    private SpannableStringBuilder formatPhoneNumber(TextView textView, String content) {
        // Without LinkMovementMethod the TextView would not pass taps to the spans set below; it
        // is set on each bound item view.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Linkify wraps each match in a URLSpan whose URL is tel: followed by the matched digits.
        Linkify.addLinks(ssb, Pattern.compile(PATTERN_PHONE), SCHEME_TEL);
        URLSpan[] urlSpans = ssb.getSpans(0, ssb.length(), URLSpan.class);
        for (final URLSpan urlSpan : urlSpans) {
            // Only the tel: spans made above are replaced; any other URLSpan stays as it is.
            if (urlSpan.getURL().startsWith(SCHEME_TEL)) {
                // Bounds are read before removeSpan, after which the span no longer has a position
                // in ssb.
                int start = ssb.getSpanStart(urlSpan);
                int end = ssb.getSpanEnd(urlSpan);
                // Removing the URLSpan keeps its own click action from running in place of the
                // toast; the new span covers the same range.
                ssb.removeSpan(urlSpan);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Stripping the scheme leaves the matched digits, which are only shown in
                        // a toast; no call is placed.
                        String tel = urlSpan.getURL().replace(SCHEME_TEL, "");
                        Toast.makeText(LogisticsDetailActivity.this, tel, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super applies the default link colour and underline; the colour is then
                        // replaced with light_yellow and the underline kept.
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(LogisticsDetailActivity.this, R.color.light_yellow));
                        ds.setUnderlineText(true);
                    }
                };
                // SPAN_INCLUSIVE_INCLUSIVE lets the span grow if text is later inserted at either
                // edge of the number.
                ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return ssb;
    }
}
