/*
 * Drives a credit-limit screen through a chain of network calls, each on an IO thread with its
 * result handled on the main thread. init lays out a pull-to-refresh content view and starts
 * verify_list, which fills the required and optional verification lists. If a user ID is stored,
 * it then calls getPersonaBaselInfo, which saves current_verify and calls currentamount to pick
 * the limit panel from the returned status. Each call decrypts its payload with keys derived from
 * the stored token, retries itself after a token refresh on code 2, and opens login on code 6. The
 * apply button confirms through a dialog and then calls applyamount.
 */
package com.jw.wushiguang.ui.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.LimitEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.tool.UtilHelper;
import com.jw.wushiguang.ui.adapter.LimitAdapter;
import com.jw.wushiguang.ui.adapter.LimitTiEAdapter;
import com.jw.wushiguang.ui.base.BaseActivity_NoBar;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.InfoDialog;
import com.jw.wushiguang.view.NoScrollListView;
import com.jw.wushiguang.view.xlistview.XScrollView;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 授信流程
 */

public class LimitActivity extends BaseActivity_NoBar implements XScrollView.IXScrollViewListener, View.OnClickListener {
    /**
     * Used only by onRefresh to delay the reload by one second.
     */
    private Handler mHandler;
    private LimitAdapter limitAdapter;
    private LimitTiEAdapter limitTiEAdapter;
    /**
     * Required verification items shown in listView_biBei; rebuilt on every verify_list response.
     */
    private List<LimitEntity> limitEntities;
    /**
     * Optional (limit-raising) verification items shown in listView_tiE; rebuilt on every
     * verify_list response alongside str_status.
     */
    private List<LimitEntity> limitEntities_tie;
    @BindView(R.id.scroll_view)
    XScrollView mScroll;
    private TextView tv_moneyLimit;
    private LinearLayout ll_limit, ll_limit_message, ll_tie;
    private Button rl_bt_limit_btn;
    private RelativeLayout rl_bt_limit;
    private View content;
    private ImageView ll_limit_message_img;
    private TextView ll_limit_message_text, amount_use, over_time;
    private NoScrollListView listView_biBei, listView_tiE;
    @BindView(R.id.layLoading)
    LinearLayout layLoading;
    @BindView(R.id.info_ding)
    ImageView info_ding;
    /**
     * Set from the base-info response just before currentamount is called, so currentamount reads
     * the value from the same chain; it stays null until then.
     */
    String current_verify;
    private String title;
    /**
     * Concatenation of every optional item's status from the last verify_list response; empty
     * means no optional item was read. onClick reads it to word the confirmation.
     */
    private String str_status="";
    @Override
    protected int getLayout() {
        // Outer layout holding the XScrollView and loading layer; the scrollable content comes
        // from a separate layout inflated in init.
        return R.layout.activity_limit;
    }

    @Override
    public void initPresenter() {


    }

    @Override
    protected void init() {
        UIHelper.starAnimForImageView(info_ding);
        mHandler = new Handler();
        // Only pull-to-refresh is enabled; load-more and auto-load stay off, so onLoadMore is
        // never needed.
        mScroll.setPullRefreshEnable(true);
        mScroll.setPullLoadEnable(false);
        mScroll.setAutoLoadEnable(false);
        mScroll.setIXScrollViewListener(this);
        mScroll.setRefreshTime(UtilHelper.getTime());
        // All panel views are looked up on this inflated view rather than on the activity, because
        // they only become part of the screen when it is passed to mScroll.setView below.
        content = View.inflate(this, R.layout.layout_limitcontent, null);
        ll_limit = content.findViewById(R.id.ll_limit);
        ll_limit_message = content.findViewById(R.id.ll_limit_message);
        rl_bt_limit = content.findViewById(R.id.rl_bt_limit);
        ll_limit_message_img = content.findViewById(R.id.ll_limit_message_img);
        rl_bt_limit_btn = content.findViewById(R.id.rl_bt_limit_btn);
        rl_bt_limit_btn.setOnClickListener(this);
        ll_limit_message_text = content.findViewById(R.id.ll_limit_message_text);
        amount_use = content.findViewById(R.id.amount_use);
        over_time = content.findViewById(R.id.over_time);
        tv_moneyLimit = content.findViewById(R.id.tv_moneyLimit);
        ll_tie = content.findViewById(R.id.ll_tie);
        listView_biBei = content.findViewById(R.id.listView_biBei);
        // Both adapters start empty; verify_list clears and fills them once data arrives.
        limitAdapter = new LimitAdapter(this, null);
        listView_biBei.setAdapter(limitAdapter);
        listView_tiE = content.findViewById(R.id.listView_tiE);
        limitTiEAdapter = new LimitTiEAdapter(this, null);
        listView_tiE.setAdapter(limitTiEAdapter);
        mScroll.setView(content);
        // Starts the request chain: verify_list, then getPersonaBaselInfo, then currentamount.
        verify_list();
    }

    /**
     * 申请额度
     */
    private void applyamount() {
        // Submits the limit application with empty params. It runs only after the user confirms
        // the dialog in onClick, which has already shown the progress dialog.
        ApiManage.getInstence().getApiService().applyamount(Params.normalHeadParams(), Params.emptyParams()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>(this, false) {
            @Override
            protected void _onNext(String s) {
                Logger.d("applyamount" + s);
                // Response codes: 0 means accepted, 2 means the token expired and the call is
                // retried after a refresh, 6 sends the user to login, and any other code shows the
                // server message.
                ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                int code = responseResult.getCode();
                if (code == 0) {
                    //审核中
                    ll_limit_message_img.setImageResource(R.mipmap.icon_wait);
                    ll_limit_message_text.setText("额度申请审核中，请耐心等待");
                    ll_limit_message_text.setTextColor(getResources().getColor(R.color.bluehead));
                    // The apply button is hidden so the application cannot be submitted again
                    // while it is pending.
                    rl_bt_limit.setVisibility(View.GONE);

                } else if (code == 2) {
                    Logger.d("token 过期---");
                    // The listener calls applyamount again once a new token is obtained, so the
                    // retry uses fresh header params.
                    TokenManager token = new TokenManager();
                    token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                        @Override
                        public void onPushDataEvent() {
                            applyamount();
                        }
                    });
                    token.requestToken();
                } else if (code == 6) {

                    UIHelper.startLoginActivity(LimitActivity.this);

                } else {
                    UIHelper.shoToastMessage(responseResult.getMsg());


                }
                // Runs after every branch, closing the progress dialog shown from the confirm
                // button in onClick.
                DialogUtil.closeDialog();

            }

            @Override
            protected void _onError(String message) {
                // Network or stream errors also close the progress dialog so the screen is not
                // left blocked.
                DialogUtil.closeDialog();
                UIHelper.shoToastMessage(message);
            }
        });

    }

    /**
     * 额度查询 接口
     */
    private void currentamount() {
        // Fetches the current limit, decrypts it, and sets which panel is shown: the message panel
        // with or without the apply button, or the in-use limit panel. It hides the loading layer
        // on every path except code 2, where the retried call hides it later.
        ApiManage.getInstence().getApiService().currentamount(Params.normalHeadParams(), Params.emptyParams()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>(this, false) {
            @Override
            protected void _onNext(String s) {
                Logger.d("currentamount" + s);
                ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                int code = responseResult.getCode();
                if (code == 0) {
                    // The decryption keys come from the stored token. keys[0] and keys[1] are
                    // passed around the encrypted data field, so a changed token changes the keys.
                    String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                    String info = null;
                    try {
                        info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                        JSONObject json = new JSONObject(info);
                        // amount_use is written to the big figure and saved in preferences before
                        // any status check; status 0 with pending verifications later replaces it
                        // with "0.00".
                        tv_moneyLimit.setText(json.getString("amount_use"));
                        PreferencesManager.getInstance(getApplicationContext()).setAmount_use(json.getString("amount_use"));
                        // The "#0" pattern drops the decimals before parseInt. For example,
                        // "5000.00" becomes "5000". A value outside int range, or one that is not
                        // numeric, throws and lands in the catch, which skips every panel update
                        // below.
                        DecimalFormat dcmFmt = new DecimalFormat("#0");
                        //改变精度后的数
                        String str1 = dcmFmt.format(Double.parseDouble(json.getString("amount")));
                        String str2 = dcmFmt.format(Double.parseDouble(json.getString("amount_use")));
                        int money = Integer.parseInt(str1);
                        int money2 = Integer.parseInt(str2);

                        // Status codes: "0" unused, "1" in use, "2" under review, "3" rejected,
                        // "4" expired. Each branch sets the visibility of the message panel, the
                        // limit panel and the apply button together, so one response leaves a
                        // consistent layout.
                        if (json.getString("status").equals("0")) {
                            //未使用 0
                            if (!current_verify.equals("")) {
                                ll_limit_message.setVisibility(View.VISIBLE);
                                ll_limit.setVisibility(View.GONE);
                                rl_bt_limit.setVisibility(View.GONE);
                                ll_limit_message_img.setImageResource(R.mipmap.icon_notice);
                                ll_limit_message_text.setText("请先完成所有必备认证");
                                ll_limit_message_text.setTextColor(getResources().getColor(R.color.orange_text));
                                tv_moneyLimit.setText("0.00");
                            } else {

                                // With an empty current_verify the apply button is shown, and
                                // pressing it leads to onClick.
                                ll_limit_message.setVisibility(View.VISIBLE);
                                ll_limit.setVisibility(View.GONE);
                                rl_bt_limit.setVisibility(View.VISIBLE);
                                ll_limit_message_img.setImageResource(R.mipmap.icon_succeed);
                                ll_limit_message_text.setText("您已完成必要认证，可以申请额度。");
                                ll_limit_message_text.setTextColor(getResources().getColor(R.color.green_text));
                            }
                        } else if (json.getString("status").equals("1")) {
                            //使用中 1
                            ll_limit_message.setVisibility(View.GONE);
                            ll_limit.setVisibility(View.VISIBLE);
                            rl_bt_limit.setVisibility(View.GONE);
                            over_time.setText(json.getString("over_time"));
                            // The field named amount_use shows amount minus amount_use to two
                            // decimals. With the numbers above, this is 5000 - 1200.50 = "3799.50".
                            // tv_moneyLimit still shows the raw amount_use string set earlier.
                            amount_use.setText(new BigDecimal(json.getString("amount")).subtract(new BigDecimal(json.getString("amount_use"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
                        } else if (json.getString("status").equals("2")) {
                            //审核中 2
                            ll_limit_message.setVisibility(View.VISIBLE);
                            ll_limit.setVisibility(View.GONE);
                            rl_bt_limit.setVisibility(View.GONE);
                            ll_limit_message_img.setImageResource(R.mipmap.icon_wait);
                            ll_limit_message_text.setText("额度申请审核中，请耐心等待");
                            ll_limit_message_text.setTextColor(getResources().getColor(R.color.bluehead));
                        } else if (json.getString("status").equals("3")) {
                            //拒绝 3
                            ll_limit_message.setVisibility(View.VISIBLE);
                            ll_limit.setVisibility(View.GONE);
                            ll_limit_message_img.setImageResource(R.mipmap.icon_fail);
                            ll_limit_message_text.setText("很遗憾,您没有达到平台的资质要求");
                            ll_limit_message_text.setTextColor(getResources().getColor(R.color.orange_text));
                            rl_bt_limit.setVisibility(View.GONE);
                        } else if (json.getString("status").equals("4")) {
                            //过期 4
                            ll_limit_message.setVisibility(View.VISIBLE);
                            ll_limit.setVisibility(View.GONE);
                            rl_bt_limit.setVisibility(View.VISIBLE);
                            ll_limit_message_img.setImageResource(R.mipmap.icon_fail);
                            ll_limit_message_text.setText("额度已过期，请重新申请");
                            ll_limit_message_text.setTextColor(getResources().getColor(R.color.orange_text));
                        }
                        // The loading layer is hidden here at the end of the try, or in the
                        // catch on failure. An unknown status
                        // leaves the panels as they were.
                        layLoading.setVisibility(View.GONE);
                        Logger.d("currentamount" + info);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any decryption, JSON or number-format failure ends here; the panels keep
                        // whatever state they had before.
                        layLoading.setVisibility(View.GONE);
                        UIHelper.shoToastMessage("数据解析失败");
                    }


                } else if (code == 2) {
                    Logger.d("token 过期---");
                    // Retries currentamount itself rather than the whole chain, since
                    // current_verify is already set.
                    TokenManager token = new TokenManager();
                    token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                        @Override
                        public void onPushDataEvent() {
                            currentamount();
                        }
                    });
                    token.requestToken();
                } else if (code == 6) {
                    // The loading layer must be hidden here because this call is the last one in
                    // the chain.
                    layLoading.setVisibility(View.GONE);
                    //跳转到登录页
                    UIHelper.startLoginActivity(LimitActivity.this);

                } else {
                    layLoading.setVisibility(View.GONE);
                    UIHelper.shoToastMessage(responseResult.getMsg());


                }
            }

            @Override
            protected void _onError(String message) {
                // Errors hide the loading layer, which is otherwise hidden only on the success,
                // failure and code-6 paths.
                layLoading.setVisibility(View.GONE);
                UIHelper.shoToastMessage(message);
            }
        });

    }

    /**
     * 获取个人基础信息
     */
    private void getPersonaBaselInfo() {
        // Fetches the user's base info, stores realstatus, current_verify and is_lock in
        // preferences, and continues the chain into currentamount. The loading layer stays visible
        // on success because currentamount hides it.
        ApiManage.getInstence().getApiService().getPersonaBaselInfo(Params.normalHeadParams(), Params.getBaseInfoParams()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>(this, false) {
            @Override
            protected void _onNext(String s) {
                Logger.d("getPersonaBaselInfo" + s);
                ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                int code = responseResult.getCode();
                if (code == 0) {
                    String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                    String info = null;
                    try {
                        info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                        JSONObject json_data = new JSONObject(info);
                        // Must be assigned before currentamount is called below, because
                        // currentamount dereferences it when the status is "0".
                        current_verify = json_data.getString("current_verify");
                        String realstatus = json_data.getString("realstatus");
                        PreferencesManager.getInstance(getApplicationContext()).setRealstatus(realstatus);
                        PreferencesManager.getInstance(getApplicationContext()).setCurrent_verify(current_verify);
                        // The request is asynchronous, so storing is_lock after issuing it does
                        // not delay the call; a missing is_lock key still throws into the catch
                        // after the request has gone out.
                        currentamount();
                        PreferencesManager.getInstance(getApplicationContext()).setIsLock(json_data.getString("is_lock"));

                        Logger.d("getPersonaBaselInfo" + info);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse failure the chain stops here, so the loading layer is hidden
                        // and currentamount is never called.
                        layLoading.setVisibility(View.GONE);
                        UIHelper.shoToastMessage("数据解析失败");
                    }

                } else if (code == 2) {
                    Logger.d("token 过期---");
                    TokenManager token = new TokenManager();
                    token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                        @Override
                        public void onPushDataEvent() {
                            getPersonaBaselInfo();
                        }
                    });
                    token.requestToken();
                } else if (code == 6) {
                    layLoading.setVisibility(View.GONE);
                    //跳转到登录页
                    UIHelper.startLoginActivity(LimitActivity.this);

                } else {
                    layLoading.setVisibility(View.GONE);
                    UIHelper.shoToastMessage(responseResult.getMsg());


                }
            }

            @Override
            protected void _onError(String message) {
                layLoading.setVisibility(View.GONE);
                UIHelper.shoToastMessage(message);
            }
        });


    }

    /**
     * 认证列表
     */
    private void verify_list() {
        String channelName = UIHelper.getChannelName(this);
        // Fetches the verification list for this install's channel and splits it into required and
        // optional items. It is the entry point of the chain and is re-run from onRestart and
        // onRefresh.
        ApiManage.getInstence().getApiService().verify_list_review(Params.normalHeadParams(), Params.verify_list_reviewParams(channelName)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>(this, false) {
            @Override
            protected void _onNext(String s) {
                Logger.d("verify_list" + s);
                ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                int code = responseResult.getCode();
                if (code == 0) {
                    String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                    String info = null;
                    try {
                        info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);

                        JSONArray jsonArray = new JSONArray(info);

                        // New lists and a reset str_status on each call ensure that a reload
                        // replaces the rows rather than appending to them.
                        limitEntities = new ArrayList<>();
                        limitEntities_tie = new ArrayList<>();
                        str_status="";

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // opt returns a plain Object, so each element is cast; a non-object
                            // element would throw and skip the rest of the parsing.
                            JSONObject json_data = (JSONObject) jsonArray.opt(i);
                            // Items with is_must "1" go to the required list, and all other values
                            // go to the optional list, whose statuses also feed str_status.
                            if (json_data.getString("is_must").equals("1")) {
                                LimitEntity limitEntity = new LimitEntity();
                                // The address-book item is required but is never shown in the
                                // required list.
                                if (!json_data.getString("verify_code").equals("address_book")) {
                                    limitEntity.setVerify_option(json_data.getString("verify_option"));
                                    limitEntity.setIcon_code(json_data.getString("icon_code"));
                                    limitEntity.setVerify_code(json_data.getString("verify_code"));
                                    limitEntity.setStatus(json_data.getString("status"));
                                    limitEntities.add(limitEntity);
                                }

                            } else {
                                LimitEntity limitEntity = new LimitEntity();
                                limitEntity.setVerify_option(json_data.getString("verify_option"));
                                limitEntity.setVerify_code(json_data.getString("verify_code"));
                                limitEntity.setStatus(json_data.getString("status"));
                                // For example, optional items with statuses "1", "0" and "2" build
                                // "102", which onClick reads as unfinished optional verification.
                                str_status=str_status+json_data.getString("status");
                                limitEntities_tie.add(limitEntity);
                            }
                        }
                        // Each adapter is cleared before the new list is added and then notified,
                        // so the list views redraw with only the latest data.
                        limitAdapter.Clear();
                        limitAdapter.addList(limitEntities);
                        limitAdapter.notifyDataSetChanged();

                        limitTiEAdapter.Clear();
                        limitTiEAdapter.addList(limitEntities_tie);
                        limitTiEAdapter.notifyDataSetChanged();

                        // The optional section is hidden when no optional item was read.
                        if (str_status.equals("")){
                            ll_tie.setVisibility(View.GONE);

                        }else {
                            ll_tie.setVisibility(View.VISIBLE);
                        }


                        Logger.d("verify_list" + info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This check runs after the try/catch, so the chain continues to base info
                    // even if the list failed to parse.
                    if (!PreferencesManager.getInstance(LimitActivity.this).getUserID().equals("")) {
                        //登录后才会调用该接口
                        getPersonaBaselInfo();
                    } else {
                        // Without a stored user ID, the screen shows a login prompt with a zero
                        // limit and ends the loading state itself, since no further call is made.
                        ll_limit_message.setVisibility(View.VISIBLE);
                        ll_limit.setVisibility(View.GONE);
                        rl_bt_limit.setVisibility(View.GONE);
                        ll_limit_message_img.setImageResource(R.mipmap.icon_notice);
                        ll_limit_message_text.setText("请先登录来获取额度");
                        ll_limit_message_text.setTextColor(getResources().getColor(R.color.orange_text));
                        tv_moneyLimit.setText("0.00");
                        layLoading.setVisibility(View.GONE);
                    }

                } else if (code == 2) {
                    Logger.d("token 过期---");
                    TokenManager token = new TokenManager();
                    token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                        @Override
                        public void onPushDataEvent() {
                            // After the token is refreshed the whole chain restarts from the
                            // verification list.
                            verify_list();
                            Logger.d("*******token 过期重新加载********");
                        }
                    });
                    token.requestToken();
                } else if (code == 6) {
                    layLoading.setVisibility(View.GONE);
                    //跳转到登录页
                    UIHelper.startLoginActivity(LimitActivity.this);

                } else {
                    layLoading.setVisibility(View.GONE);
                    UIHelper.shoToastMessage(responseResult.getMsg());


                }
            }

            @Override
            protected void _onError(String message) {
                layLoading.setVisibility(View.GONE);
                UIHelper.shoToastMessage(message);
            }
        });

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("----onRestart()-----");
        // Re-running the chain when the user comes back to this screen picks up verifications
        // completed elsewhere.
        verify_list();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_bt_limit_btn:
                //申请额度 提示
                Logger.d("zhuangtai  "+str_status );
                // The prompt changes only when some optional status contains "0" or "2". For
                // example, "11" gives the all-complete wording and "10" gives the unfinished
                // wording, as does any empty str_status.
                if (str_status.equals("")){
                    title="您已完成所有认证，审核期间所有信息都将锁定不可修改，是否确定申请额度?";
                }else {
                    if (str_status.contains("0")||str_status.contains("2")){
                        title="您还有未完成的提额认证，审核期间所有信息都将锁定不可修改，是否确定申请额度?";
                    }else {
                        title="您已完成所有认证，审核期间所有信息都将锁定不可修改，是否确定申请额度?";
                    }
                }

                // The dialog cannot be dismissed by an outside tap, so the user must choose cancel
                // or confirm.
                InfoDialog dialog = new InfoDialog(this, "重要提醒", title);
                dialog.setCanceledOnTouchOutside(false);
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
                        // The progress dialog opened here stays up until applyamount closes it in
                        // either of its callbacks.
                        DialogUtil.showDialog(LimitActivity.this, "");
                        applyamount();
                    }
                });
                dialog.show();
                break;

        }
    }

    /*****************
     * 下拉刷新相关
     **************************/
    @Override
    public void onRefresh() {
        // The reload starts one second after the pull gesture and runs on the main thread through
        // mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verify_list();
                // The refresh indicator is stopped as soon as the request is issued, not when its
                // response arrives.
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        // Both states are stopped and the shown refresh time is updated to now.
        mScroll.stopRefresh();
        mScroll.stopLoadMore();
        mScroll.setRefreshTime(UtilHelper.getTime());
    }

}
