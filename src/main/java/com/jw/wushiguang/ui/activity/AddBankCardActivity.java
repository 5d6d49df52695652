/*
 * Lets the user add a bank card, or edit one when the "modify" extra is true, which prefills card
 * number, mobile and bank from intent extras. init starts getUserInfo, which fills in and locks
 * the holder name and ID number when the server has them. It also loads the bank list from the
 * preferences cache, or through getRelation when the cache yields no list. The picker dialog
 * writes the chosen bank's key into bankCodeKey, and the finish button validates the form before
 * addBankCard posts card number, bank key and mobile. Every reply treats code 0 as success and 6
 * as a jump to login, and the two fetches also treat 2 as "refresh token and retry".
 */
package com.jw.wushiguang.ui.activity;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.AllParams;
import com.jw.wushiguang.entity.Bankcode;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.UserInfo;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.BankcodeAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.widget.ListDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加银行卡
 */

public class AddBankCardActivity extends BaseActivity {

    /**
     * These view fields are filled by AddBankCardActivity_ViewBinding's constructor and set back
     * to null by its unbind.
     */
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_cardholder)
    EditText mEtCardHolder;
    @BindView(R.id.et_card_number)
    EditText mEtCardNumber;
    @BindView(R.id.et_id_card_number)
    EditText mEtIDCard;
    @BindView(R.id.et_mobile_number)
    EditText mEtMobile;
    @BindView(R.id.tv_bank_name)
    TextView mTvBankName;

    /**
     * The picker dialog is handed this adapter on every showBank call, so replacing it in
     * getRelation changes what the next picker shows.
     */
    private BankcodeAdapter bankCodeAdapter;

    /**
     * Holds the most recently opened picker so the item listener can dismiss it after a choice.
     */
    private Dialog bankCodeDialog;
    private boolean isModify;

    private List<Bankcode> bankCodeList;
    /**
     * This is the bank key sent by addBankCard. It starts empty and is set from the "bankcode"
     * extra in modify mode or by the picker listener. checkBankCardInfo only checks the bank name
     * text, so the key sent is whatever was last stored here.
     */
    private String bankCodeKey = "";


    @Override
    protected int getLayout() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected void init() {
        // The extra defaults to false, so a missing extra opens the screen in add mode.
        isModify = getIntent().getBooleanExtra("modify", false);
        if (isModify) {
            mTvTitle.setText("修改银行卡");
            // Holder name and ID number are not taken from extras; getUserInfo supplies them.
            mEtCardNumber.setText(getIntent().getStringExtra("bankCard"));
            mEtMobile.setText(getIntent().getStringExtra("mobile"));
            mTvBankName.setText(getIntent().getStringExtra("bankName"));
            // Black text marks a chosen bank, the same colour the picker listener applies.
            mTvBankName.setTextColor(ContextCompat.getColor(this, R.color.black_color));
            bankCodeKey = getIntent().getStringExtra("bankcode");
        } else {
            mTvTitle.setText("添加银行卡");
        }
        // The request is asynchronous, so its reply may fill the holder and ID fields after init
        // has returned.
        getUserInfo();
        // 获取银行代码数据源
        String bankCode = PreferencesManager.getInstance(this).getBankcode();
        // The bank list is parsed from the JSON that getRelation stores under the bank code
        // preference.
        bankCodeList = JSON.parseArray(bankCode, Bankcode.class);
        if(bankCodeList == null){
            // This starts a network fetch of all code tables; the fetched bank list reaches the
            // picker through getRelation's own reply handler.
            getRelation();
            bankCode = PreferencesManager.getInstance(this).getBankcode();
            bankCodeList = JSON.parseArray(bankCode, Bankcode.class);
        }
        // The adapter is built over whatever list is present at this point, which may be null.
        bankCodeAdapter = new BankcodeAdapter(this, bankCodeList);
    }

    /**
     * One handler serves three views; the binding class routes each of their clicks here through a
     * debouncing listener.
     */
    @OnClick({R.id.btnBack, R.id.tv_accomplish, R.id.ll_bank_name})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank_name:
                // 选择银行名称
                showBank();
                break;

            case R.id.tv_accomplish:
                // 点击完成
                checkBankCardInfo();
                break;

            case R.id.btnBack:
                // 点击返回键
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 选择银行名称
     */
    private void showBank() {
        // Each tap builds a new dialog and overwrites the field, so only the latest dialog can be
        // dismissed by the listener.
        bankCodeDialog = ListDialog.bankcodeShow(this, bankCodeAdapter, bankCodeListener);
    }

    /**
     * 选择银行名称的回调
     */
    private AdapterView.OnItemClickListener bankCodeListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes bankCodeList directly, which relies on the adapter showing that
            // same list in the same order. The value is the displayed name and the key is what
            // goes to the server.
            String bankCodeValue = bankCodeList.get(position).getValue();
            bankCodeKey = bankCodeList.get(position).getKey();
            mTvBankName.setText(bankCodeValue);
            mTvBankName.setTextColor(ContextCompat.getColor(AddBankCardActivity.this, R.color.black_color));
            if (bankCodeDialog != null) {
                bankCodeDialog.dismiss();
            }
        }
    };

    /**
     * 检验添加银行卡信息
     */
    private void checkBankCardInfo() {
        // Checks run in a fixed order: bank, mobile, card number, holder, ID. Only the first empty
        // field is reported; with both mobile and card number empty, only the mobile prompt
        // appears.
        String cardName = mTvBankName.getText().toString().trim();
        String cardHolder = mEtCardHolder.getText().toString().trim();
        String cardNumber = mEtCardNumber.getText().toString().trim();
        String idCard = mEtIDCard.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(cardName)) {
            UIHelper.shoToastMessage("请选择开户行");
        } else if (TextUtils.isEmpty(mobile)) {
            UIHelper.shoToastMessage("请输入银行预留手机号");
        } else if (TextUtils.isEmpty(cardNumber)) {
            UIHelper.shoToastMessage("请输入银行卡号");
        }else if (TextUtils.isEmpty(cardHolder)) {
            UIHelper.shoToastMessage("请输入持卡人真实姓名");
        } else if (TextUtils.isEmpty(idCard)) {
            UIHelper.shoToastMessage("请输入身份证号");
        }  else {
            // Holder name and ID number are required here but are not part of the request; the
            // bank comes from bankCodeKey.
            addBankCard(cardNumber, mobile);
        }
    }

    /**
     * 添加银行卡
     *
     * @param cardNumber 银行卡号
     * @param mobile     手机号
     */
    private void addBankCard(String cardNumber, String mobile) {
        // The progress dialog is closed in both _onNext and _onError.
        DialogUtil.showDialog(AddBankCardActivity.this, "");
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can touch views and finish the activity.
        ApiManage.getInstence().getApiService()
                .addBankCard(Params.normalHeadParams(), Params.addBankCardParams(0, cardNumber, bankCodeKey, mobile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(AddBankCardActivity.this, true) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // Code 0 shows a toast and closes the screen, code 6 opens login, and any
                        // other code shows the server's message.
                        if (result != null && result.getCode() == 0) {
                            UIHelper.shoToastMessage("添加成功");
                            finish();
                        } else if(result.getCode() == 6){
                            UIHelper.startLoginActivity(AddBankCardActivity.this);
                        }else {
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

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // This uses the normal header, unlike getRelation, which uses afterTokenHeadParams.
        String header = Params.normalHeadParams();
        String params = Params.emptyParams();
        ApiManage.getInstence().getApiService().getUserInfo(header, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(AddBankCardActivity.this, true) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result.getCode() == 0) {
                            //成功
                            String jsonString = result.getData();
                            // The first and second entries that KeyUtil derives from the stored
                            // token are passed to decrypt together with the encrypted data.
                            String[] keyAndIV = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                //解密
                                String finalResult = EncryptDecrypt.decrypt(keyAndIV[0], jsonString, keyAndIV[1]);
                                UserInfo userInfo = GsonUtil.jsonToBean(finalResult, UserInfo.class);
                                if (userInfo != null) {
                                    // A field is filled and made non-focusable only when the
                                    // server returned a non-empty value; otherwise the user types
                                    // it.
                                    if (!TextUtils.isEmpty(userInfo.getCardno())) {
                                        mEtIDCard.setText(userInfo.getCardno());
                                        mEtIDCard.setFocusable(false);
                                    }
                                    if (!TextUtils.isEmpty(userInfo.getRealname())) {
                                        mEtCardHolder.setText(userInfo.getRealname());
                                        mEtCardHolder.setFocusable(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            // 重新申请token后重试
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getUserInfo();
                                }
                            });
                            tokenManager.requestToken();
                        } else if(result.getCode() == 6){
                            UIHelper.startLoginActivity(AddBankCardActivity.this);
                        }else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    private void getRelation() {
        String header = Params.afterTokenHeadParams();
        // The "all" argument requests every code table in one call; the reply carries job, income,
        // education, nation, relation and bank code lists.
        String params = Params.codeinfoParams("all");
        ApiManage.getInstence().getApiService().codeinfo(header, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(AddBankCardActivity.this, true) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String jsonString = responseResult.getData();
                            String[] keyAndIV = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                // 解密
                                String decryString = EncryptDecrypt.decrypt(keyAndIV[0], jsonString, keyAndIV[1]);
                                AllParams allParams = GsonUtil.jsonToBean(decryString, AllParams.class);
                                // Each table is saved as JSON in preferences, so a later init can
                                // read the bank list from the cache without a network call.
                                PreferencesManager.getInstance(App.getAppContext()).setJob(new Gson().toJson(allParams.getJob()));
                                PreferencesManager.getInstance(App.getAppContext()).setIncome(new Gson().toJson(allParams.getIncome()));
                                PreferencesManager.getInstance(App.getAppContext()).setEducation(new Gson().toJson(allParams.getEducation()));
                                PreferencesManager.getInstance(App.getAppContext()).setNation(new Gson().toJson(allParams.getNation()));
                                PreferencesManager.getInstance(App.getAppContext()).setRation(new Gson().toJson(allParams.getRelation()));
                                PreferencesManager.getInstance(App.getAppContext()).setBankcode(new Gson().toJson(allParams.getBankcode()));
                                // init read the cache before this reply filled it: the picker shows the fetched list
                                bankCodeList = allParams.getBankcode();
                                // Because showBank reads this field each time, the next picker
                                // opens over the fetched list.
                                bankCodeAdapter = new BankcodeAdapter(AddBankCardActivity.this, bankCodeList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (responseResult.getCode() == 2) {
                            // 重新申请token后重试
                            TokenManager tokenManager = new TokenManager();
                            // This follows the same token-refresh retry pattern as getUserInfo,
                            // re-running the whole fetch.
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getRelation();
                                }
                            });
                            tokenManager.requestToken();
                        } else if(responseResult.getCode() == 6){
                            UIHelper.startLoginActivity(AddBankCardActivity.this);
                        }else {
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
     * Left empty; this screen uses no presenter.
     */
    @Override
    public void initPresenter() {

    }
}
