/*
 * Shows the login screen, checks that both inputs are filled, then posts the credentials and
 * handles the encrypted reply. On success the decrypted user data and the entered phone and
 * password are saved to preferences, and the activity finishes with result code 1019 and a
 * login_status extra of true. A reply code of 2 fetches a new token and repeats the same request;
 * other codes show the server message. The register and forgot-password links only start their own
 * activities.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.LoginEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.ui.contract.LoginContract;
import com.jw.wushiguang.ui.model.LoginModel;
import com.jw.wushiguang.ui.presenter.LoginPresenter;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity<LoginPresenter, LoginModel> implements LoginContract.View {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_mobile_number)
    EditText mEtMobileNumber;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btnBack)
    ImageView mIvBack;

    /**
     * Captured from the inputs at click time; login() and any retry read these fields rather than
     * the EditTexts, so a retry sends the same values.
     */
    private String mobileNumber;
    private String password;

    @Override
    protected int getLayout() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void init() {
        // The back arrow from the shared title bar is hidden on this screen.
        mIvBack.setVisibility(View.GONE);
        mTvTitle.setText("登录");
    }

    @Override
    public void initPresenter() {
        // Hands the presenter this view and the model; the login request itself does not go
        // through them but is made directly in login().
        mPresenter.setVM(this, mModel);
    }

    @OnClick({R.id.btnBack, R.id.tv_login, R.id.tv_register, R.id.tv_forget_password})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // Only emptiness is checked, so whitespace or any other non-empty text is still
                // sent to the server.
                mobileNumber = mEtMobileNumber.getText().toString();
                password = mEtPassword.getText().toString();
                if (mobileNumber.isEmpty()) {
                    UIHelper.shoToastMessage("请输入账号");
                    return;
                }
                if (password.isEmpty()) {
                    UIHelper.shoToastMessage("请输入密码");
                    return;
                }
                // The loading dialog opened here is closed at the start of both the success and
                // the error callback of login().
                DialogUtil.showDialog(LoginActivity.this, "");
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginActivity.this, ResetPwdActivity.class));
                break;
        }
    }

    @Override
    public void returnLoginData(int code) {
    }

    /**
     * Sends the token header and credentials on an IO thread and handles the reply on the main
     * thread, so the callbacks can touch views and finish the activity.
     */
    private void login() {
        ApiManage.getInstence().getApiService()
                .login(Params.afterTokenHeadParams(),Params.loginParams(mobileNumber, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String content) {
                        DialogUtil.closeDialog();
                        // The reply is a JSON wrapper whose code picks the branch below; for code
                        // 0 its data field is still encrypted.
                        ResponseResult result = GsonUtil.jsonToBean(content, ResponseResult.class);
                        int code = result.getCode();
                        if (code == 0) {
                            //根据token生成解密key
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                // Decryption uses the two parts of the key derived from the stored
                                // token; a failure here or in parsing lands in the catch and shows
                                // a login-failed toast without saving anything.
                                String decryptData = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                LoginEntity entity = GsonUtil.jsonToBean(decryptData, LoginEntity.class);
                                // User ID and login token come from the decrypted reply, while
                                // phone and password are the values typed in.
                                PreferencesManager.getInstance(getApplicationContext()).setUserID(entity.getUser_id());
                                PreferencesManager.getInstance(getApplicationContext()).setLoginToken(entity.getLogin_token());
                                PreferencesManager.getInstance(getApplicationContext()).setPhone(mobileNumber);
                                PreferencesManager.getInstance(getApplicationContext()).setPassword(password);
                                UIHelper.shoToastMessage("登录成功");

                                Intent intent = new Intent();
                                intent.putExtra("login_status", true);
                                // Result code 1019 with login_status true reports the success to
                                // the launching activity's onActivityResult; finish() then returns
                                // to it.
                                LoginActivity.this.setResult(1019, intent);
                                finish();
                                Logger.d("login" + entity.getUser_id());
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("登录失败");
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            // Code 2 is logged as an expired token: a new TokenManager requests a
                            // fresh one and its listener calls login() again with the same
                            // credentials, without reopening the dialog closed above.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    login();
                                }
                            });
                            tokenManager.requestToken();
                        } else {
                            // Any other code shows the server's own message and leaves the screen
                            // open.
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Request errors also close the dialog and show the error text, so the
                        // user can tap login again.
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
}
