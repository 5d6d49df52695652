/*
 * Lets the user withdraw part of an available balance to a bound bank card. On start it reads the
 * available amount from the launching intent, then fetches the bound card and, only after that
 * request succeeds, the system config that supplies the minimum-withdrawal prompt. The user can
 * pick another card in MyBankCardActivity; the result overwrites the shared bankId and the masked
 * card text. The withdraw button checks the typed amount against the available amount before
 * posting it with bankId. Every request decrypts its payload with keys derived from the stored
 * token and, on code 2, refreshes the token and repeats itself.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.BankCardInfo;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.WithdrawResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawNewActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_bind_bank_card)
    TextView mTvBindBankCard;
    @BindView(R.id.ll_bank_card_info)
    LinearLayout mLlBankCardInfo;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.et_withdraw_money)
    EditText mEtWithdrawMoney;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;
    @BindView(R.id.tv_bank_card_number)
    TextView mTvBankCardNumber;
    @BindView(R.id.tv_withdraw_prompt)
    TextView mTvWithdrawPrompt;
    /**
     * Id of the card the withdrawal goes to; it stays 0 until getBankInfo or onActivityResult sets
     * it, and getBankInfo treats 0 as no card bound.
     */
    private int bankId;
    /**
     * Available balance as the string passed in the "use_money" extra; it is shown as is and
     * parsed as the upper limit for a withdrawal, and it is null when the extra is absent.
     */
    private String use_money;

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw_new;
    }

    @Override
    protected void init() {
        mTvTitle.setText("提现");
        use_money = getIntent().getStringExtra("use_money");
        mTvMoney.setText("您的账户可提金额为：" + use_money+"元");
        // Starts the chained load: getBankInfo calls getSystemInfo after its own success, so the
        // withdrawal prompt is filled only when the card request succeeds.
        getBankInfo();
    }

    @OnClick({R.id.btnBack, R.id.tv_title_right_text, R.id.tv_withdraw, R.id.tv_bind_bank_card,
            R.id.ll_bank_card_info})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_bank_card:
                startActivity(new Intent(this, AddBankCardActivity.class));
                break;
            case R.id.ll_bank_card_info:
                Intent intent = new Intent(this, MyBankCardActivity.class);
                intent.putExtra("isTiXian", true);
                // Request code 530 must match the check in onActivityResult, which also requires
                // the picked result to come back with result code 530.
                startActivityForResult(intent, 530);
                break;
            case R.id.tv_withdraw:
                // Checks run in order: empty input, then parsing, then comparison with use_money;
                // any failure shows a toast and returns without sending a request.
                String inputMoney = mEtWithdrawMoney.getText().toString().trim();
                if (TextUtils.isEmpty(inputMoney)) {
                    UIHelper.shoToastMessage("请输入提现金额");
                    return;
                }
                float amount;
                try {
                    amount = Float.parseFloat(inputMoney);
                    // Example: with use_money "100.5", input "200" is rejected and "50" passes;
                    // the check is strictly greater, so an amount equal to the balance is allowed.
                    if (amount > Float.parseFloat(use_money)) {
                        UIHelper.shoToastMessage("提现金额不能超过可提金额");
                        return;
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    UIHelper.shoToastMessage("请输入提现金额");
                    return;
                }

                withdraw(amount);
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_title_right_text:
                startActivity(new Intent(this, WithdrawRecordActivity.class));
                break;
        }
    }

    /**
     * Posts the amount with the current bankId; money is final so the token-refresh callback can
     * resend the same amount.
     */
    private void withdraw(final float money) {
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService()
                .withdraw(Params.normalHeadParams(), Params.withdrawParams(money,bankId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        // The dialog is closed before parsing, so it goes away on every reply
                        // whatever the code.
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            // The two decryption inputs are recomputed from the token stored at
                            // the time of the reply, so a retry after a token refresh uses the new
                            // values.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                WithdrawResult info = GsonUtil.jsonToBean(data, WithdrawResult.class);
                                if (info != null) {
                                    // Only status 1 counts as success: it records the result in
                                    // preferences through setTiXianResult(true) and shows a toast;
                                    // any other status leaves the screen without a message.
                                    if (info.getStatus() == 1) {
                                        PreferencesManager.getInstance().setTiXianResult(true);
                                        UIHelper.shoToastMessage("提现成功");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The token listener calls withdraw again with the same amount, so the
                            // request repeats once for each code 2 reply.
                            if (result.getCode() == 2) {//token过期 重新获取
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        withdraw(money);
                                    }
                                });
                                tokenManager.requestToken();
                            } else if (result.getCode() == 6) {//跳转登录
                                UIHelper.startLoginActivity(WithdrawNewActivity.this);
                            } else {
                                UIHelper.shoToastMessage(result.getMsg());
                            }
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
     * Loads the bound card and switches between the bind-card prompt and the card details; the
     * dialog is closed at the end of _onNext after getSystemInfo has only been started, so the
     * prompt may fill in after the dialog is gone.
     */
    private void getBankInfo() {
        DialogUtil.showDialog(this, "");
        ApiManage.getInstence().getApiService().getBankCardInfo(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                BankCardInfo info = GsonUtil.jsonToBean(data, BankCardInfo.class);
                                if (info != null) {
                                    // A null result and a bank id of 0 both show the bind-card
                                    // text and hide the card row.
                                    bankId = info.getBank_id();
                                    if (bankId == 0) {
                                        mTvBindBankCard.setVisibility(View.VISIBLE);
                                        mLlBankCardInfo.setVisibility(View.GONE);
                                    } else {
                                        mTvBankName.setText(info.getBankname());
                                        // Masks the card as first six characters, four asterisks,
                                        // last four: "6222021234567890" becomes "622202****7890";
                                        // a number shorter than six characters throws, which the
                                        // catch below handles, and getSystemInfo is then skipped.
                                        mTvBankCardNumber.setText(info.getBankcard().substring(0, 6) + "****" + info.getBankcard().substring(info.getBankcard().length() - 4, info.getBankcard().length()));
                                        mLlBankCardInfo.setVisibility(View.VISIBLE);
                                        mTvBindBankCard.setVisibility(View.GONE);
                                    }
                                } else {
                                    mTvBindBankCard.setVisibility(View.VISIBLE);
                                    mLlBankCardInfo.setVisibility(View.GONE);
                                }
                                // Reached only when decryption and display above did not throw.
                                getSystemInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (result.getCode() == 2) {//token过期 重新获取
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        getBankInfo();
                                    }
                                });
                                tokenManager.requestToken();
                            } else if (result.getCode() == 6) {//跳转登录
                                UIHelper.startLoginActivity(WithdrawNewActivity.this);
                            } else {
                                UIHelper.shoToastMessage(result.getMsg());
                            }
                        }
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * 获取系统参数信息，说明提示消息
     */
    private void getSystemInfo() {
        // Fetches the config list and writes the minimum withdrawal amount into the prompt;
        // closeDialog is called on every reply although this method opens no dialog of its own.
        ApiManage.getInstence().getApiService().getSystemconfig(Params.normalHeadParams(), Params.systemConfigParams(99))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = result.getCode();
                        if (code == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String config_data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                // The decrypted payload is a JSON array of objects with "name" and
                                // "values"; only entries named MIN_CASH_MONEY are used, and if
                                // several match the last one sets the text. Example:
                                // {"name":"MIN_CASH_MONEY","values":"100"} puts 100 into the
                                // prompt.
                                JSONArray jsonArray = new JSONArray(config_data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json_data = (JSONObject) jsonArray.opt(i);
                                    if (json_data.getString("name").equals("MIN_CASH_MONEY")) {
                                        String money_min = json_data.getString("values");
                                        mTvWithdrawPrompt.setText("注：起提金额" + money_min + "元，系统1个工作日内打款，一天之内只能提现一次，实际到账时间根据提现银行有所差异");
                                    }
                                }
                                Logger.d("getSystemconfig" + config_data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getSystemInfo();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (code == 6) {//跳转登录
                            UIHelper.startLoginActivity(WithdrawNewActivity.this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 530: the request code set when opening MyBankCardActivity and the
        // result code for a picked card; any other result leaves the current card unchanged.
        if (requestCode == 530 && resultCode == 530) {
            String bankName = data.getStringExtra("bankName");
            String bankCard = data.getStringExtra("bankCard");
            // bankCardId defaults to 0 when missing, and withdraw would then send 0 as the card
            // id.
            bankId = data.getIntExtra("bankCardId", 0);
            mTvBankName.setText(bankName);
            // Uses the same six-and-four mask as getBankInfo, so the returned card string needs at
            // least six characters.
            mTvBankCardNumber.setText(bankCard.substring(0, 6) + "****" + bankCard.substring(bankCard.length() - 4, bankCard.length()));
        }
    }
}
