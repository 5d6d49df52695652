/*
 * Runs the sign-up screen: it checks the phone, SMS code and password fields, asks the server to
 * text a code, and submits the registration. On success it saves phone and password locally. Each
 * request runs on an IO thread and is handled on the main thread, where the JSON reply is read as
 * a ResponseResult: 0 is success, 2 refreshes the token through TokenManager and repeats the
 * request from its listener, and other codes show the server's message. TimeCount drives the
 * 60-second resend countdown on the get-code button.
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
import com.jw.wushiguang.ui.contract.RegisterContract;
import com.jw.wushiguang.ui.model.RegisterModel;
import com.jw.wushiguang.ui.presenter.RegisterPresenter;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity<RegisterPresenter, RegisterModel> implements RegisterContract.View {

    @BindView(R.id.phone_register)
    EditText phone_register;
    @BindView(R.id.code_register)
    EditText code_register;
    @BindView(R.id.pwd_register)
    EditText pwd_register;
    @BindView(R.id.invite_register)
    EditText invite_register;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.tv_agree)
    TextView tv_agree;

    /**
     * Captured from the fields at click time, so a retry after a token refresh resends these
     * values even if the inputs were edited since. The invite code is the exception: it is read
     * from its field each time the request is built.
     */
    private String phone = "";
    private String pwd = "";
    private String code = "";
    /**
     * Created once in init() and restarted on every code request.
     */
    private TimeCount time;
    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        mTvtitle.setText("注册");
        // 60000 ms in total with a 1000 ms tick gives a 60-second countdown.
        time=new TimeCount(60000, 1000);
    }

    @Override
    public void initPresenter() {
        // Wires the presenter to this view and model; the requests below call the API service
        // directly rather than through it.
        mPresenter.setVM(this, mModel);
    }


    @Override
    public void returnRegisterData(int code) {

    }

    @Override
    public void returnsendValidateData(int code) {

    }

    @OnClick({R.id.tv_register, R.id.btnBack,R.id.tv_get_code, R.id.img_close,R.id.tv_secret,R.id.tv_agree})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_secret:
                // Both agreement links open WebActivity with a fixed page address and title.
                Intent intentWxy = new Intent(this, WebActivity.class);
                intentWxy.putExtra("url", "http://app.portal.example/openapi/show_article_info/kygw_information");
                intentWxy.putExtra("title", "隐私协议");
                startActivity(intentWxy);
                break;
            case R.id.tv_agree:
                Intent intentXys = new Intent(this, WebActivity.class);
                intentXys.putExtra("url", "http://app.portal.example/openapi/show_article_info/kygw_agree");
                intentXys.putExtra("title", "注册协议");
                startActivity(intentXys);
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_get_code:
                // Only emptiness is checked here; the number's format is not. The countdown starts
                // as soon as the request is queued, not when it succeeds, and the failure paths
                // reset it.
                phone=phone_register.getText().toString();
                if (!phone.isEmpty()) {
                    DialogUtil.showDialog(this, "");
                    getMsm();
                    time.start();
                }else{
                    UIHelper.shoToastMessage("请输入手机号");
                }
                break;
            case R.id.tv_register:
                phone=phone_register.getText().toString();
                pwd=pwd_register.getText().toString();
                code=code_register.getText().toString();
                // Checks stop at the first failure, in this order. Length must be 6 to 16
                // inclusive: 5 characters is refused, 6 and 16 pass, 17 is refused.
                if (phone.isEmpty()) {
                    UIHelper.shoToastMessage("请输入手机号");
                } else if (code.isEmpty()) {
                    UIHelper.shoToastMessage("请输入验证码");
                }else if (pwd.isEmpty()) {
                    UIHelper.shoToastMessage("请输入密码");
                } else if (pwd.length()<6|| pwd.length()>16) {
                    UIHelper.shoToastMessage("请输入6-16位密码");
                } else {
                    DialogUtil.showDialog(this, "");
                    register();
                }
                break;
            case R.id.img_close:
                finish();
        }
    }
    private void getMsm() {
        ApiManage.getInstence().getApiService().getMsm(Params.afterTokenHeadParams(), Params.msmParams(phone, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult v = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // Code 2 leaves the countdown running, so the button stays disabled while
                        // the token is refreshed and getMsm() runs again.
                        switch (v.getCode()) {
                            case 0:
                                UIHelper.shoToastMessage("验证码发送成功");
                                code_register.requestFocus();
                                break;
                            case 2:
                                Logger.d("token 过期---");
                                TokenManager mTokenManager=new TokenManager();
                                mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        getMsm();
                                    }
                                });
                                mTokenManager.requestToken();
                                break;
                            default:
                                // cancel() alone does not call onFinish(), so it is called here to
                                // restore the button at once and let the user ask again.
                                time.cancel();
                                time.onFinish();
                                UIHelper.shoToastMessage(v.getMsg());
                                break;
                        }
                        // Closed after every reply code, including 2, so the retried request has
                        // no dialog of its own.
                        DialogUtil.closeDialog();
                    }
                    @Override
                    protected void _onError(String message) {
                        time.cancel();
                        time.onFinish();
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    private void register() {
        ApiManage.getInstence().getApiService().register(Params.afterTokenHeadParams(),
                Params.registerParams(phone, pwd, pwd, code, invite_register.getText().toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        // Unlike getMsm(), the dialog is closed before the reply is examined.
                        DialogUtil.closeDialog();
                        ResponseResult v = GsonUtil.jsonToBean(s, ResponseResult.class);
                        switch (v.getCode()) {
                            case 0:
                                UIHelper.shoToastMessage("注册成功");
                                // On success the entered phone and password are kept in
                                // PreferencesManager, and the screen closes without setting a
                                // result code.
                                PreferencesManager.getInstance(getApplicationContext()).setPhone(phone);
                                PreferencesManager.getInstance(getApplicationContext()).setPassword(pwd);
                                finish();
                                break;
                            case 2:
                                Logger.d("token 过期---");
                                TokenManager mTokenManager=new TokenManager();
                                mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        // The retry rebuilds the parameters from the captured
                                        // fields and reads the current invite input again.
                                        register();
                                    }
                                });
                                mTokenManager.requestToken();
                                break;
                            default:
                                UIHelper.shoToastMessage(v.getMsg());
                                break;
                        }
                    }
                    @Override
                    protected void _onError(String message) {
                        // Network or parsing errors reach this method instead of _onNext(), so the
                        // dialog must also be closed here.
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
    private void login() {
        ApiManage.getInstence().getApiService().login(Params.afterTokenHeadParams(),
                Params.loginParams(phone, pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult v = GsonUtil.jsonToBean(s, ResponseResult.class);
                        switch (v.getCode()) {
                            case 0:
                                String[] keys= KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                                try {
                                    String str_data= EncryptDecrypt.decrypt(keys[0],v.getData() ,keys[1]);
                                    LoginEntity entity=GsonUtil.jsonToBean(str_data,LoginEntity.class);
                                    PreferencesManager.getInstance(getApplicationContext()).setUserID(entity.getUser_id());
                                    PreferencesManager.getInstance(getApplicationContext()).setLoginToken(entity.getLogin_token());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finish();
                                break;
                            case 2:
                                Logger.d("token 过期---");
                                TokenManager mTokenManager=new TokenManager();
                                mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        login();
                                    }
                                });
                                mTokenManager.requestToken();
                                break;
                            default:
                                DialogUtil.closeDialog();
                                UIHelper.shoToastMessage("自动登录失败请手动登陆!");
                                Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage("自动登录失败请手动登陆!");
                        Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                });
    }
    @Override
    protected void onDestroy() {
        // Stops further ticks so onTick() and onFinish() no longer touch the button after the
        // activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
    /**
     * Created in init(), so its callbacks run on the main thread; each tick disables the get-code
     * button and shows whole seconds left, and finishing restores it as a red resend label.
     */
    class TimeCount extends CountDownTimer{
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            mTvGetCode.setText("重发验证码");
            mTvGetCode.setEnabled(true);
            mTvGetCode.setClickable(true);
            mTvGetCode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.red));
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            mTvGetCode.setEnabled(false);
            mTvGetCode.setClickable(false);
            mTvGetCode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.gray_color));
            // Integer division drops the fraction: 42500 ms left shows 42, and 999 ms shows 0.
            mTvGetCode.setText(millisUntilFinished /1000+"秒");
        }
    }
}
