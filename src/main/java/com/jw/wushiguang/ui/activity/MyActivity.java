/*
 * The "my" page. It shows a logged-out panel with login and register buttons, or a logged-in panel
 * with the phone number, invitation code and total money, depending on whether the stored user id
 * is empty. accountinfo fetches account data, decrypts it with keys derived from the stored token,
 * shows it, and caches values for the invitation-code and withdrawal handlers. A reply with code 2
 * refreshes the token and retries, and code 6 opens login. init, onResume and onRestart each check
 * the stored user id again, so the page follows login changes.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity_NoBar;
import com.jw.wushiguang.ui.contract.MyInfoContract;
import com.jw.wushiguang.ui.model.MyInfoModel;
import com.jw.wushiguang.ui.presenter.MyInfoPresenter;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyActivity extends BaseActivity_NoBar<MyInfoPresenter, MyInfoModel> implements MyInfoContract.View {

    @BindView(R.id.rl_unLogin)
    RelativeLayout rl_unLogin;
    @BindView(R.id.rl_login)
    RelativeLayout rl_login;
    @BindView(R.id.bt_login)
    Button bt_login;
    @BindView(R.id.bt_register)
    Button bt_register;
    @BindView(R.id.rl_setting)
    RelativeLayout rl_setting;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_invitationCode)
    TextView tv_invitationCode;
    @BindView(R.id.tv_total_money)
    TextView tv_total_money;
    @BindView(R.id.tv_hasReal)
    TextView tv_hasReal;

    /**
     * These stay empty until an accountinfo reply is parsed, and the invitation and withdrawal
     * handlers refuse to act while they are empty.
     */
    private String user_id = "";
    private String recommend_rate = "";
    private String use_money = "";
    private String bonus_money = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_my;
    }

    @Override
    protected void init() {
        if (PreferencesManager.getInstance(getApplicationContext()).getUserID().equals("")) {
            rl_unLogin.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        } else {
            rl_unLogin.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            tv_phone.setText(PreferencesManager.getInstance(getApplicationContext()).getPhone());
            accountinfo();
        }
    }

    @Override
    public void initPresenter() {
        // Hands this view and the model to the presenter; its callback, returnMyInfoData, does
        // nothing here.
        mPresenter.setVM(this, mModel);
    }

    @OnClick({R.id.bt_login, R.id.bt_register, R.id.rl_setting})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

                break;
            case R.id.bt_register:
                Intent intent2 = new Intent(this, RegisterActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_setting:
                Intent intent3 = new Intent(this, SettingActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    public void myOrderClick(View view) {
        if (UIHelper.checkLogin(this)) {
            Intent intent = new Intent(getApplicationContext(), MyOrderActivity.class);
            startActivity(intent);
        }
    }

    public void aboutUsClick(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://shop.example/openapi/about");
        intent.putExtra("title", "关于我们");
        startActivity(intent);
    }

    public void onHelpClick(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "http://shop.example/openapi/apparticle_cat/apphelpcat");
        intent.putExtra("title", "帮助中心");
        startActivity(intent);

    }

    public void myInvitationCodeClick(View view) {
        // Needs both a login and a loaded user_id, so nothing opens before the account data
        // arrives.
        if (UIHelper.checkLogin(this) && !user_id.isEmpty()) {
            Intent intent = new Intent(this, MyInvitationCodeActivity.class);
            intent.putExtra("user_id", user_id);
            intent.putExtra("recommend_rate", recommend_rate);
            startActivity(intent);
        }
    }

    public void onWithdrawalClick(View view) {
        if (UIHelper.checkLogin(this) && !use_money.isEmpty()) {
            // The "#0" pattern rounds each amount to a whole number before they are added. For
            // example, use_money "12.60" gives 13 and bonus_money "3.40" gives 3, so "16" is
            // passed on. bonus_money is set in the same step as use_money.
            DecimalFormat dcmFmt = new DecimalFormat("#0");
            String str1 = dcmFmt.format(Double.parseDouble(use_money));
            String str2 = dcmFmt.format(Double.parseDouble(bonus_money));
            int money = Integer.parseInt(str1);
            int money2 = Integer.parseInt(str2);
            String money_final = String.valueOf(money + money2);

            Intent intent = new Intent(this, WithdrawalsActivity.class);
            intent.putExtra("use_money", money_final);
            startActivity(intent);
        }
    }

    private void accountinfo() {
        ApiManage.getInstence().getApiService().accountinfo(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("accountinfo" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // KeyUtil derives two strings from the stored token. decrypt takes
                            // keys[0], the encrypted data field and keys[1], and the result is
                            // parsed as JSON.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            // A decryption or JSON failure is printed and shown as a message. All
                            // fields keep their old values.
                            try {
                                String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                JSONObject json = new JSONObject(info);
                                String newUserId = json.getString("user_id");
                                String newUseMoney = json.getString("use_money");
                                String newRecommendRate = json.getString("recommend_rate");
                                String newBonusMoney = json.getString("bonus_money");
                                String totalMoney = json.getString("total_money");
                                user_id = newUserId;
                                use_money = newUseMoney;
                                recommend_rate = newRecommendRate;
                                bonus_money = newBonusMoney;
                                tv_invitationCode.setText(user_id);
                                tv_total_money.setText(totalMoney);
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("账户信息获取失败");
                            }
                        } else if (code == 2) {
                            // On code 2 a fresh TokenManager requests a new token, and its
                            // callback calls accountinfo again. Each further code 2 reply repeats
                            // this cycle.
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    accountinfo();
                                }
                            });
                            token.requestToken();
                        } else if (code == 6) {
                            // Code 6 opens the login screen.
                            UIHelper.startLoginActivity(MyActivity.this);
                        } else {
                            // Any other code shows the server's message, and the cached fields
                            // stay as they were.
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Request failures show the message, and the cached fields stay as they
                        // were.
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A real status of "1" shows the verified label. INVISIBLE keeps its space in the layout.
        if (PreferencesManager.getInstance(getApplicationContext()).getRealstatus()
                .equals("1")) {
            tv_hasReal.setVisibility(View.VISIBLE);
        } else {
            tv_hasReal.setVisibility(View.INVISIBLE);
        }
        // When logged out, only the displayed code and total are reset. The cached fields keep
        // their last values, but checkLogin still guards the handlers that use them.
        if (!PreferencesManager.getInstance(getApplicationContext()).getUserID()
                .equals("")) {
            accountinfo();
        } else {
            tv_invitationCode.setText("");
            tv_total_money.setText("0.00");
        }

    }

    @Override
    protected void onRestart() {
        // Toggles the panels again so that returning from login or settings shows the right one.
        // onResume, which follows onRestart, loads the account data.
        super.onRestart();
        if (PreferencesManager.getInstance(getApplicationContext()).getUserID()
                .equals("")) {
            rl_unLogin.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        } else {
            rl_unLogin.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            tv_phone.setText(PreferencesManager.getInstance(getApplicationContext()).getPhone());
        }
    }

    @Override
    public void returnMyInfoData(int code) {

    }
}
