/*
 * Shows the outcome of a cash-limit grab passed in the launch Intent, and lets the user either
 * sign for that limit or give it up. A "success" status shows the amount and the sign button, and
 * any other non-empty status shows the sold-out message. Signing calls the signed endpoint and
 * decrypts its data with keys derived from the stored token. It then opens ProtocolWebActivity2
 * with the returned URL, or asks resigned() for a URL using the borrow id. Both the on-screen back
 * button and the hardware Back key open one confirmation dialog, whose confirm button calls the
 * repeal endpoint and finishes the activity on code 0. Network calls run on the io scheduler and
 * deliver results on the main thread.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ProtocolUrl;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.WhiteBarWithdrawResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.CommonDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 确认白条额度
 */

public class ConfirmLimitActivity extends BaseActivity {

    @BindView(R.id.iv_state)
    ImageView mIvState;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.tv_signed_now)
    TextView mTvSigned;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    /**
     * Stays 0 unless the status is "success", so the exit dialog then reads "¥0.0".
     */
    private float amount;
    /**
     * Replaced on every showDialog() call, and the dialog's button listeners dismiss whichever
     * instance is current.
     */
    private CommonDialog mDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_confirm_limit;
    }

    @Override
    protected void init() {
        mTvTitle.setText("确认额度");
        // Reads the extras after the title is set. With an empty or missing status neither branch
        // runs, and the layout keeps its default image, text and visibility.
        getExtraData();
    }

    @Override
    public void initPresenter() {

    }

    /**
     * 获取传递数据
     */
    private void getExtraData() {
        Intent intent = getIntent();
        String status = intent.getStringExtra("status");
        if (!TextUtils.isEmpty(status)) {
            // This is an exact, case-sensitive match, so any other non-empty value, such as
            // "Success", takes the failure branch.
            if (status.equals("success")) {
                // Defaults to 0 when the extra is absent. A float concatenates with a decimal, so
                // an amount of 500 displays as "¥ 500.0".
                amount = intent.getFloatExtra("amount", 0);
                mIvState.setImageResource(R.mipmap.ic_confirm_limit_success);
                mTvInfo.setText("恭喜~您已成功抢到 ¥ " + amount + "额度，10分钟有效期，立即签约即可提现到账");
                // The sign button is made visible only here, and the failure branch leaves its
                // visibility untouched.
                mTvSigned.setVisibility(View.VISIBLE);
            } else {
                mIvState.setImageResource(R.mipmap.ic_confirm_limit_fail);
                mTvInfo.setText("很遗憾，该产品今日额度已抢光，每天上午6点更新额度，请继续关注~");
            }
        }
    }

    @OnClick({R.id.tv_signed_now, R.id.btnBack})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_signed_now:
                // The loading dialog opens before the request and is closed in both of signed()'s
                // callbacks.
                DialogUtil.showDialog(this, "");
                signed();
                break;

            case R.id.btnBack:
                // The on-screen back button shares the same exit confirmation as the hardware Back
                // key.
                showDialog();
                break;
        }
    }

    private void showDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_withdraw, null);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_prompt_message);
        // The text embeds the grabbed amount, so the user sees which limit would be cancelled.
        tvContent.setText("退出将取消您已抢到的取现额度¥" + amount + ",是否确认退出?");
        dialogView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Confirm closes the prompt, then shows a loading dialog that repealLimit()'s callbacks
        // close.
        dialogView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                DialogUtil.showDialog(ConfirmLimitActivity.this, "");
                repealLimit();
            }
        });
        mDialog = new CommonDialog(this, R.style.commonDialog, dialogView);
        // Touches outside do not close it, so the user must pick cancel or confirm.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


    /**
     * 撤销额度
     */
    private void repealLimit() {
        // Sends only the common header params with an empty body. The response is parsed as a
        // ResponseResult, where code 0 means the limit was repealed.
        ApiManage.getInstence().getApiService().repeal(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // On code 0 the activity finishes. A nonzero code shows the server
                        // message, and an unparseable response only closes the loading dialog.
                        if (responseResult != null && responseResult.getCode() == 0) {
                            ConfirmLimitActivity.this.finish();
                        } else if (responseResult != null) {
                            UIHelper.shoToastMessage(responseResult.getMsg());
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
     * 首次签约
     */
    private void signed() {
        ApiManage.getInstence().getApiService().signed(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (responseResult != null && responseResult.getCode() == 0) {
                            // The two keys derived from the stored login token act as the decrypt
                            // key and its companion argument, so a token change alters decryption.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                // The data field is encrypted; the decrypted text is JSON for a
                                // WhiteBarWithdrawResult.
                                String src = EncryptDecrypt.decrypt(keys[0],
                                        responseResult.getData(), keys[1]);
                                WhiteBarWithdrawResult result = GsonUtil.jsonToBean(src,
                                        WhiteBarWithdrawResult.class);
                                // A non-empty URL opens the agreement page directly. Otherwise,
                                // if a result was parsed, signing is retried through resigned()
                                // with the borrow id from the same result.
                                if (result != null && !TextUtils.isEmpty(result.getUrl())) {
                                    Intent intent = new Intent(ConfirmLimitActivity.this, ProtocolWebActivity2.class);
                                    intent.putExtra("url", result.getUrl());
                                    intent.putExtra("title", "签署取现协议");
                                    startActivity(intent);
                                }else if (result != null) {
                                    resigned(result.getBorrow_id());
                                } else {
                                    UIHelper.shoToastMessage("签约失败，请稍后重试");
                                }
                            } catch (Exception e) {
                                // A decrypt or parse failure here only logs, with no toast, and
                                // the user stays on this screen.
                                e.printStackTrace();
                            }
                        } else if (responseResult != null) {
                            UIHelper.shoToastMessage(responseResult.getMsg());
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
     * Takes the borrow id from signed()'s result and requests a protocol URL for it.
     */
    private void resigned(int orderNo) {
        ApiManage.getInstence().getApiService().resigned(Params.normalHeadParams(),
                Params.resignedParams(orderNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        // Code 0 means the encrypted data holds the protocol URL, and any other
                        // code shows the server message.
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (responseResult !=null && responseResult.getCode() == 0){
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try{
                                // Uses the same token-derived keys as signed(). A failure here
                                // prints the exception and shows a message.
                                String  src = EncryptDecrypt.decrypt(keys[0],responseResult.getData(),keys[1]);
                                ProtocolUrl protocolUrl = GsonUtil.jsonToBean(src,ProtocolUrl.class);
                                Intent intent = new Intent(ConfirmLimitActivity.this, ProtocolWebActivity2.class);
                                // The title extra matches signed()'s direct path, so both routes
                                // open the same agreement screen.
                                intent.putExtra("url", protocolUrl.getUrl());
                                intent.putExtra("title", "签署取现协议");
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                                UIHelper.shoToastMessage("签约失败，请稍后重试");
                            }
                        }else if (responseResult != null) {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Network or subscriber errors arrive as a message string that is shown
                        // directly.
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Intercepts Back so leaving always goes through the repeal confirmation rather than closing
     * silently.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit dialog is shown on the down press of Back, and the event is consumed so the
        // activity waits for the user's choice.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            showDialog();
            return true;
        }
        // Other keys, and Back events other than the down press, keep the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
