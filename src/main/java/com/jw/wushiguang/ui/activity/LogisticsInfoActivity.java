/*
 * Loads a shop order's courier record and shows it. init first gives the StepView its row
 * renderer, then reads the order from the intent, opens the loading dialog and starts
 * getLogisticsDetail. The request runs off the main thread, and its reply is handled on the main
 * thread. The reply's code decides the path: 0 decrypts and shows the data, 2 gets a new token and
 * sends the same request again, 6 opens the login screen, and any other code shows the server's
 * message.
 */
package com.jw.wushiguang.ui.activity;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.LogisticsDetail;
import com.jw.wushiguang.entity.LogisticsInfo;
import com.jw.wushiguang.entity.OrderData;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 物流信息: the waybill number of a shop order (the "orderData" extra, as LogisticsDetailActivity
 * takes it) with a copy action, and the courier's steps as a timeline.
 */
public class LogisticsInfoActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.step_view)
    StepView mStepView;
    @BindView(R.id.tv_logistics_number)
    TextView mTvLogisticsNumber;

    /**
     * Set once in init and read again by each getLogisticsDetail call, including the calls made
     * after a token refresh.
     */
    private int orderId;

    @Override
    protected int getLayout() {
        return R.layout.activity_logistics_info;
    }

    @Override
    protected void init() {
        mTvTitle.setText("物流信息");
        // StepView calls this for each item that setDatas receives, so those items must be
        // LogisticsDetail, or the cast below throws.
        mStepView.setBindViewListener(new StepView.BindViewListener() {
            @Override
            public void onBindView(TextView itemMsg, TextView itemDate, Object data) {
                LogisticsDetail bean = (LogisticsDetail) data;
                itemMsg.setText(bean.getContext());
                itemDate.setText(bean.getTime());
            }
        });

        // The launching intent must carry an OrderData under "orderData", because its id is read
        // on the next line.
        OrderData mData = (OrderData) getIntent().getSerializableExtra("orderData");
        orderId = mData.getOrder_id();
        // The dialog stays open until _onNext or _onError closes it. Each of them does so as its
        // first step.
        DialogUtil.showDialog(LogisticsInfoActivity.this, "");
        getLogisticsDetail();
    }

    @Override
    public void initPresenter() {
    }

    @OnClick({R.id.btnBack, R.id.tv_copy})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_copy:
                // Copies the waybill number as shown.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(mTvLogisticsNumber.getText().toString());
                UIHelper.shoToastMessage("已复制到粘贴板");
                break;
        }
    }

    private void getLogisticsDetail() {
        // Subscribing on the io scheduler keeps the network call off the main thread. Observing on
        // the main thread lets the callbacks touch views.
        ApiManage.getInstence().getApiService().getLogisticsDetail(Params.normalHeadParams(),
                Params.getLogisticsParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(LogisticsInfoActivity.this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // If the reply is not valid JSON, the method stops here, with the dialog
                        // already closed and the screen left empty.
                        if (result == null) return;
                        if (result.getCode() == 0) {
                            // The two keys come from the stored token. keys[0] and keys[1] are
                            // passed around the encrypted data in that order.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                // A failure to decrypt or parse falls into the catch below. It is
                                // only logged, so the number and the timeline keep whatever they
                                // showed.
                                String decryptedData = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                LogisticsInfo logisticsInfo = GsonUtil.jsonToBean(decryptedData, LogisticsInfo.class);
                                if (logisticsInfo != null) {
                                    mTvLogisticsNumber.setText(logisticsInfo.getExpress_sn());
                                    List<LogisticsDetail> data = logisticsInfo.getExpress_content();
                                    // A missing or empty step list leaves the timeline as it was,
                                    // instead of setting it to nothing.
                                    if (data != null && data.size() > 0) {
                                        mStepView.setDatas(data);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            // After TokenManager reports the new token, the request is rebuilt and
                            // sent again through this same method. The reply to that request goes
                            // through this same check of its code.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getLogisticsDetail();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (result.getCode() == 6) {
                            UIHelper.startLoginActivity(LogisticsInfoActivity.this);
                        } else {
                            // Codes other than 0, 2 and 6 show the server's own message.
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Transport or subscriber errors also close the dialog, then show the
                        // error message.
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
}
