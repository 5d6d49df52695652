/*
 * Shows the result of a purchase and uses the "status" extra to decide what its one action button
 * does. With status "1" the button reads as a confirm and a tap closes this screen together with
 * the ConfirmOrderActivity and BuyGoodActivity screens. With status "2" it reads as re-sign and a
 * tap sends a contract-sign request for the order_id extra. A successful reply that carries status
 * "1" moves the screen into the confirm state, so the next tap closes the flow. init, the request
 * callback and the click handler all share the status field.
 */
package com.jw.wushiguang.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.ActivityManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuySuccessActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.toResell)
    Button toResell;
    /**
     * Read from the intent in init, with 0 when the extra is absent, and reused when a sign
     * request is retried after a token refresh.
     */
    private int order_id;
    /**
     * Only "1" and "2" are acted on; with any other value the button keeps its layout text and a
     * tap on it does nothing.
     */
    private String status;

    @Override
    protected int getLayout() {
        return R.layout.activity_buysuccess;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void init() {
        mTvtitle.setText("购买成功");

        order_id = getIntent().getIntExtra("order_id",0);
        status = getIntent().getStringExtra("status");

        if(status.equals("1")){
            toResell.setText("确定");
        }else if(status.equals("2")){
            toResell.setText("重新签约");
        }

    }

    /*重新签约*/
    private void contractsign(int orderId){
        // The request runs on the io scheduler and its reply is handled on the main thread, so the
        // callbacks can update views directly.
        ApiManage.getInstence()
                .getApiService()
                .contractsign(Params.normalHeadParams(),Params.contractsignParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("contractsign"+s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            //根据token获取对称加密的key和向量值
                            String key[] = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            //解密返回的data数据
                            try {
                                String data = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                JSONObject jsonObject = new JSONObject(data);
                                // Overwrites the shared status, so the value in the reply also
                                // decides what the next button tap does, not only the label change
                                // below.
                                status = jsonObject.getString("status");

                                if(status.equals("1")){
                                    UIHelper.shoToastMessage("签约成功");
                                    toResell.setText("确定");
                                }
                                Logger.d("contractsign"+data);
                            } catch (Exception e) {
                                // A decrypt or JSON failure before status is read, such as a
                                // missing "status" key, ends here with a failure toast and leaves
                                // status unchanged.
                                e.printStackTrace();
                                UIHelper.shoToastMessage("签约失败");
                            }
                        } else if (code == 2) {//token过期
                            Logger.d("token 过期---");
                            // A new TokenManager refreshes the token, and when it fires its
                            // listener the same sign request is sent again for the order_id field.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    contractsign(order_id);
                                }
                            });
                            tokenManager.requestToken();
                        } else if (code == 6) {
                            //跳转到登录界面
                            UIHelper.startLoginActivity(BuySuccessActivity.this);
                        } else {
                            //返回非0
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                        // Runs after every branch, so the loading dialog opened in onClick closes
                        // even while a token retry is still pending.
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    @OnClick({R.id.btnBack, R.id.toResell})
    void onClick(View v){
        switch (v.getId()){
            case R.id.toResell:
                // The same status test as in init keeps the button's action matched to its label.
                if(status.equals("1")){
                    finish();

                    // Screens are closed by name through ActivityManager, which unwinds the
                    // earlier purchase screens along with this one.
                    ActivityManager.getInstance().finishActivity("ConfirmOrderActivity");
                    ActivityManager.getInstance().finishActivity("BuyGoodActivity");
                }else if(status.equals("2")){
                    // The dialog opened here is closed by contractsign's callbacks, in either
                    // _onNext or _onError.
                    DialogUtil.showDialog(this, "");
                    contractsign(order_id);
                }
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }


    //返回键抬起时关闭本页及下单相关页面
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting only on ACTION_UP closes the screens once per press rather than on both the down
        // and the up event; super still receives the event afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();

            ActivityManager.getInstance().finishActivity("ConfirmOrderActivity");
            ActivityManager.getInstance().finishActivity("BuyGoodActivity");
        }

        return super.dispatchKeyEvent(event);
    }
}
