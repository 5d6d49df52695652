/*
 * Lets the user withdraw part of the balance passed in as the "use_money" extra to the bank card
 * on file. init() shows the balance and starts a chain of requests: getPersonaBaselInfo loads the
 * bound card and, on success, calls getSystemconfig, which reads the minimum withdrawal and hides
 * the loading layout. The withdraw button checks the card, the input, the balance and the minimum,
 * then asks for confirmation. After confirmation, applycash submits the amount and opens
 * RepaymentResultsActivity. Each request decrypts its payload with values derived from the stored
 * token, and on code 2 it refreshes the token and repeats itself.
 */
package com.jw.wushiguang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import com.jw.wushiguang.view.InfoDialog;
import com.orhanobut.logger.Logger;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提现
 */

public class WithdrawalsActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.info_ding)
    ImageView info_ding;
    @BindView(R.id.img_close)
    public ImageView img_close;
    @BindView(R.id.tv_bankNum)
    TextView tv_bankNum;
    @BindView(R.id.use_money)
    TextView use_money;
    @BindView(R.id.et_withdrawal)
    EditText et_withdrawal;
    @BindView(R.id.layLoading)
    LinearLayout layLoading;
    /**
     * Balance as a decimal string from the launching intent. It is parsed as a number only when
     * the withdraw button is tapped.
     */
    private String use_money_get;
    @BindView(R.id.tv_message)
    TextView tv_message;
    /**
     * Holds the most recently parsed amount. The confirmation dialog, applycash and the result
     * text all read it after validation.
     */
    private int input_money;
    /**
     * Minimum withdrawal from the system config. It stays empty until getSystemconfig finds the
     * MIN_CASH_MONEY entry, and while empty a tap passes the card and input checks but does
     * nothing further.
     */
    private String money_min = "";
    /**
     * Bound card text from the base-info response. An empty value means no card and blocks
     * withdrawal.
     */
    private String bindbankcard = "";
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @Override
    protected int getLayout() {
        return R.layout.activity_withdrawals;
    }
    @Override
    protected void init() {
        UIHelper.starAnimForImageView(info_ding);
        mTvtitle.setText("提现");
        img_close.setImageResource(R.mipmap.nav_btn_record);
        use_money_get=getIntent().getStringExtra("use_money");
        use_money.setText(use_money_get+"元");
        // Starts the load chain. The minimum is fetched only after the base info succeeds.
        getPersonaBaselInfo();
    }

    @Override
    public void initPresenter() {

    }
    @OnClick({R.id.immediate_withdrawal,R.id.btnBack,R.id.img_close})
    void onClick (View v){
        // One handler serves three views, told apart by id.
        switch (v.getId()){
            case R.id.immediate_withdrawal:
                // Checks run in order: card bound, amount entered, minimum known, balance at least
                // the minimum, then amount between the minimum and the balance.
                if (bindbankcard.isEmpty()){
                    UIHelper.shoToastMessage("请先绑定银行卡");
                }else if (et_withdrawal.getText().toString().isEmpty()){
                    UIHelper.shoToastMessage("请输入提现金额");
                }else {
                    if (!money_min.isEmpty()){
                        // The balance is floored to whole yuan, so a balance of 99.5 becomes 99.
                        // "#0" rounds the minimum using DecimalFormat's default HALF_EVEN mode.
                        DecimalFormat    dcmFmt = new DecimalFormat("#0");
                        // Example: a balance of "250.75" floors to 250.0 and formats as "250", and
                        // a minimum of "100" stays "100".
                        String     string    =    dcmFmt.format(Math.floor(Double.parseDouble(use_money_get)));
                        // Rounding example: a minimum of "50.5" formats as "50", while "51.5"
                        // formats as "52".
                        String    moneys    =     dcmFmt.format(Double.parseDouble(money_min));
                        int     money    =    Integer.parseInt(string);
                        // This local int shadows the String field money_min for the rest of the
                        // block, so the comparisons below use the rounded minimum.
                        int     money_min    =    Integer.parseInt(moneys);
                        // If the floored balance is below the minimum, the entered amount is never
                        // parsed.
                        if (money>=money_min){
                            // The entered text must parse as a whole number of yuan.
                            input_money=Integer.parseInt(et_withdrawal.getText().toString());
                            // Example with a balance of 250 and a minimum of 100: entering 50
                            // gives the below-minimum toast, 300 gives the over-limit toast, and
                            // 100 through 250 open the confirmation dialog.
                            if (input_money <money_min){
                                UIHelper.shoToastMessage("输入提现金额低于起提金额");
                            }else if (input_money>money){
                                UIHelper.shoToastMessage("提现金额超限");
                            }else {
                                InfoDialog infoDialog=new InfoDialog(WithdrawalsActivity.this,"提示","您正在提现"+input_money+"元到"+bindbankcard+",一天只能提现一次,是否确认?");
                                // Outside taps don't dismiss the dialog, so the user must choose
                                // cancel or confirm.
                                infoDialog.setCanceledOnTouchOutside(false);
                                infoDialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                infoDialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The progress dialog opened here is closed by applycash's
                                        // _onNext or _onError.
                                        DialogUtil.showDialog(WithdrawalsActivity.this,"");
                                        applycash();
                                    }
                                });
                                infoDialog.show();
                            }
                        }else {
                            UIHelper.shoToastMessage("暂未达到起提金额标准");
                        }
                    }
                }
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.img_close:
                // The top-right image, which init() sets to a record icon, opens the withdrawal
                // history.
                Intent intent=new Intent(WithdrawalsActivity.this,WithdrawalsHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void applycash(){
        // Submits input_money. On code 0 it decrypts the data into a JSON object and passes its
        // status and msg to RepaymentResultsActivity, along with a text naming the amount and the
        // card. This screen stays open underneath.
        ApiManage.getInstence().getApiService()
                .applycash(Params.normalHeadParams(),
                        Params.applycashParams(input_money))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(WithdrawalsActivity.this,false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("applycash"+s);
                         // The response code picks the branch, and only code 0 has its data
                         // decrypted.
                         ResponseResult    responseResult= GsonUtil.jsonToBean(s,ResponseResult.class);
                         int   code=    responseResult.getCode();
                        if (code==0){
                       // The token-derived array supplies two of the decrypt arguments. A decrypt
                       // or JSON failure is only printed, so no result screen opens.
                       String[]     separated=    KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String             str=EncryptDecrypt.decrypt(separated[0],responseResult.getData(),separated[1]);
                                 JSONObject      json=new JSONObject(str);
                                 Intent      intent=new Intent(WithdrawalsActivity.this,RepaymentResultsActivity.class);
                                 intent.putExtra("status",json.getString("status"));
                                 intent.putExtra("msg",json.getString("msg"));
                                 intent.putExtra("info","系统会在1个工作日内将"+input_money+"元转入您的"+bindbankcard+"中,请注意查收");
                                 startActivity(intent);
                                 Logger.d("applycash"+str);
                            }catch (Exception  e){
                                e.printStackTrace();
                            }

                        }else if (code==2){
                            Logger.d("token 过期---");
                            // On code 2 a new TokenManager fetches a token, and its listener calls
                            // applycash again with the same input_money.
                            TokenManager tokenManager=new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    applycash();
                                }
                            });
                            tokenManager.requestToken();
                        }else if (code==6){
                            //未登录
                            UIHelper.startLoginActivity(WithdrawalsActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                        // Runs after every code branch, including the token retry, so the progress
                        // dialog is already gone while the retry is in flight.
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String message) {
                        // Errors close the dialog and show the message without retrying.
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
    /**
     * 获取基本信息
     */
    private void getPersonaBaselInfo() {
        // Loads base info. On success it stores bindbankcard, shows either the card or an orange
        // prompt, and then requests the system config.
        ApiManage.getInstence().getApiService()
                .getPersonaBaselInfo(Params.normalHeadParams(),
                        Params.getBaseInfoParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    protected void _onNext(String s) {
                        Logger.d("getPersonaBaselInfo" + s);

                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String[] separated = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String str = EncryptDecrypt.decrypt(separated[0], responseResult.getData(), separated[1]);
                                JSONObject    json=new JSONObject(str);
                                // getString throws if the key is absent, and the catch below then
                                // skips getSystemconfig.
                                bindbankcard=json.getString("bindbankcard");
                                   if (bindbankcard.isEmpty()){
                                       tv_bankNum.setText("您还未绑定银行卡，请先绑定再提现!");
                                       tv_bankNum.setTextColor(getResources().getColor(R.color.orange_text));
                                   }else {
                                       tv_bankNum.setText(bindbankcard);
                                       tv_bankNum.setTextColor(getResources().getColor(R.color.text_input));
                                   }

                                // Called only on the success path. On any other code or an
                                // exception the minimum is never loaded, and layLoading, which
                                // only getSystemconfig hides, stays visible.
                                getSystemconfig();
                                Logger.d("getPersonaBaselInfo" + str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager=new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // The retry re-runs this request, and on success it goes on to
                                    // getSystemconfig.
                                    getPersonaBaselInfo();
                                }
                            });
                            tokenManager.requestToken();
                        }else if (code==6){
                            //未登录
                            UIHelper.startLoginActivity(WithdrawalsActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }

                    protected void _onError(String message) {
                        // Errors here only show a toast, and the config request is not started.
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
    /**
     * 系统参数
     */
    private void getSystemconfig() {
        // Fetches system parameters and looks for the MIN_CASH_MONEY entry. Both callbacks hide
        // layLoading.
        ApiManage.getInstence().getApiService()
                .getSystemconfig(Params.normalHeadParams(),
                        Params.systemConfigParams(99))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(WithdrawalsActivity.this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("getSystemconfig" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String[] separated = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String str = EncryptDecrypt.decrypt(separated[0], responseResult.getData(), separated[1]);
                                JSONArray jsonArray=new JSONArray(str);
                                // Scans every entry. If MIN_CASH_MONEY appears more than once, the
                                // last one wins, and each match rewrites the tip text with the
                                // minimum.
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject  json_data=(JSONObject)jsonArray.opt(i);
                                    // An entry without a name string throws, which ends the scan
                                    // through the catch below.
                                    if (json_data.getString("name").equals("MIN_CASH_MONEY")){
                                        money_min=json_data.getString("values");
                                        tv_message.setText("起提金额"+money_min+"元，系统1个工作日内打款，一天之内只能提现一次，实际到账时间根据提现银行有所差异");
                                    }
                                }
                                Logger.d("getSystemconfig" + str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager=new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getSystemconfig();
                                }
                            });
                            tokenManager.requestToken();
                        }else if (code==6){
                            //未登录
                            UIHelper.startLoginActivity(WithdrawalsActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                        // Runs for every code branch, so the loading layout disappears even while
                        // a token retry is pending.
                        layLoading.setVisibility(View.GONE);
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                        layLoading.setVisibility(View.GONE);
                    }
                });
    }
}
