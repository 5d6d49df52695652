/*
 * Shows one purchased coupon for the order id in the launching intent: cardinfo fetches it,
 * decrypts the reply with strings derived from the saved token, and lays out the screen by
 * card_status. The layout and both card buttons first compare the build's version with a version
 * stored in PreferencesManager for the build's channel code. A match goes to the shenhe methods,
 * whose main button only offers exchange; otherwise the bushenhe methods, which also offer resale.
 * Taps call further server actions, most of which open WebActivity with a returned url. The
 * card_status, contract id and title fields are filled by replies and read by click handlers, so
 * cardinfo must have succeeded first.
 */
package com.jw.wushiguang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.view.RxView;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.ActivityManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ProgressEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.ProgressAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.InfoDialog;
import com.jw.wushiguang.view.NoScrollListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 查看购物券
 */
public class SeeCouponActivity extends BaseActivity {
    /**
     * Status code from the last successful cardinfo reply, null until then; the layout methods
     * react to "0" through "5". shenhe, shenhe3, bushenhe3 and the matching-channel branches of
     * the pwd_visibility click call equals on it, so they assume a reply has arrived. bushenhe and
     * bushenhe2 compare the literal against it instead, so they just do nothing while it is null.
     */
    private String card_status;

    @Override
    protected int getLayout() {
        return R.layout.activity_seecoupon;
    }

    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.goods_name)
    TextView goods_name;
    @BindView(R.id.paymoney)
    TextView paymoney;
    @BindView(R.id.resell_money)
    TextView resell_money;
    @BindView(R.id.cardNumber)
    TextView cardNumber;

    /**
     * Serves both as the card key display and as the tap target that reveals it. Its text and
     * background switch between a reveal-button image and plain text: the key, "已兑换" or "已转卖",
     * depending on card_status.
     */
    @BindView(R.id.pwd_visibility)
    TextView pwd_visibility;

    /**
     * A single button whose label and action both depend on card_status and the channel check. Its
     * clicks are handled in init rather than in onClick so that they can be throttled.
     */
    @BindView(R.id.toResell)
    Button toResell;

    /**
     * Holds the progress steps; it is filled only for statuses "1", "3" and "5", where ll_detail
     * is visible.
     */
    @BindView(R.id.listView_progress)
    NoScrollListView listView_progress;

    /**
     * Loading view. cardinfo hides it in every outcome except code 2, where the token refresh and
     * retry leave it showing until the repeated request answers.
     */
    @BindView(R.id.layLoading)
    LinearLayout layLoading;
    /**
     * Empty view. It is shown when cardinfo fails, is rejected or cannot parse the decrypted
     * reply, and is hidden only after a fully parsed reply has been laid out.
     */
    @BindView(R.id.ll_noData)
    LinearLayout ll_noData;

    @BindView(R.id.tv_progress)
    TextView tv_progress;

    @BindView(R.id.ll_info)
    LinearLayout ll_info;
    @BindView(R.id.info_ding)
    ImageView info_ding;
    @BindView(R.id.rl_info)
    RelativeLayout rl_info;

    /**
     * The resale price row, made visible only in the resale states "1" and "5" of bushenhe3 and
     * hidden for "3".
     */
    @BindView(R.id.rl_resell_price)
    RelativeLayout rl_resell_price;

    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;

    @BindView(R.id.ll_sell_agreement)
    LinearLayout ll_sell_agreement;

    @BindView(R.id.ll_exchange_detail)
    LinearLayout ll_exchange_detail;

    /**
     * Replaced in init by the intent extra, which is null when the extra is absent. init,
     * onRestart and usecard call cardinfo only when it is non-null, while the click handlers pass
     * it on unchecked.
     */
    private String order_id = "";
    /**
     * Rebuilt as a new list each time a progress list is shown, then copied into the adapter.
     */
    private List<ProgressEntity> list_progress;
    /**
     * Created with a null list after cardinfo has already been started. This order works because
     * the reply is delivered through the main-thread scheduler, so it is handled only after init
     * has returned.
     */
    private ProgressAdapter adapter;
    private String status;
    /**
     * Contract id taken from the cardinfo reply; the ll_sell_agreement link sends it to
     * showcontract.
     */
    private String resell_contractid;
    /**
     * Contract id taken from the cardinfo reply; the rl_buy_agreement link sends it to
     * showcontract.
     */
    private String buy_contractid;
    /**
     * WebActivity title for showcontract and exchangeorder. It is read when the reply arrives, not
     * when the request is sent, so a later tap that sets it again changes what an earlier pending
     * reply shows.
     */
    private String title;
    /**
     * The last contract id sent to showcontract. The token-refresh retry in showcontract reads
     * this field instead of its own parameter.
     */
    private String contractid;

    /**
     * Starts the image animation, reads the order id, starts cardinfo, attaches the empty adapter
     * and wires toResell, in that order.
     */
    @Override
    protected void init() {
        UIHelper.starAnimForImageView(info_ding);
        mTvtitle.setText("查看购物券");
        order_id = getIntent().getStringExtra("order_id");
        if (order_id != null) {
            cardinfo(order_id);
        }
        adapter = new ProgressAdapter(SeeCouponActivity.this, null);
        listView_progress.setAdapter(adapter);

        // throttleFirst lets one tap through and then drops every tap for the next two seconds.
        // For example, taps at 0 s, 1 s and 2.5 s give actions at 0 s and 2.5 s only, so a quick
        // double tap sends one request.
        RxView.clicks(toResell).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The version string from UIHelper is compared with the stored string as plain
                // text. For example, channel "04" with a stored "12" and a build version of "12"
                // calls shenhe; with a build version of "13" it calls bushenhe.
                String channelName = UIHelper.getChannelName(SeeCouponActivity.this);
                String appversion = UIHelper.getVersionCode(SeeCouponActivity.this);
                if (channelName.equals("02")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getTencent().equals(appversion)) {
                        shenhe();
                    } else {
                        bushenhe();
                    }
                } else if (channelName.equals("04")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getXiaomi().equals(appversion)) {
                        shenhe();
                    } else {
                        bushenhe();
                    }
                } else if (channelName.equals("06")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getOppo().equals(appversion)) {
                        shenhe();
                    } else {
                        bushenhe();
                    }
                } else if (channelName.equals("07")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getHuawei().equals(appversion)) {
                        shenhe();
                    } else {
                        bushenhe();
                    }
                } else if (channelName.equals("11")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getBaidu().equals(appversion)) {
                        shenhe();
                    } else {
                        bushenhe();
                    }
                } else {
                    bushenhe();
                }
            }
        });
    }

    /**
     * Button action on the matching-channel path. For "0" it only shows a toast and sends nothing.
     * For "2" it shows the progress dialog and requests the exchange. Other statuses do nothing.
     * The two ifs are independent, but at most one can match.
     */
    private void shenhe() {
        if (card_status.equals("0")) {
            UIHelper.shoToastMessage("请先刮开卡密");
        }
        if (card_status.equals("2")) {
            DialogUtil.showDialog(SeeCouponActivity.this, "");
            exchangegoods(order_id);
        }
    }

    /**
     * Matching-channel layout, called only from cardinfo. For "0" the key stays hidden behind the
     * reveal image and the button offers exchange. For "2" the key text is shown with the same
     * button. For "3" the screen shows the exchanged state and a two-step progress list. Statuses
     * "1", "4" and "5" leave every view as it was.
     */
    private void shenhe3(String cardKey, String use_time, String exchange_time) {
        if (card_status.equals("0")) {
            ll_detail.setVisibility(View.GONE);
            rl_info.setVisibility(View.GONE);
            ll_info.setVisibility(View.INVISIBLE);
            toResell.setVisibility(View.VISIBLE);
            toResell.setText("立即兑换商品");
            pwd_visibility.setText("点击显示");
            pwd_visibility.setBackground(getResources().getDrawable(R.mipmap.btn_password_show));
            ll_sell_agreement.setVisibility(View.GONE);
            ll_exchange_detail.setVisibility(View.GONE);

        } else if (card_status.equals("2")) {
            ll_detail.setVisibility(View.GONE);
            rl_info.setVisibility(View.GONE);
            ll_info.setVisibility(View.INVISIBLE);
            ll_sell_agreement.setVisibility(View.GONE);
            ll_exchange_detail.setVisibility(View.GONE);
            toResell.setVisibility(View.VISIBLE);
            toResell.setText("立即兑换商品");
            pwd_visibility.setText(cardKey);
            pwd_visibility.setBackground(getResources().getDrawable(R.color.transparent));
        } else if (card_status.equals("3")) {
            ll_detail.setVisibility(View.VISIBLE);
            rl_resell_price.setVisibility(View.GONE);
            ll_sell_agreement.setVisibility(View.GONE);
            ll_exchange_detail.setVisibility(View.VISIBLE);
            rl_info.setVisibility(View.GONE);
            ll_info.setVisibility(View.GONE);
            toResell.setVisibility(View.GONE);
            pwd_visibility.setText("已兑换");
            tv_progress.setText("兑换进度");
            pwd_visibility.setBackground(getResources().getDrawable(R.color.transparent));
            // Both steps are marked "1". The three arrays are paired by index, so the loop bound
            // of 2 must match their length.
            String[] status = {"1", "1"};
            String[] duihuan = {"已使用", "已兑换"};
            String duihuan_time[] = {use_time, exchange_time};
            list_progress = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                ProgressEntity entity = new ProgressEntity();
                entity.setInfo(duihuan[i]);
                entity.setTime(duihuan_time[i]);
                entity.setStatus(status[i]);
                list_progress.add(entity);
            }
            // Clearing first means a repeated cardinfo, for example from onRestart, replaces the
            // steps instead of appending a second copy.
            adapter.Clear();
            adapter.addList(list_progress);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reveal action on the mismatching-channel path, and it acts only for "0". Two confirmation
     * dialogs must both be confirmed before usecard runs. Cancel on either one only dismisses it.
     */
    private void bushenhe2() {
        if ("0".equals(card_status)) {
            InfoDialog dialog = new InfoDialog(SeeCouponActivity.this, "提示", "打开卡密之后不可转卖，只可兑换,是否确定?");
            dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first dialog is dismissed before the second is built, so only one prompt
                    // is on screen at a time.
                    dialog.dismiss();
                    InfoDialog dialog2 = new InfoDialog(SeeCouponActivity.this, "提示", "打开卡密之后将无法转卖，请再次确认!");
                    dialog2.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog2.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // On failure this progress dialog is closed by usecard itself. On
                            // success it stays open until the cardinfo call that usecard starts
                            // has finished.
                            DialogUtil.showDialog(SeeCouponActivity.this, "");
                            usecard(order_id);
                        }
                    });
                    dialog2.show();
                }
            });
            dialog.show();
        }
    }

    /**
     * Mismatching-channel layout for statuses "0" to "5". "0" offers resale with the key hidden.
     * "1" and "5" show the resale price, the sale agreement and three progress steps. "2" shows
     * the key and offers exchange. "3" shows the exchanged state. "4" offers to continue signing.
     * Any other value leaves the views untouched.
     */
    private void bushenhe3(String paymoney_str, String resell_time, String pay_time, String cardKey, String use_time, String exchange_time) {
        if (card_status.equals("0")) {
            ll_detail.setVisibility(View.GONE);
            rl_info.setVisibility(View.VISIBLE);
            ll_info.setVisibility(View.INVISIBLE);
            toResell.setVisibility(View.VISIBLE);
            toResell.setText("立即转卖给第三方");
            pwd_visibility.setText("点击显示");
            pwd_visibility.setBackground(getResources().getDrawable(R.mipmap.btn_password_show));
            ll_sell_agreement.setVisibility(View.GONE);
            ll_exchange_detail.setVisibility(View.GONE);

        } else if (card_status.equals("1")) {
            ll_detail.setVisibility(View.VISIBLE);
            rl_resell_price.setVisibility(View.VISIBLE);
            ll_sell_agreement.setVisibility(View.VISIBLE);
            ll_exchange_detail.setVisibility(View.GONE);
            // The price comes straight from the reply's paymoney field with "元" appended, so "100"
            // displays as "100元".
            resell_money.setText(paymoney_str + "元");
            rl_info.setVisibility(View.GONE);
            ll_info.setVisibility(View.GONE);
            toResell.setVisibility(View.GONE);
            pwd_visibility.setText("已转卖");
            tv_progress.setText("处理进度");
            pwd_visibility.setBackground(getResources().getDrawable(R.color.transparent));
            // In state "1" all three steps are marked done. The middle step gets an empty time,
            // and the first and last steps show resell_time and pay_time.
            String[] status = {"1", "1", "1"};
            String[] duihuan = {"已签协议 ", "卖家打款中", "已到账"};
            String duihuan_time[] = {resell_time, "", pay_time};
            list_progress = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                ProgressEntity entity = new ProgressEntity();
                entity.setInfo(duihuan[i]);
                entity.setTime(duihuan_time[i]);
                entity.setStatus(status[i]);
                list_progress.add(entity);
            }
            adapter.Clear();
            adapter.addList(list_progress);
            adapter.notifyDataSetChanged();
        } else if (card_status.equals("2")) {
            ll_detail.setVisibility(View.GONE);
            rl_info.setVisibility(View.GONE);
            ll_info.setVisibility(View.INVISIBLE);
            ll_sell_agreement.setVisibility(View.GONE);
            ll_exchange_detail.setVisibility(View.GONE);
            toResell.setVisibility(View.VISIBLE);
            toResell.setText("立即兑换商品");
            pwd_visibility.setText(cardKey);
            pwd_visibility.setBackground(getResources().getDrawable(R.color.transparent));
        } else if (card_status.equals("3")) {
            ll_detail.setVisibility(View.VISIBLE);
            rl_resell_price.setVisibility(View.GONE);
            ll_sell_agreement.setVisibility(View.GONE);
            ll_exchange_detail.setVisibility(View.VISIBLE);
            rl_info.setVisibility(View.GONE);
            ll_info.setVisibility(View.GONE);
            toResell.setVisibility(View.GONE);
            pwd_visibility.setText("已兑换");
            tv_progress.setText("兑换进度");
            pwd_visibility.setBackground(getResources().getDrawable(R.color.transparent));
            String[] status = {"1", "1"};
            String[] duihuan = {"已使用", "已兑换"};
            String duihuan_time[] = {use_time, exchange_time};
            list_progress = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                ProgressEntity entity = new ProgressEntity();
                entity.setInfo(duihuan[i]);
                entity.setTime(duihuan_time[i]);
                entity.setStatus(status[i]);
                list_progress.add(entity);
            }
            adapter.Clear();
            adapter.addList(list_progress);
            adapter.notifyDataSetChanged();
        } else if (card_status.equals("4")) {
            ll_detail.setVisibility(View.GONE);
            rl_info.setVisibility(View.GONE);
            ll_info.setVisibility(View.INVISIBLE);
            toResell.setVisibility(View.VISIBLE);
            ll_sell_agreement.setVisibility(View.GONE);
            ll_exchange_detail.setVisibility(View.GONE);
            // State "4" keeps the button visible with a continue-signing label; bushenhe maps this
            // status to signresell.
            toResell.setText("继续签署转卖第三方协议");
            pwd_visibility.setText("已转卖");
            pwd_visibility.setBackground(getResources().getDrawable(R.color.transparent));
        } else if (card_status.equals("5")) {
            ll_detail.setVisibility(View.VISIBLE);
            rl_resell_price.setVisibility(View.VISIBLE);
            ll_sell_agreement.setVisibility(View.VISIBLE);
            ll_exchange_detail.setVisibility(View.GONE);
            resell_money.setText(paymoney_str + "元");
            rl_info.setVisibility(View.GONE);
            ll_info.setVisibility(View.GONE);
            toResell.setVisibility(View.GONE);
            pwd_visibility.setText("已转卖");
            tv_progress.setText("处理进度");
            pwd_visibility.setBackground(getResources().getDrawable(R.color.transparent));
            // In state "5" the first two steps are marked "1" and the last "0". Here resell_time
            // sits on the second step and the first step's time is empty, unlike the layout for
            // state "1".
            String[] status = {"1", "1", "0"};
            String[] duihuan = {"已签协议 ", "买家打款中", "已到账"};
            String duihuan_time[] = {"", resell_time, pay_time};
            list_progress = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                ProgressEntity entity = new ProgressEntity();
                entity.setInfo(duihuan[i]);
                entity.setTime(duihuan_time[i]);
                entity.setStatus(status[i]);
                list_progress.add(entity);
            }
            adapter.Clear();
            adapter.addList(list_progress);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Button action on the mismatching-channel path. "0" shows a notice whose confirm calls
     * resellcard. "2" requests the exchange. "4" calls signresell. Each of these opens a web page
     * on success. Other statuses, and a null status, do nothing.
     */
    private void bushenhe() {
        if ("0".equals(card_status)) {
            InfoDialog dialog = new InfoDialog(SeeCouponActivity.this, "转卖悉知", "系统会自动匹配购买兑换券第三方，在完成转卖签约后，买家会在30分钟内转账到您绑定银行卡中。");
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
                    // resellcard closes this dialog in every reply branch except code 2, where the
                    // retried request closes it.
                    DialogUtil.showDialog(SeeCouponActivity.this, "");
                    resellcard(order_id);
                }
            });
            dialog.show();
        }
        if ("2".equals(card_status)) {
            DialogUtil.showDialog(SeeCouponActivity.this, "");
            exchangegoods(order_id);
        }
        if ("4".equals(card_status)) {
            DialogUtil.showDialog(SeeCouponActivity.this, "");
            signresell(order_id);
        }
    }


    /**
     * Nothing to set up: every request is made directly from this activity.
     */
    @Override
    public void initPresenter() {
    }

    @OnClick({R.id.btnBack, R.id.pwd_visibility, R.id.ll_sell_agreement, R.id.ll_exchange_detail, R.id.rl_buy_agreement})
    void onClick(View view) {
        switch (view.getId()) {
            // Besides finishing itself, this asks ActivityManager to finish ConfirmOrderActivity
            // and BuyGoodActivity by name. dispatchKeyEvent repeats the same steps for the
            // hardware back key.
            case R.id.btnBack:
                finish();
                ActivityManager.getInstance().finishActivity("ConfirmOrderActivity");
                ActivityManager.getInstance().finishActivity("BuyGoodActivity");
                break;
            // Uses the same channel and version rule as toResell. On a match with status "0" it
            // skips the confirmations and calls usecard at once. On a mismatch, bushenhe2 asks for
            // two confirmations first.
            case R.id.pwd_visibility:
                String channelName = UIHelper.getChannelName(SeeCouponActivity.this);
                String appversion = UIHelper.getVersionCode(SeeCouponActivity.this);
                if (channelName.equals("02")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getTencent().equals(appversion)) {
                        if (card_status.equals("0")) {
                            DialogUtil.showDialog(SeeCouponActivity.this, "");
                            usecard(order_id);
                        }
                    } else {
                        bushenhe2();
                    }
                } else if (channelName.equals("04")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getXiaomi().equals(appversion)) {
                        if (card_status.equals("0")) {
                            DialogUtil.showDialog(SeeCouponActivity.this, "");
                            usecard(order_id);
                        }
                    } else {
                        bushenhe2();
                    }
                } else if (channelName.equals("06")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getOppo().equals(appversion)) {
                        if (card_status.equals("0")) {
                            DialogUtil.showDialog(SeeCouponActivity.this, "");
                            usecard(order_id);
                        }
                    } else {
                        bushenhe2();
                    }
                } else if (channelName.equals("07")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getHuawei().equals(appversion)) {
                        if (card_status.equals("0")) {
                            DialogUtil.showDialog(SeeCouponActivity.this, "");
                            usecard(order_id);
                        }
                    } else {
                        bushenhe2();
                    }
                } else if (channelName.equals("11")) {
                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getBaidu().equals(appversion)) {
                        if (card_status.equals("0")) {
                            DialogUtil.showDialog(SeeCouponActivity.this, "");
                            usecard(order_id);
                        }
                    } else {
                        bushenhe2();
                    }
                } else {
                    bushenhe2();
                }
                break;
            case R.id.rl_buy_agreement:
                // title and contractid are set before the request because showcontract's reply and
                // retry read these fields rather than local values.
                title = "恒远购物服务协议";
                contractid = buy_contractid;
                DialogUtil.showDialog(SeeCouponActivity.this, "");
                showcontract(contractid);
                break;
            case R.id.ll_sell_agreement:
                title = "商品兑换券转让协议";
                contractid = resell_contractid;
                DialogUtil.showDialog(SeeCouponActivity.this, "");
                showcontract(contractid);
                break;
            case R.id.ll_exchange_detail:
                // exchangeorder takes the order id and leaves contractid unchanged; only title is
                // set for its reply.
                title = "商品兑换详情";
                DialogUtil.showDialog(SeeCouponActivity.this, "");
                exchangeorder(order_id);
                break;
        }
    }

    // 热键拦截
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the release of the back key. The event is still passed to super afterwards,
        // so the default back handling runs as well, and the key-down event passes through
        // untouched.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
            ActivityManager.getInstance().finishActivity("ConfirmOrderActivity");
            ActivityManager.getInstance().finishActivity("BuyGoodActivity");
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Loads the card. The request runs on the io scheduler and its reply is handled on the main
     * thread. On code 0 the data is decrypted, the text fields are filled and the shared fields
     * are saved, then shenhe3 or bushenhe3 draws the state. usecard and onRestart both call this
     * again to refresh the screen.
     */
    private void cardinfo(final String orderId) {
        ApiManage.getInstence().getApiService().cardinfo(Params.normalHeadParams(), Params.cardinfoParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(SeeCouponActivity.this, false) {
                    @Override
                    protected void _onNext(String response) {
                        Logger.d("cardinfo" + response);
                        // Only the outer envelope is parsed here. Its data field holds the
                        // encrypted payload that is decoded below.
                        ResponseResult responseResult = GsonUtil.jsonToBean(response, ResponseResult.class);
                        final int code = responseResult.getCode();
                        if (code == 0) {
                            // KeyUtil.getKey turns the saved token into at least two strings. They
                            // are passed as the first and third arguments of decrypt, with the
                            // payload between them.
                            String[] datas = KeyUtil.getKey((PreferencesManager.getInstance(getApplicationContext()).getToken()));
                            try {
                                String s1 = EncryptDecrypt.decrypt(datas[0], responseResult.getData(), datas[1]);
                                JSONObject jsonObject = new JSONObject(s1);
                                // getString throws if a field is missing. The catch then shows
                                // the empty view and closes the dialog, so every field read here
                                // must be present in the reply.
                                String goods_name = jsonObject.getString("goods_name");
                                SeeCouponActivity.this.goods_name.setText(goods_name);
                                // The label is prefixed here, so a paymoney of "100" shows as
                                // "三方回购价: 100元".
                                paymoney.setText("三方回购价: " + jsonObject.getString("paymoney") + "元");
                                String cardNumber = jsonObject.getString("cardNumber");
                                SeeCouponActivity.this.cardNumber.setText(cardNumber);
                                final String cardKey = jsonObject.getString("cardKey");
                                // Assigned before the layout methods below run, because they read
                                // this field and not a local variable.
                                card_status = jsonObject.getString("card_status");
                                final String use_time = jsonObject.getString("use_time");
                                final String exchange_time = jsonObject.getString("exchange_time");
                                final String resell_time = jsonObject.getString("resell_time");
                                final String pay_time = jsonObject.getString("pay_time");
                                resell_contractid = jsonObject.getString("resell_contractid");
                                buy_contractid = jsonObject.getString("buy_contractid");
                                final String paymoney_str = jsonObject.getString("paymoney");
                                // The same channel and version check as the buttons, so the layout
                                // always matches what the buttons will do.
                                String channelName = UIHelper.getChannelName(SeeCouponActivity.this);
                                String appversion = UIHelper.getVersionCode(SeeCouponActivity.this);
                                if (channelName.equals("02")) {
                                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getTencent().equals(appversion)) {
                                        shenhe3(cardKey, use_time, exchange_time);
                                    } else {
                                        bushenhe3(paymoney_str, resell_time, pay_time, cardKey, use_time, exchange_time);
                                    }
                                } else if (channelName.equals("04")) {
                                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getXiaomi().equals(appversion)) {
                                        shenhe3(cardKey, use_time, exchange_time);
                                    } else {
                                        bushenhe3(paymoney_str, resell_time, pay_time, cardKey, use_time, exchange_time);
                                    }
                                } else if (channelName.equals("06")) {
                                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getOppo().equals(appversion)) {
                                        shenhe3(cardKey, use_time, exchange_time);
                                    } else {
                                        bushenhe3(paymoney_str, resell_time, pay_time, cardKey, use_time, exchange_time);
                                    }
                                } else if (channelName.equals("07")) {
                                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getHuawei().equals(appversion)) {
                                        shenhe3(cardKey, use_time, exchange_time);
                                    } else {
                                        bushenhe3(paymoney_str, resell_time, pay_time, cardKey, use_time, exchange_time);
                                    }
                                } else if (channelName.equals("11")) {
                                    if (PreferencesManager.getInstance(SeeCouponActivity.this).getBaidu().equals(appversion)) {
                                        shenhe3(cardKey, use_time, exchange_time);
                                    } else {
                                        bushenhe3(paymoney_str, resell_time, pay_time, cardKey, use_time, exchange_time);
                                    }
                                } else {
                                    bushenhe3(paymoney_str, resell_time, pay_time, cardKey, use_time, exchange_time);
                                }

                                //加载完毕后显示数据
                                ll_noData.setVisibility(View.GONE);
                                // Success path: the empty view is hidden and any progress dialog
                                // opened by a button or by usecard is closed.
                                layLoading.setVisibility(View.GONE);
                                DialogUtil.closeDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A decrypt or JSON failure lands here and shows the empty view.
                                // Fields read before the failing one stay set, so card_status may
                                // keep an earlier value.
                                ll_noData.setVisibility(View.VISIBLE);
                                layLoading.setVisibility(View.GONE);
                                DialogUtil.closeDialog();
                            }
                        } else if (code == 2) {
                            // Code 2: a new token is requested, and the listener repeats cardinfo
                            // with the order_id field once it arrives. Loading views and the
                            // dialog are left as they are until then.
                            Logger.d("token 过期---");
                            TokenManager mTokenManager = new TokenManager();
                            mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    cardinfo(order_id);
                                }
                            });
                            mTokenManager.requestToken();
                        } else if (code == 6) {
                            // Code 6: the failure views are shown and the user is sent to the
                            // login screen.
                            ll_noData.setVisibility(View.VISIBLE);
                            layLoading.setVisibility(View.GONE);
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(SeeCouponActivity.this);
                        } else {
                            ll_noData.setVisibility(View.VISIBLE);
                            layLoading.setVisibility(View.GONE);
                            DialogUtil.closeDialog();
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                    }

                    // Transport or subscriber error: the failure view, a closed dialog and the
                    // message as a toast.
                    @Override
                    protected void _onError(String message) {
                        //加载失败显示失败界面
                        ll_noData.setVisibility(View.VISIBLE);
                        layLoading.setVisibility(View.GONE);
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Reveals the card key. On success it does not update views itself but reloads through
     * cardinfo, so the key and new status shown come from a fresh reply. Only the error branches
     * close the dialog here.
     */
    private void usecard(final String orderId) {
        ApiManage.getInstence().getApiService().usecard(Params.normalHeadParams(), Params.cardinfoParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(SeeCouponActivity.this, false) {
                    @Override
                    protected void _onNext(String response) {
                        Logger.d("usecard" + response);
                        ResponseResult responseResult = GsonUtil.jsonToBean(response, ResponseResult.class);
                        final int code = responseResult.getCode();
                        if (code == 0) {
                            if (order_id != null) {
                                cardinfo(order_id);
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager mTokenManager = new TokenManager();
                            mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    usecard(order_id);
                                }
                            });
                            mTokenManager.requestToken();
                        } else if (code == 6) {
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(SeeCouponActivity.this);
                        } else {
                            DialogUtil.closeDialog();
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
     * Requests the exchange for status "2". The dialog is closed before decrypting. A decrypt or
     * parse failure only prints the stack trace and leaves the screen unchanged, with no toast. On
     * success WebActivity opens the returned url under a fixed title.
     */
    private void exchangegoods(final String orderId) {
        ApiManage.getInstence().getApiService().exchangegoods(Params.normalHeadParams(), Params.cardinfoParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(SeeCouponActivity.this, false) {
                    @Override
                    protected void _onNext(String response) {
                        Logger.d("exchangegoods" + response);
                        ResponseResult responseResult = GsonUtil.jsonToBean(response, ResponseResult.class);
                        final int code = responseResult.getCode();
                        if (code == 0) {
                            DialogUtil.closeDialog();
                            String[] datas = KeyUtil.getKey((PreferencesManager.getInstance(getApplicationContext()).getToken()));
                            try {
                                String s1 = EncryptDecrypt.decrypt(datas[0], responseResult.getData(), datas[1]);
                                JSONObject jsonObject = new JSONObject(s1);
                                String url = jsonObject.getString("url");
                                Intent intent = new Intent(SeeCouponActivity.this, WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", "兑换商品");
                                SeeCouponActivity.this.startActivity(intent);
                                Logger.d("exchangegoods" + s1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager mTokenManager = new TokenManager();
                            mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    exchangegoods(order_id);
                                }
                            });
                            mTokenManager.requestToken();
                        } else if (code == 6) {
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(SeeCouponActivity.this);
                        } else {
                            DialogUtil.closeDialog();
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
     * Reloads the card whenever the activity comes back to the foreground, for example after one
     * of the web pages opened here closes, so any change in status is shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (order_id != null) {
            cardinfo(order_id);
        }
    }

    /**
     * Starts the resale flow for status "0" after the notice dialog. It follows the same reply
     * handling as exchangegoods, but gives WebActivity the resale-agreement title.
     */
    private void resellcard(final String orderId) {
        ApiManage.getInstence().getApiService().resellcard(Params.normalHeadParams(), Params.cardinfoParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(SeeCouponActivity.this, false) {
                    @Override
                    protected void _onNext(String response) {
                        Logger.d("resellcard" + response);
                        ResponseResult responseResult = GsonUtil.jsonToBean(response, ResponseResult.class);
                        final int code = responseResult.getCode();
                        if (code == 0) {
                            DialogUtil.closeDialog();
                            String[] datas = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String s1 = EncryptDecrypt.decrypt(datas[0], responseResult.getData(), datas[1]);
                                JSONObject jsonObject = new JSONObject(s1);
                                String url = jsonObject.getString("url");
                                Intent intent = new Intent(SeeCouponActivity.this, WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", "签署第三方转卖协议");
                                SeeCouponActivity.this.startActivity(intent);
                                Logger.d("resellcard" + s1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager mTokenManager = new TokenManager();
                            mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    resellcard(order_id);
                                }
                            });
                            mTokenManager.requestToken();
                        } else if (code == 6) {
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(SeeCouponActivity.this);
                        } else {
                            DialogUtil.closeDialog();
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
     * Continues an unfinished resale signing for status "4". Its reply handling matches resellcard
     * apart from the WebActivity title.
     */
    private void signresell(final String orderId) {
        ApiManage.getInstence().getApiService().signresell(Params.normalHeadParams(), Params.cardinfoParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(SeeCouponActivity.this, false) {
                    @Override
                    protected void _onNext(String response) {
                        Logger.d("signresell" + response);
                        ResponseResult responseResult = GsonUtil.jsonToBean(response, ResponseResult.class);
                        final int code = responseResult.getCode();
                        if (code == 0) {
                            DialogUtil.closeDialog();
                            String[] datas = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String s1 = EncryptDecrypt.decrypt(datas[0], responseResult.getData(), datas[1]);
                                JSONObject jsonObject = new JSONObject(s1);
                                String url = jsonObject.getString("url");
                                Intent intent = new Intent(SeeCouponActivity.this, WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", "签署转卖第三方协议");
                                SeeCouponActivity.this.startActivity(intent);
                                Logger.d("signresell" + s1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager mTokenManager = new TokenManager();
                            mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    signresell(order_id);
                                }
                            });
                            mTokenManager.requestToken();
                        } else if (code == 6) {
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(SeeCouponActivity.this);
                        } else {
                            DialogUtil.closeDialog();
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
     * Despite the parameter name, this receives a contract id, which is sent through
     * Params.showcontractParams. The page title comes from the title field, and the code-2 retry
     * resends the contractid field.
     */
    private void showcontract(final String orderId) {
        ApiManage.getInstence().getApiService().showcontract(Params.normalHeadParams(), Params.showcontractParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(SeeCouponActivity.this, false) {
                    @Override
                    protected void _onNext(String response) {
                        Logger.d("showcontract" + response);
                        ResponseResult responseResult = GsonUtil.jsonToBean(response, ResponseResult.class);
                        final int code = responseResult.getCode();
                        if (code == 0) {
                            DialogUtil.closeDialog();
                            String[] datas = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String s1 = EncryptDecrypt.decrypt(datas[0], responseResult.getData(), datas[1]);
                                JSONObject jsonObject = new JSONObject(s1);
                                String url = jsonObject.getString("url");
                                Intent intent = new Intent(SeeCouponActivity.this, WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                SeeCouponActivity.this.startActivity(intent);
                                Logger.d("showcontract" + s1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager mTokenManager = new TokenManager();
                            mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    showcontract(contractid);
                                }
                            });
                            mTokenManager.requestToken();
                        } else if (code == 6) {
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(SeeCouponActivity.this);
                        } else {
                            DialogUtil.closeDialog();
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
     * Opens the exchange detail page for the order. Unlike showcontract, its code-2 retry reuses
     * its own parameter, and the page title comes from the title field set by the click.
     */
    private void exchangeorder(final String orderId) {
        ApiManage.getInstence().getApiService().exchangeorder(Params.normalHeadParams(), Params.cardinfoParams(orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(SeeCouponActivity.this, false) {
                    @Override
                    protected void _onNext(String response) {
                        Logger.d("exchangeorder" + response);
                        ResponseResult responseResult = GsonUtil.jsonToBean(response, ResponseResult.class);
                        final int code = responseResult.getCode();
                        if (code == 0) {
                            DialogUtil.closeDialog();
                            String[] datas = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String s1 = EncryptDecrypt.decrypt(datas[0], responseResult.getData(), datas[1]);
                                JSONObject jsonObject = new JSONObject(s1);
                                String url = jsonObject.getString("url");
                                Intent intent = new Intent(SeeCouponActivity.this, WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                SeeCouponActivity.this.startActivity(intent);
                                Logger.d("exchangeorder" + s1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager mTokenManager = new TokenManager();
                            mTokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    exchangeorder(orderId);
                                }
                            });
                            mTokenManager.requestToken();
                        } else if (code == 6) {
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(SeeCouponActivity.this);
                        } else {
                            DialogUtil.closeDialog();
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

}
