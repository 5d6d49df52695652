/*
 * Screen that checks the user's education verification status and carries it through to an end
 * state. On start it shows a loading dialog and asks the server for base info; the decrypted
 * "education" value chooses the path: 0 requests a verification URL and opens WebActivity for a
 * result, 2 starts polling, 1 toasts and closes. Polling runs through mHandler and
 * TimerRunnable_auth, which tick once a second and call educationresult() every fifteenth tick
 * until a final status arrives. All three requests share one response pattern: code 0 decrypts
 * data with a key derived from the stored token, code 2 refreshes the token and retries the same
 * call, and code 6 opens login.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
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

public class LearningLetterAuthenticationActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.layLoading)
    LinearLayout layLoading;
    @BindView(R.id.info_ding)
    ImageView info_ding;
    private Handler mHandler = new Handler();
    /**
     * Counts one-second ticks since the last status query; it runs from 1 to 15 and then drops
     * back to 0.
     */
    private int time_refresh_anth = 0;//用来轮询的计数器
    /**
     * Written only inside educationresult()'s success callback and read straight away there.
     */
    private String anth_status = "";
    /**
     * Replaced in init() by the launching Intent's "title" extra, or null when that extra is
     * absent; it is passed on to WebActivity and prefixed to the result toasts.
     */
    private String title = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_learningletterauthentication;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void init() {
        title = getIntent().getStringExtra("title");
        mTvtitle.setText("学信认证");
        // The dialog opened here is closed in both callbacks of getPersonaBaselInfo(), so every
        // outcome of the first request removes it.
        DialogUtil.showDialog(this, "");
        getPersonaBaselInfo();
    }

    @OnClick({R.id.btnBack})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * 开启定时器
     */
    private void countTimer_hasFinish() {
        // One delayed post only; the chain continues because each run of TimerRunnable_auth calls
        // this again, and each extra call starts its own independent chain.
        mHandler.postDelayed(TimerRunnable_auth, 1000);
    }

    /**
     * 定时器的Runnable
     */
    private Runnable TimerRunnable_auth = new Runnable() {
        public void run() {
            // Trace: ticks 1 to 14 only log; on tick 15 the counter is reset to 0 and one status
            // query is sent, so queries go out about every 15 seconds.
            time_refresh_anth++;
            Log.e("time_refresh_anth", "" + time_refresh_anth);
            if (time_refresh_anth == 15) {
                time_refresh_anth = 0;
                educationresult();
            }
            // Rescheduled every time, even right after educationresult() is sent. Polling stops
            // only when a final status, a sign-in prompt or onDestroy removes the callback.
            countTimer_hasFinish();
        }
    };

    /**
     * First request of the screen; its decrypted "education" value decides between starting
     * verification, polling, or closing.
     */
    private void getPersonaBaselInfo() {
        ApiManage.getInstence().getApiService().getPersonaBaselInfo(Params.normalHeadParams(), Params.getBaseInfoParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("888_" + s);
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String data = responseResult.getData();
                            // The decryption key is recomputed from the token stored at this
                            // moment, so after a token refresh the retried call decrypts with the
                            // new token.
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data_logging = EncryptDecrypt.decrypt(key[0], data, key[1]);
                                JSONObject jsonObject = new JSONObject(data_logging);
                                String education = jsonObject.getString("education");// 0，未认证；1已经认证；2正在认证中
                                // Any value other than 0, 1 or 2 falls through every branch,
                                // leaving the screen open with the dialog already closed.
                                if (education.equals("0")) {
                                    education();
                                } else if (education.equals("2")) {
                                    countTimer_hasFinish();
                                } else if (education.equals("1")) {
                                    UIHelper.shoToastMessage("认证成功");
                                    finish();
                                }
                                Logger.d("jiemi888_login" + data_logging);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Code 2: a fresh TokenManager fetches a new token and its listener
                            // reruns this same request once the new token is pushed.
                            if (code == 2) {
                                Logger.d("token 过期---");
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        getPersonaBaselInfo();
                                    }
                                });
                                tokenManager.requestToken();
                            } else if (code == 6) {
                                UIHelper.startLoginActivity(LearningLetterAuthenticationActivity.this);
                            } else {
                                // Any other error code closes the screen first and then shows the
                                // server's message.
                                finish();
                                UIHelper.shoToastMessage(responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // On a network or subscriber error the screen stays open with no request
                        // pending and no polling started.
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Asks the server for a verification page URL and opens it in WebActivity with request code
     * 1001.
     */
    private void education() {
        ApiManage.getInstence().getApiService().education(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("学历认证.." + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String data = responseResult.getData();
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data_logging = EncryptDecrypt.decrypt(key[0], data, key[1]);
                                JSONObject jsonObject = new JSONObject(data_logging);
                                String Url = jsonObject.getString("url");
                                Intent intent = new Intent(LearningLetterAuthenticationActivity.this, WebActivity.class);
                                intent.putExtra("url", Url);
                                intent.putExtra("title", title);
                                intent.putExtra("other", true);
                                // Request code 1001 is matched in onActivityResult(), which closes
                                // this screen once WebActivity returns.
                                startActivityForResult(intent, 1001);
                                Logger.d("学历认证" + data_logging);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (code == 2) {
                                Logger.d("token 过期---");
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        education();
                                    }
                                });
                                tokenManager.requestToken();
                            } else if (code == 6) {
                                UIHelper.startLoginActivity(LearningLetterAuthenticationActivity.this);
                            } else {
                                // Unlike the first request, other error codes here only toast and
                                // keep the screen open.
                                UIHelper.shoToastMessage(responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Status query sent by the polling runnable; only status 0 or 1 stops polling and closes the
     * screen.
     */
    private void educationresult() {
        ApiManage.getInstence().getApiService().educationresult(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("888_" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String data = responseResult.getData();
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data_logging = EncryptDecrypt.decrypt(key[0], data, key[1]);
                                JSONObject jsonObject = new JSONObject(data_logging);
                                anth_status = jsonObject.getString("status");//状态 0：失败，1：成功，2：认证中
                                if (anth_status.equals("0")) {
                                    // Callbacks are removed before finish() so no further tick
                                    // fires while the activity is going away.
                                    mHandler.removeCallbacks(TimerRunnable_auth);
                                    UIHelper.shoToastMessage(title + "失败");
                                    finish();
                                } else if (anth_status.equals("1")) {
                                    mHandler.removeCallbacks(TimerRunnable_auth);
                                    UIHelper.shoToastMessage(title + "成功");
                                    finish();
                                } else {
                                    // Any status other than 0 or 1, including 2 (in progress),
                                    // shows the server message and leaves the runnable chain
                                    // running, so the next query follows 15 ticks later.
                                    UIHelper.shoToastMessage(responseResult.getMsg());
                                }
                                Logger.d("jiemi888_login" + data_logging);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The refresh-and-retry runs alongside the still ticking runnable, so
                            // a normal query can also go out before the retry returns.
                            if (code == 2) {
                                Logger.d("token 过期---");
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        educationresult();
                                    }
                                });
                                tokenManager.requestToken();
                            } else if (code == 6) {
                                // Polling is stopped before login opens, so status queries do not
                                // keep being sent with a token that is no longer accepted.
                                mHandler.removeCallbacks(TimerRunnable_auth);
                                UIHelper.startLoginActivity(LearningLetterAuthenticationActivity.this);
                            } else {
                                UIHelper.shoToastMessage(responseResult.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request 1001 closes the screen, whatever resultCode or data holds.
        if (requestCode == 1001) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // 停止轮询
        mHandler.removeCallbacks(TimerRunnable_auth);
        // Pending ticks are removed before the activity is torn down, so the runnable cannot run
        // and send queries for a destroyed screen.
        super.onDestroy();
    }
}
