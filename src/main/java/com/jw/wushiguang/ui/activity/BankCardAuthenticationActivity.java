/*
 * Runs the bank-card binding screen. It fills the phone field and the bank list from stored
 * preferences, can load the card already on record, checks the chosen bank and card number, and
 * sends a bind request. A non-empty "status" extra makes bankinfo() prefill the bank key, name,
 * card number and bank_id and possibly set isBind, which makes nextSubmit() ask before replacing
 * the card. Both network calls handle responses the same way: code 0 decrypts the data with keys
 * derived from the stored token, code 2 refreshes the token and repeats the call, code 6 opens
 * login, and any other code shows a toast with the server message. A successful bind opens a
 * protocol page for a result, and this screen closes when that page answers with the matching
 * code.
 */
package com.jw.wushiguang.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.Bankcode;
import com.jw.wushiguang.entity.ProtocolUrl;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.BankcodeAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.InfoDialog;
import com.jw.wushiguang.widget.ListDialog;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BankCardAuthenticationActivity extends BaseActivity{
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.tv_bindcard_bank)
    LinearLayout mIbBindcardBank;
    @BindView(R.id.btn_bindcard_next)
    Button mBtnNext;
    @BindView(R.id.et_bindcard_bank)
    TextView mEtBankName;
    @BindView(R.id.et_bindcard_phonenum)
    EditText mEtPhonenum;
    @BindView(R.id.et_bindcard_number)
    EditText mEtCardNumber;

    /**
     * The same list instance is handed to bankcodeAdapter, so a position reported by the dialog's
     * item click indexes straight into it.
     */
    private List<Bankcode> bankcodeList;
    private BankcodeAdapter bankcodeAdapter;
    /**
     * Kept so bankcodeListener can dismiss the picker after a bank is chosen.
     */
    private Dialog bankcodeDialog;
    private String bankcodeValue;
    /**
     * Starts empty so verifyLoginInfo() rejects a submit until a bank comes from the picker or
     * from bankinfo().
     */
    private String bankcodeKey = "";
    /**
     * Set only by verifyLoginInfo() just before a submit, so a retry after a token refresh sends
     * the number captured at that moment, not later edits.
     */
    private String cardNum;
    /**
     * Stays 0 unless bankinfo() loads an existing card, and is sent with every bind request.
     */
    private int bank_id;
    /**
     * Turned on only when bankinfo() reports status "1"; nextSubmit() then asks for confirmation
     * before it sends.
     */
    private boolean isBind = false;
    @Override
    protected int getLayout() {
        return R.layout.activity_bankcardauthentication;
    }

    @Override
    protected void init() {
        mTvtitle.setText("银行卡认证");
        mEtPhonenum.setText(PreferencesManager.getInstance(this).getPhone());
        String bankcode = PreferencesManager.getInstance(this).getBankcode();
        bankcodeList = JSON.parseArray(bankcode,Bankcode.class);
        bankcodeAdapter = new BankcodeAdapter(this,bankcodeList);

        // A non-empty "status" extra shows the loading dialog and fetches the stored card;
        // bankinfo() closes the dialog once a response or an error arrives.
        String status = getIntent().getStringExtra("status");
        if(!TextUtils.isEmpty(status)){
            DialogUtil.showDialog(this, "");
            bankinfo();
        }
        // A stored lock flag of "1" disables the button with a locked label; the text watcher
        // repeats this check after it re-enables the button, so the lock takes precedence.
        if(PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")){
            mBtnNext.setText("当前已锁定");
            mBtnNext.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
            mBtnNext.setEnabled(false);
        }

        mEtCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first disables the button; afterTextChanged turns it back on only for
                // a non-empty field, so clearing the number leaves it disabled.
                mBtnNext.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
                mBtnNext.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(mEtCardNumber.getText().toString())){
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.sl_tv_common));
                    mBtnNext.setEnabled(true);
                }

                // Placed after the enable step so a locked account stays disabled even while the
                // user is typing.
                if(PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")){
                    mBtnNext.setText("当前已锁定");
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
                    mBtnNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Bound by the generated view binding to the bank row, the submit button and the back button.
     */
    @OnClick({R.id.tv_bindcard_bank,R.id.btn_bindcard_next,R.id.btnBack})
    void onClick(View v){
        switch (v.getId()){
            case R.id.tv_bindcard_bank:
                bankcode();
                break;
            case R.id.btn_bindcard_next:
                nextSubmit();
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The returned dialog is stored so the item listener can close it after a selection.
     */
    private void bankcode(){
        bankcodeDialog = ListDialog.bankcodeShow(this,bankcodeAdapter,bankcodeListener);
    }

    /**
     * Nothing is sent unless validation passes; with an existing card the request waits for the
     * user to confirm the unbind prompt, and cancel only closes the prompt.
     */
    private void nextSubmit() {
        if(verifyLoginInfo()){
            if(isBind){
                InfoDialog dialog = new InfoDialog(this,"提示","您已经有一张绑定的银行卡,点确定当前银行卡将解除绑定,是否继续?");
                dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The loading dialog is shown only after confirmation, so cancelling the
                        // prompt never leaves a spinner open.
                        DialogUtil.showDialog(BankCardAuthenticationActivity.this, "");
                        sendBindCardRequest();
                    }
                });
                dialog.show();
            }else{
                DialogUtil.showDialog(this, "");
                sendBindCardRequest();
            }
        }
    }

    /**
     * Sends the selected bank key, cardNum and bank_id on an IO thread and handles the reply on
     * the main thread.
     */
    private void sendBindCardRequest() {
        ApiManage.getInstence().getApiService()
                .bindbank(Params.normalHeadParams(),Params.bindCardParams(bankcodeKey,cardNum,bank_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(s,ResponseResult.class);
                        int code = responseResult.getCode();
                        if(code == 0){
                            // The stored token yields a key pair; keys[0] and keys[1] go to
                            // decrypt together with the encrypted data field.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            String decrypt = null;
                            try {
                                decrypt = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                // A null decrypt result skips navigation without a message; a
                                // decrypt or parse exception shows the retry toast instead.
                                if(decrypt != null){
                                    ProtocolUrl protocolUrl = GsonUtil.jsonToBean(decrypt, ProtocolUrl.class);
                                    Intent intent = new Intent(BankCardAuthenticationActivity.this,ProtocolWebActivity2.class);
                                    intent.putExtra("url",protocolUrl.getUrl());
                                    intent.putExtra("title","");
                                    // The same 929 is checked as the request code in
                                    // onActivityResult.
                                    startActivityForResult(intent,929);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("数据解析失败,请重试");
                            }
                        }else if(code == 2){
                            // Code 2: a new TokenManager fetches a fresh token, and its callback
                            // reruns this method with the same bank key, cardNum and bank_id.
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    sendBindCardRequest();
                                }
                            });
                            token.requestToken();
                        }else if(code == 6){
                            // Code 6 opens login without finishing this screen.
                            UIHelper.startLoginActivity(BankCardAuthenticationActivity.this);
                        } else{
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }

                    // Transport or subscriber errors close the loading dialog and show the error
                    // message as a toast.
                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Loads the card on record with empty body params and decrypts code-0 data the same way
     * sendBindCardRequest() does.
     */
    private void bankinfo(){
        ApiManage.getInstence().getApiService()
                .bankinfo(Params.normalHeadParams(),Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("bankinfo.."+s);
                        // Closed before the code is checked, so a retry after a token refresh runs
                        // without the loading dialog.
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(s,ResponseResult.class);
                        int code = responseResult.getCode();
                        if(code == 0){
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            String decrypt = null;
                            try {
                                decrypt = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                // The decrypted JSON must hold bankcode, bankname, bankcard,
                                // bank_id and status; any missing key throws, stops the fill
                                // partway and only prints a stack trace.
                                JSONObject json = new JSONObject(decrypt);
                                bankcodeKey = json.getString("bankcode");
                                mEtBankName.setText(json.getString("bankname"));
                                // Setting the number fires the text watcher, which enables the
                                // submit button when the number is non-empty.
                                mEtCardNumber.setText(json.getString("bankcard"));
                                bank_id = json.getInt("bank_id");
                                // Only the string "1" marks an existing binding; any other status
                                // leaves isBind as it was.
                                if(json.getString("status").equals("1")){
                                    isBind = true;
                                }
                                if(PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")){
                                    mBtnNext.setText("当前已锁定");
                                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
                                    mBtnNext.setEnabled(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(code == 2){
                            // Same refresh-and-retry path as in sendBindCardRequest(), here
                            // repeating bankinfo().
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    bankinfo();
                                }
                            });
                            token.requestToken();
                        }else if(code == 6){
                            UIHelper.startLoginActivity(BankCardAuthenticationActivity.this);
                        } else{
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
     * Stores the trimmed card number in cardNum as a side effect, then checks the bank key before
     * the number and shows a toast for the first one missing. Example: with a bank picked, a
     * number of "   " trims to empty and fails with the card-number toast.
     */
    private boolean verifyLoginInfo() {
        cardNum = mEtCardNumber.getText().toString().trim();

        if( TextUtils.isEmpty(bankcodeKey)) {
            UIHelper.shoToastMessage("请选择开户银行");
            return false;
        }
        if( TextUtils.isEmpty(cardNum)) {
            UIHelper.shoToastMessage("请输入银行卡卡号");
            return false;
        }
        return true;
    }

    /**
     * Stores both the label and the key of the clicked bank; only the key is sent to the server,
     * and the label is only shown.
     */
    private AdapterView.OnItemClickListener bankcodeListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            bankcodeValue = bankcodeList.get(i).getValue();
            bankcodeKey = bankcodeList.get(i).getKey();
            mEtBankName.setText(bankcodeValue);
            if(bankcodeDialog != null){
                bankcodeDialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The protocol page reports completion with result code 929
        if(requestCode == 929 && resultCode == 929){
            // Other results leave this screen open, so the user can submit again.
            finish();
        }
    }
}
