/*
 * Shows the signed-in user's bank cards in a list, and a tap either hands the chosen card back to
 * the caller or opens it for editing. Each onResume fetches the cards off the main thread and
 * decrypts the payload with keys derived from the stored token. It then parses the result into
 * BankCardListInfo objects and gives them to the adapter. The isTiXian extra read in init decides
 * which of the two tap behaviours onItemClick takes. The add button and unlocked cards both lead
 * to AddBankCardActivity.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.BankCardListInfo;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.BankCardRecyclerViewAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBankCardActivity extends BaseActivity implements BankCardRecyclerViewAdapter.OnItemClickListener {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_no_order)
    RelativeLayout mRlNoOrder;
    private BankCardRecyclerViewAdapter mAdapter;
    /**
     * Read once from the launching Intent's "isTiXian" extra and false when absent; when true a
     * tapped card is returned through setResult instead of being opened for editing.
     */
    private boolean isTiXian;
    @Override
    protected int getLayout() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    protected void init() {
        mTvTitle.setText("我的银行卡");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new BankCardRecyclerViewAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        isTiXian = getIntent().getBooleanExtra("isTiXian", false);
        DialogUtil.showDialog(this, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBankCards();
    }

    private void getBankCards() {
        // The request runs on the io scheduler and its callbacks on the main thread, which is what
        // lets _onNext and _onError touch views directly.
        ApiManage.getInstence().getApiService().getBankCard(Params.normalHeadParams(), Params.emptyParams()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>(this, false) {
            @Override
            protected void _onNext(String result) {
                DialogUtil. closeDialog();
                ResponseResult responseResult = GsonUtil.jsonToBean(result, ResponseResult.class);
                // Code 0 means success; the data field is then a ciphertext string that must be
                // decrypted before it can be parsed as a JSON array of cards.
                if (responseResult!=null&&responseResult.getCode()==0){
                    // Both key parts come from the saved token, so a token renewed by TokenManager
                    // also changes the keys used on the next call.
                    String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                    try {
                        String results = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                        JSONArray jsonArray = new JSONArray(results);
                        List<BankCardListInfo> bankCards = new ArrayList<>();
                        // With at least one card the adapter is refreshed and the placeholder
                        // hidden; with an empty array only the placeholder is shown.
                        if (jsonArray!=null&&jsonArray.length()>0){
                            for (int i = 0;i<jsonArray.length();i++){
                                JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
                                BankCardListInfo bankcard = new  BankCardListInfo();
                                // getString and getInt throw JSONException when a key is missing
                                // or has the wrong type, so one malformed card abandons the whole
                                // list and falls into the catch, which shows the placeholder.
                                bankcard.setPhone(jsonObject.getString("phone"));
                                bankcard.setBank_id(jsonObject.getInt("bank_id"));
                                bankcard.setBankcard(jsonObject.getString("bankcard"));
                                bankcard.setBankcode(jsonObject.getString("bankcode"));
                                bankcard.setBankname(jsonObject.getString("bankname"));
                                bankcard.setIs_auth(jsonObject.getInt("is_auth"));
                                bankcard.setRealname(jsonObject.getString("realname"));
                                bankcard.setStatus(jsonObject.getInt("status"));
                                bankCards.add(bankcard);

                            }
                            mAdapter.refreshData(bankCards);
                            mRlNoOrder.setVisibility(View.GONE);
                        }else{
                            mRlNoOrder.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mRlNoOrder.setVisibility(View.VISIBLE);
                    }
                }else if (responseResult.getCode() == 2) {
                    TokenManager tokenManager = new TokenManager();
                    tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                        @Override
                        public void onPushDataEvent() {
                            getBankCards();
                        }
                    });
                    tokenManager.requestToken();
                }else if (responseResult.getCode() == 6) {
                    // Code 6 sends the user to the login screen.
                    UIHelper.startLoginActivity(MyBankCardActivity.this);
                }else {
                    // Any other code shows the server's message as a toast.
                    UIHelper.shoToastMessage(responseResult.getMsg());
                }
            }

            @Override
            protected void _onError(String msg) {
                // Closing the dialog here as well keeps it from staying on screen when the request
                // fails.
                DialogUtil. closeDialog();
                UIHelper.shoToastMessage(msg);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_add})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                startActivity(new Intent(this,AddBankCardActivity.class));
                break;

        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onItemClick(BankCardListInfo item) {
        if (isTiXian){
            Intent intent = new Intent();
            intent.putExtra("bankName",item.getBankname());
            intent.putExtra("bankCard",item.getBankcard());
            intent.putExtra("bankCardId",item.getBank_id());
            intent.putExtra("bankCode", item.getBankcode());
            setResult(530, intent);
            finish();
        }else {
            // Cards whose is_auth is 1 are refused with a toast; any other value opens the edit
            // form.
            if (item.getIs_auth()==1){
                UIHelper.shoToastMessage("认证过的银行卡禁止修改");
            }else {
                // The modify flag and pre-filled fields open AddBankCardActivity for editing under
                // request code 607; the code key here is lowercase "bankcode", unlike "bankCode"
                // in the result Intent above.
                Intent intent = new Intent(this,AddBankCardActivity.class);
                intent.putExtra("bankName", item.getBankname());
                intent.putExtra("bankCard", item.getBankcard());
                intent.putExtra("bankcode", "" + item.getBankcode());
                intent.putExtra("mobile", item.getPhone());
                intent.putExtra("modify", true);
                startActivityForResult(intent, 607);
            }
        }
    }
}
