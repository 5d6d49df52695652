/*
 * Lets a user reset a password by phone number. One button requests an SMS code and starts a
 * 60-second countdown that keeps that button disabled; another checks phone, code and password and
 * then sends the reset request. Both requests run on an IO thread and deliver on the main thread,
 * and both read the shared phone, pwd and code fields captured from the inputs at click time. When
 * the server answers with code 2, each request fetches a fresh token and then calls itself again.
 * A successful reset stores the phone and new password in preferences and closes the screen.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.LoginEntity;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPwdActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.phone_register)
    EditText phone_register;
    @BindView(R.id.pwd_register)
    EditText pwd_register;
    @BindView(R.id.code_register)
    EditText code_register;

    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;

    /**
     * Countdown for the get-code button, created in init and cancelled in onDestroy so its
     * callbacks stop touching views once the screen is gone.
     */
    private TimeCount time;
    /**
     * Inputs captured on each click. The request methods read these fields rather than the views,
     * so a retry after a token refresh resends the same values even if the user has edited the
     * inputs since.
     */
    private String phone = "";
    private String pwd = "";
    private String code = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_resetpwd;
    }

    @Override
    protected void init() {
        mTvtitle.setText("重置密码");
        // 60000 ms in total with a tick every 1000 ms; each tick shows whole seconds left, so
        // 42500 ms remaining displays as 42.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onDestroy() {
        // Guards against destruction before init has created the timer.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @OnClick({R.id.tv_reset_password, R.id.img_close, R.id.btnBack, R.id.tv_get_code})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                // Only emptiness is checked here. The timer starts together with the request, so
                // the button stays locked for the full countdown whether or not the code is
                // actually sent.
                phone = phone_register.getText().toString();
                if (!phone.isEmpty()) {
                    DialogUtil.showDialog(ResetPwdActivity.this, "");
                    getMsm();
                    time.start();
                } else {
                    UIHelper.shoToastMessage("请输入手机号");
                }
                break;
            case R.id.tv_reset_password:
                phone = phone_register.getText().toString();
                pwd = pwd_register.getText().toString();
                code = code_register.getText().toString();
                // Rules run in the order phone, code, password, length, so only the first failing
                // rule is shown. Length counts characters: 6 and 16 pass, while 5 or 17 are
                // rejected.
                if (phone.isEmpty()) {
                    UIHelper.shoToastMessage("请输入手机号");
                } else if (code.isEmpty()) {
                    UIHelper.shoToastMessage("请输入验证码");
                } else if (pwd.isEmpty()) {
                    UIHelper.shoToastMessage("请输入密码");
                } else if (pwd.length() < 6 || pwd.length() > 16) {
                    UIHelper.shoToastMessage("请输入6-16位密码");
                } else {
                    // The loading dialog opened here is closed by resetpwd's callbacks.
                    DialogUtil.showDialog(ResetPwdActivity.this, "");
                    resetpwd();
                }

                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }

    /**
     * Asks the server to text a code to the current phone. On code 0, focus moves to the code
     * input so the user can type it. On code 2, a new TokenManager fetches a token and its
     * callback runs getMsm again, so each further code 2 reply triggers another token request and
     * retry. Any other code shows the server's message.
     */
    private void getMsm() {
        ApiManage.getInstence().getApiService().getMsm(Params.afterTokenHeadParams(), Params.msmParams(phone, 2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(ResetPwdActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        ResponseResult model = GsonUtil.jsonToBean(data, ResponseResult.class);
                        int code = model.getCode();
                        if (code == 0) {
                            UIHelper.shoToastMessage("验证码发送成功");
                            code_register.requestFocus();
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getMsm();
                                }
                            });
                            tokenManager.requestToken();
                        } else {
                            UIHelper.shoToastMessage(model.getMsg());
                        }
                        // Runs after every branch, including code 2, so the retry started by the
                        // token callback runs without the loading dialog.
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String err) {
                        // The dialog is closed and the error text shown; the countdown keeps
                        // running.
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(err);
                    }
                });
    }

    /**
     * Sends phone, the new password in both password arguments, and the code. The dialog closes as
     * soon as any reply arrives. Code 0 saves the credentials and closes the screen, code 2
     * refreshes the token and calls resetpwd again, and other codes show the server message.
     */
    private void resetpwd() {
        ApiManage.getInstence().getApiService().resetpwd(Params.afterTokenHeadParams(), Params.resetpwdParams(phone, pwd, pwd, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(ResetPwdActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        DialogUtil.closeDialog();
                        ResponseResult model = GsonUtil.jsonToBean(data, ResponseResult.class);
                        int code = model.getCode();
                        if (code == 0) {
                            UIHelper.shoToastMessage("重置成功");
                            // The stored phone and password are replaced with the new values
                            // before the screen closes.
                            PreferencesManager.getInstance(getApplicationContext()).setPhone(phone);
                            PreferencesManager.getInstance(getApplicationContext()).setPassword(pwd);
                            finish();
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    resetpwd();
                                }
                            });
                            tokenManager.requestToken();
                        } else {
                            DialogUtil.closeDialog();
                            UIHelper.shoToastMessage(model.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String err) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(err);
                    }
                });
    }

    /**
     * Logs in with the captured phone and pwd. On code 0 the reply data is decrypted with a key
     * pair taken from the stored token, then the user id and login token are saved. A decrypt or
     * parse failure is only printed, and the screen still closes. Other failure codes and request
     * errors send the user to LoginActivity.
     */
    private void login() {
        ApiManage.getInstence().getApiService().login(Params.afterTokenHeadParams(), Params.loginParams(phone, pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(ResetPwdActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        ResponseResult model = GsonUtil.jsonToBean(data, ResponseResult.class);
                        int code = model.getCode();
                        if (code == 0) {
                            UIHelper.shoToastMessage("登录成功");
                            // Both key[0] and key[1] come from the stored token, so a token must
                            // already be saved before a reply can be decrypted.
                            String key[] = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String result = EncryptDecrypt.decrypt(key[0], model.getData(), key[1]);
                                LoginEntity loginEntity = GsonUtil.jsonToBean(result, LoginEntity.class);
                                PreferencesManager.getInstance(getApplicationContext()).setUserID(loginEntity.getUser_id());
                                PreferencesManager.getInstance(getApplicationContext()).setLoginToken(loginEntity.getLogin_token());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    login();
                                }
                            });
                            tokenManager.requestToken();
                        } else {
                            DialogUtil.closeDialog();
                            UIHelper.shoToastMessage("自动登录失败请手动登陆!");
                            startActivity(new Intent(ResetPwdActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    protected void _onError(String err) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage("自动登录失败请手动登陆!");
                        startActivity(new Intent(ResetPwdActivity.this, LoginActivity.class));
                    }
                });
    }

    /**
     * Drives the get-code button during the countdown. onTick disables it and shows the remaining
     * seconds in gray, and onFinish re-enables it with resend text in light yellow. As an inner
     * class it holds the activity, which is why onDestroy cancels it.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            mTvGetCode.setText("重发验证码");
            mTvGetCode.setEnabled(true);
            mTvGetCode.setClickable(true);
            mTvGetCode.setTextColor(ContextCompat.getColor(ResetPwdActivity.this, R.color.light_yellow));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetCode.setEnabled(false);
            mTvGetCode.setClickable(false);
            mTvGetCode.setTextColor(ContextCompat.getColor(ResetPwdActivity.this, R.color.gray_color));
            mTvGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
