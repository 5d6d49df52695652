/*
 * Personal centre screen: shows whether the user is logged in, their phone, a real-name badge and
 * the account balance, and routes taps to other screens, sending logged-out users to
 * LoginActivity. State is shared through the mAccountInfo field and several PreferencesManager
 * values: the cached balance, realstatus and the TiXianResult flag. The three network calls follow
 * one pattern. Each runs on the io scheduler, is observed on the main thread and parses a
 * ResponseResult. Code 0 decrypts the data with a key pair derived from the stored token, code 2
 * requests a token and re-issues the same call, code 6 opens login, and any other code toasts the
 * server message.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.AccountInfo;
import com.jw.wushiguang.entity.InvitationCodeInfo;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivityNoTitle;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalActivity extends BaseActivityNoTitle {

    @BindView(R.id.tv_username)
    TextView mTvUserName;
    @BindView(R.id.tv_real_name)
    TextView mTvRealName;
    @BindView(R.id.tv_account_balance)
    TextView mTvAccountBalance;
    /**
     * Shown only while logged out; the username and real-name views are hidden in that state
     * instead.
     */
    @BindView(R.id.ll_not_login)
    LinearLayout mLLNotLogin;
    /**
     * Last account loaded by getAccountInfo. It is null until that call succeeds and again after a
     * logout, and the withdraw tap checks it before opening anything.
     */
    private AccountInfo mAccountInfo;


    @Override
    protected int getLayout() {
        return R.layout.activity_personal;
    }

    @Override
    protected void init() {

        if (PreferencesManager.getInstance().isFormal()) {
            //正式环境隐藏推广码入口
            findViewById(R.id.rl_my_invitation_code).setVisibility(View.GONE);
        }

        // Apart from onResume's flag check, init requests the account whenever the user is logged
        // in.
        if (UIHelper.isLogin(this)) {

            getAccountInfo();

        }
    }

    @Override
    public void initPresenter() {

    }


    /**
     * Runs on every return to this screen, so a login or logout made elsewhere shows here. While
     * logged in, the balance comes from the cached preference first and is only reloaded from the
     * network when the withdrawal flag is set, which a withdrawal or a logout sets.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!UIHelper.isLogin(this)) {

            mLLNotLogin.setVisibility(View.VISIBLE);
            mTvUserName.setVisibility(View.GONE);
            mTvRealName.setVisibility(View.GONE);
            mTvAccountBalance.setText("0.00");
            // The next login, perhaps another user's, loads its own account info.
            mAccountInfo = null;
            PreferencesManager.getInstance().setTiXianResult(true);

        } else {

            mLLNotLogin.setVisibility(View.GONE);
            mTvUserName.setVisibility(View.VISIBLE);

            mTvAccountBalance.setText(PreferencesManager.getInstance().getPersonalBalance());

            mTvUserName.setText(PreferencesManager.getInstance(getApplicationContext()).getPhone());
            // Only a stored status of "1" counts as verified. Any other value, including one never
            // fetched, goes through getUserBasicInfo, which stores the status and then makes the
            // account decision itself.
            if (PreferencesManager.getInstance().getRealstatus().equals("1")) {
                mTvRealName.setText("已实名");
                mTvRealName.setVisibility(View.VISIBLE);

                if (PreferencesManager.getInstance().getTiXianResult()) {

                    getAccountInfo();
                }

            } else {

                // In this branch the account fetch is chained after the status request succeeds
                // rather than run alongside it, and the badge stays hidden until then.
                getUserBasicInfo();
            }

        }
    }

    /**
     * Cases that need an account send a logged-out user to LoginActivity instead. The
     * wait-recycle, settings, about-us and help-centre entries open without any login check.
     */
    @OnClick({2131558710, 2131558812, 2131558813, 2131558814, 2131558815, 2131558805, 2131558808, 2131558811,
            2131558810, 2131558806, 2131558807})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.ll_all_order:
                if (UIHelper.isLogin(this)) {

                    startActivity(new Intent(this, MyOrderNewActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));

                }

                break;
            case R.id.ll_my_address:
                if (UIHelper.isLogin(this)) {
                    startActivity(new Intent(this, ShippingAddressActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.ll_my_bank_card:
                if (UIHelper.isLogin(this)) {
                    startActivity(new Intent(this, MyBankCardActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.ll_wait_recycle:
                // Delegates to MainActivity's static setCurrentTabByTag and starts no new
                // activity.
                MainActivity.setCurrentTabByTag();
                break;
            case R.id.tv_ti_xian:
                if (UIHelper.isLogin(this)) {
                    // Withdrawal opens only after an account load has succeeded. Before that, the
                    // tap does nothing and shows no message.
                    if (mAccountInfo != null) {
                        Intent intent1 = new Intent(this, WithdrawNewActivity.class);
                        // The extra is a String built from getUse_money() plus getBonus_money(),
                        // the same expression getAccountInfo writes into the balance view.
                        intent1.putExtra("use_money", "" + (mAccountInfo.getUse_money() + mAccountInfo.getBonus_money()));
                        startActivity(intent1);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // In the formal environment init hides this row, so this case can only be reached in
            // other environments.
            case R.id.rl_my_invitation_code:
                gotoInvitationCode();
                break;
            case R.id.rl_personal_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.rl_about_us:
                gotoAboutUs();
                break;
            case R.id.rl_help_center:
                gotoHelperCenter();
                break;
        }

    }


    /**
     * 跳订单
     *
     * @param tabPage
     */
    private void gotoMyOrder(int tabPage) {

        if (UIHelper.isLogin(this)) {

            Intent intent = new Intent(this, MyOrderActivity.class);
            intent.putExtra("tab_page", tabPage);
            startActivity(intent);

        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void gotoInvitationCode() {

        if (UIHelper.isLogin(this)) {

            getInvitationCode();

        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Opens a loading dialog, then shows the promotion page in WebActivity using the url and
     * recommendUrl from the decrypted response.
     */
    private void getInvitationCode() {

        DialogUtil.showDialog(this, "");

        ApiManage.getInstence().getApiService().getInvitationCode(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String result) {
                        // The dialog is closed before any checks, so every path, including the
                        // early null return, dismisses it.
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(result, ResponseResult.class);

                        if (responseResult == null) {
                            return;
                        }

                        if (responseResult != null && responseResult.getCode() == 0) {
                            // key[0] and key[1] come from the token stored at response time and
                            // are passed to decrypt on either side of the response data.
                            String[] key = KeyUtil.getKey(PreferencesManager
                                    .getInstance(PersonalActivity.this.getApplicationContext()).getToken());

                            try {

                                String resultData = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);

                                // If the parse yields null, nothing opens and no message is shown.
                                InvitationCodeInfo invitationCodeInfo = GsonUtil.jsonToBean(resultData, InvitationCodeInfo.class);

                                if (invitationCodeInfo != null) {

                                    Intent intent = new Intent(PersonalActivity.this, WebActivity.class);
                                    intent.putExtra("url", invitationCodeInfo.getUrl());
                                    intent.putExtra("recommendUrl", invitationCodeInfo.getRecommendUrl());
                                    startActivity(intent);

                                }

                            } catch (Exception e) {
                                // Both a decrypt failure and a JSON parse failure end here and
                                // produce the same failure toast.
                                e.printStackTrace();
                                UIHelper.shoToastMessage("获取推广码失败");
                            }
                        } else if (responseResult.getCode() == 2) {

                            // The listener re-runs getInvitationCode from the start, so the dialog
                            // is shown again and the request headers are rebuilt from
                            // Params.normalHeadParams().
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getInvitationCode();
                                }
                            });
                            tokenManager.requestToken();

                        } else if (responseResult.getCode() == 6) {

                            UIHelper.startLoginActivity(PersonalActivity.this);

                        } else {

                            UIHelper.shoToastMessage(responseResult.getMsg());

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Network and subscriber errors also close the dialog before showing the
                        // message.
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });

    }

    /**
     * Needs no login; WebActivity receives a fixed url and the title to display.
     */
    private void gotoAboutUs() {

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://app.example/openapi/about");
        intent.putExtra("title", "关于我们");
        startActivity(intent);

    }

    private void gotoHelperCenter() {

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://app.example/openapi/apparticle_cat/apphelpcat");
        intent.putExtra("title", "帮助中心");
        startActivity(intent);

    }

    /**
     * Fetches realstatus without a dialog and stores it in preferences, so the next onResume takes
     * the verified branch without calling here again.
     */
    private void getUserBasicInfo() {


        ApiManage.getInstence().getApiService().getPersonaBaselInfo(Params.normalHeadParams(), Params.getBaseInfoParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String result) {

                        Logger.d("getPersonaBaselInfo" + result);

                        ResponseResult responseResult = GsonUtil.jsonToBean(result, ResponseResult.class);
                        int code = responseResult.getCode();

                        if (code == 0) {

                            //返回成功码码
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(PersonalActivity.this.getApplicationContext()).getToken());

                            try {
                                //得到返回信息后解密
                                String resultData = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);

                                JSONObject jsonObject = new JSONObject(resultData);
                                // getString throws when the key is absent. The catch below only
                                // prints the stack, leaving the badge hidden and skipping the
                                // account fetch.
                                String authenticationStatus = jsonObject.getString("realstatus");

                                PreferencesManager.getInstance(PersonalActivity.this.getApplicationContext()).setRealstatus(authenticationStatus);

                                // A status other than "1" is still stored, but the badge stays
                                // hidden, so the next onResume calls this method again.
                                if (authenticationStatus.equals("1")) {
                                    mTvRealName.setText("已实名");
                                    mTvRealName.setVisibility(View.VISIBLE);
                                }

                                // Uses the same flag check as onResume's verified branch, so the
                                // account is loaded only after the status request has finished.
                                if (PreferencesManager.getInstance().getTiXianResult()) {
                                    getAccountInfo();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (responseResult.getCode() == 2) {
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // Retries the whole status request after the token request;
                                    // the flag check above runs again once it succeeds.
                                    getUserBasicInfo();
                                }
                            });
                            tokenManager.requestToken();

                        } else if (responseResult.getCode() == 6) {
                            UIHelper.startLoginActivity(PersonalActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }

                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });

    }

    /**
     * 获取账号余额
     */
    private void getAccountInfo() {

        ApiManage.getInstence().getApiService().accountinfo(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String result) {

                        Logger.d("accountinfo" + result);

                        ResponseResult responseResult = GsonUtil.jsonToBean(result, ResponseResult.class);
                        int code = responseResult.getCode();

                        if (code == 0) {

                            //返回成功码码
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());

                            try {
                                //得到返回信息后解密
                                String resultData = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);

                                // From here on the withdraw tap in onClick can open
                                // WithdrawNewActivity.
                                mAccountInfo = GsonUtil.jsonToBean(resultData, AccountInfo.class);

                                mTvAccountBalance.setText("" + (mAccountInfo.getUse_money() + mAccountInfo.getBonus_money()));

                                // The flag is cleared only after the balance is shown. A decrypt
                                // or parse failure above skips this line, so the flag stays set
                                // and the next onResume fetches again.
                                PreferencesManager.getInstance().setTiXianResult(false);

                                // This cached string is what onResume shows straight away before
                                // any network reply arrives.
                                PreferencesManager.getInstance().setPersonalBalance("" + (mAccountInfo.getUse_money() + mAccountInfo.getBonus_money()));

                            } catch (Exception e) {
                                // On failure, the balance view and the cached preference keep
                                // their previous values.
                                e.printStackTrace();
                            }
                        } else if (code == 2) {

                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // Re-issues the account request after the token request, which
                                    // again ends in the same code checks.
                                    getAccountInfo();
                                }
                            });
                            tokenManager.requestToken();

                        } else if (code == 6) {

                            UIHelper.startLoginActivity(PersonalActivity.this);

                        } else {

                            UIHelper.shoToastMessage(responseResult.getMsg());

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // A network error leaves the flag unchanged, so a set flag makes the next
                        // onResume retry the request.
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

}
