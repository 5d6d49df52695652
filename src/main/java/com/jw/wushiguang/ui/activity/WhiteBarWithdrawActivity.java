/*
 * Drives a cash-withdrawal screen: it loads the user's term options, loan purposes and bank card
 * from the server, shows the amounts for the chosen term as swipeable cards, and submits the
 * chosen term, amount and purpose. Each request runs on an IO thread and handles its reply on the
 * main thread. Each reply body is decrypted with a key pair derived from the stored token, then
 * parsed. The term list reply triggers a limit query for the selected term, and that reply
 * rebuilds the card pager and dot row. Three lazily inflated drawer panels, for term, purpose and
 * repayment plan, read the same shared selection state: the term index plus the pager's current
 * card.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.AllParams;
import com.jw.wushiguang.entity.LoanPurpose;
import com.jw.wushiguang.entity.RepaymentPlan;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.SnapUpLimitInfo;
import com.jw.wushiguang.entity.SurplusLimit;
import com.jw.wushiguang.entity.WhiteBarInfo;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.RepaymentDetailAdapter;
import com.jw.wushiguang.ui.adapter.ServiceChargeAdapter;
import com.jw.wushiguang.ui.adapter.WithdrawDeadlineAdapter;
import com.jw.wushiguang.ui.adapter.WithdrawPurposeAdapter;
import com.jw.wushiguang.ui.base.BaseActivity_NoBar;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.FloatUtil;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.utils.StatusBarUtil;
import com.jw.wushiguang.view.CommonDialog;
import com.jw.wushiguang.view.DrawerView;
import com.jw.wushiguang.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen state lives in fields: mInfos holds the term options, selectPosition indexes into it, and
 * the ViewPager's current item indexes that term's amount list; most methods read the current
 * choice through these.
 */
public class WhiteBarWithdrawActivity extends BaseActivity_NoBar implements View.OnClickListener {
    @BindView(R.id.drawer_view)
    DrawerView mDrawerView;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.tv_bank_card)
    TextView mTvBankCard;
    @BindView(R.id.tv_repayment_money)
    TextView mTvRepaymentMoney;
    @BindView(R.id.tv_loan_term)
    TextView mTvLoanTerm;
    @BindView(R.id.tv_purpose)
    TextView mTvPurpose;
    @BindView(R.id.tv_surplus_limit)
    TextView mTvSurplusLimit;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.ll_dots)
    LinearLayout mLLDots;
    @BindView(R.id.vs_withdraw_deadline)
    ViewStub mVsDeadline;
    @BindView(R.id.vs_withdraw_purpose)
    ViewStub mVsPurpose;
    @BindView(R.id.vs_repayment_plan)
    ViewStub mVsRepaymentPlan;

    /**
     * These four lists and the two plan totals below are looked up only after their ViewStub is
     * inflated, so they stay null until the matching drawer panel is first opened.
     */
    private RecyclerView mRvDeadline;
    private RecyclerView mRvPurpose;
    private RecyclerView mRvRepaymentDetail;
    private RecyclerView mRvServiceCharge;
    private int selectPosition;//当前选择的借款期限
    /**
     * Replaced with a new list on every successful term-list reply; null until the first one
     * arrives.
     */
    private List<WhiteBarInfo> mInfos;
    private CommonDialog mDialog;
    /**
     * Set from the server's total_amount in the limit reply; zero or less makes a withdraw attempt
     * show the dialog instead of submitting.
     */
    private float limit;//总额度
    private boolean hasLimit;//当前是否有额度
    private List<View> vbList;//懒加载布局
    private List<LoanPurpose> purposeList;
    private int purposeId;
    private RepaymentDetailAdapter mRepaymentDetailAdapter;
    private ServiceChargeAdapter mServiceChargeAdapter;
    private TextView mTvTotalRepayment;
    private TextView mTvPracticalMoney;
    private List<ImageView> dotViews;
    /**
     * Written only by the limit reply, and read when the pager builds each card to pick its look.
     */
    @BindView(R.id.swipe_refresh)
    MySwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set only by a pull-to-refresh, so the term-list reply knows to stop the spinner and report
     * success.
     */
    private boolean isRefresh = false;
    /**
     * Read from the launching Intent, defaulting to 0 when the extra is absent; each withdraw is
     * checked against it.
     */
    private float myLimit;

    @Override
    protected int getLayout() {
        return R.layout.activity_withe_bar_withdraw;
    }

    @Override
    protected void init() {
        // Pushes the title bar down by the status bar height so it sits below the status bar.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) mRlTitle.getLayoutParams();
        mlp.setMargins(0, statusBarHeight, 0, 0);
        // This must run before any drawer click, because showViewStub indexes into vbList.
        initDrawerView();
        getExtraData();
        // The loading dialog is closed only by the term-list reply or its error, not by the other
        // two requests started here.
        DialogUtil.showDialog(WhiteBarWithdrawActivity.this, "");
        // The three requests run in parallel with no ordering between their replies; getData is
        // the only one that in turn chains a further request.
        getData();
        getPurpose();
        getBankCardInfo();
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.light_yellow));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing re-sends the same three requests, but only for a logged-in user;
                // otherwise the spinner is stopped at once so it does not spin forever.
                if (UIHelper.isLogin(WhiteBarWithdrawActivity.this)) {
                    isRefresh = true;
                    getData();
                    getPurpose();
                    getBankCardInfo();
                } else {
                    UIHelper.shoToastMessage("您当前尚未登录");
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void getExtraData() {
        Intent intent = getIntent();
        myLimit = intent.getFloatExtra("limit", 0);
    }

    /**
     * A fresh adapter resets the pager to its first card. Old page listeners are cleared before
     * one is added, so repeated rebuilds leave exactly one listener. type is the term index whose
     * amounts become the cards.
     */
    private void initViewPager(int type) {
        mViewPager.setAdapter(new ViewPagerCardAdapter(type));
        // Keeps two pages on each side alive; together with the margin and disabled clipping, this
        // lets neighbouring cards peek in beside the current one.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(30);
        mViewPager.setClipChildren(false);
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new MyPageChangeListener());
        initDots();
    }

    /**
     * The list order fixes the panel indices used by startDrawerView: 0 term, 1 purpose, 2
     * repayment plan.
     */
    private void initDrawerView() {
        vbList = new ArrayList<>();
        vbList.add(mVsDeadline);
        vbList.add(mVsPurpose);
        vbList.add(mVsRepaymentPlan);
    }

    /**
     * Builds one dot per amount card of the selected term, with the first marked selected to match
     * the pager's reset to card 0. For example, three amounts give three dots with a 15px right
     * margin on each.
     */
    private void initDots() {
        dotViews = new ArrayList<>();
        mLLDots.removeAllViews();
        for (int i = 0; i < mInfos.get(selectPosition).getAmount().size(); i++) {
            ImageView imageView = new ImageView(WhiteBarWithdrawActivity.this);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.bg_dots_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.bg_dots_default);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(0, 0, 15, 0);
            imageView.setLayoutParams(lp);
            mLLDots.addView(imageView);
            dotViews.add(imageView);
        }
    }

    @Override
    public void initPresenter() {

    }

    /**
     * The annotation wires these six views to this method. The plan panel opens only once the term
     * list has arrived, because filling it reads mInfos.
     */
    @OnClick({R.id.iv_back, R.id.tv_withdraw_records, R.id.rl_loan_term, R.id.rl_repayment_plan, R.id.rl_withdraw_purpose, R.id.tv_confirm_withdraw})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_withdraw_records:
                startActivity(new Intent(this, WithdrawRecordActivity.class));
                break;
            case R.id.rl_loan_term:
                startDrawerView(0);
                break;
            case R.id.rl_repayment_plan:
                if (mInfos != null) {
                    startDrawerView(2);
                }
                break;
            case R.id.rl_withdraw_purpose:
                startDrawerView(1);
                break;
            case R.id.tv_confirm_withdraw:
                checkWithdrawInfo();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty term label, empty purpose
     * label, no limit left (the dialog), then the launch limit below the amount on the current
     * card. Only after all of them pass are the loading dialog and the request started.
     */
    private void checkWithdrawInfo() {
        if (TextUtils.isEmpty(mTvLoanTerm.getText().toString())) {
            UIHelper.shoToastMessage("请选择“借多久”");
            return;
        }
        if (TextUtils.isEmpty(mTvPurpose.getText().toString())) {
            UIHelper.shoToastMessage("请选择“借款用途”");
            return;
        }
        if (limit <= 0) {
            showDialog();
            return;
        }
        // Example: myLimit 500 with the current card at 1000 shows the shortage toast and sends
        // nothing.
        if (myLimit < mInfos.get(selectPosition).getAmount().get(mViewPager.getCurrentItem()).getAmount()) {
            UIHelper.shoToastMessage("您的当前额度不足");
            return;
        }
        DialogUtil.showDialog(WhiteBarWithdrawActivity.this, "");
        snapUpLimit();
    }

    /**
     * 抢额度
     */
    private void snapUpLimit() {
        // The request carries the selected term's period_id, the rate_id of the card on screen,
        // and the chosen purpose key.
        ApiManage.getInstence().getApiService()
                .snapUpLimit(Params.normalHeadParams(),
                        Params.snapUpLimitParams(mInfos.get(selectPosition).getPeriod_id(),
                                mInfos.get(selectPosition).getAmount().get(mViewPager.getCurrentItem()).getRate_id(), purposeId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(WhiteBarWithdrawActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                        // Code 0 marks success. Its data field is decrypted with the two parts of
                        // the token-derived key before being parsed.
                        if (responseResult != null && responseResult.getCode() == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String realData = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                SnapUpLimitInfo snapUpLimitInfo = GsonUtil.jsonToBean(realData, SnapUpLimitInfo.class);
                                if (snapUpLimitInfo != null) {
                                    // The result screen always gets status and msg. It also gets
                                    // amount, but only when the status is exactly "success".
                                    Intent intent = new Intent(WhiteBarWithdrawActivity.this, ConfirmLimitActivity.class);
                                    intent.putExtra("status", snapUpLimitInfo.getStatus());
                                    if (snapUpLimitInfo.getStatus().equals("success")) {
                                        float amount = snapUpLimitInfo.getAmount();
                                        intent.putExtra("amount", amount);
                                    }
                                    intent.putExtra("msg", snapUpLimitInfo.getMsg());
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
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
     * Fills the bank card label. Any failure, including a request error, leaves the label as it
     * was, with no message.
     */
    private void getBankCardInfo() {
        ApiManage.getInstence().getApiService()
                .bankinfo(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(WhiteBarWithdrawActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                        if (responseResult != null && responseResult.getCode() == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String realData = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                JSONObject jsonObject = new JSONObject(realData);
                                // These two values are read and then dropped. Because JSONObject
                                // getString and getInt throw when a key is absent, the reply must
                                // still carry both keys or the label is not set.
                                jsonObject.getString("bankcode");//银行代号
                                String bankName = jsonObject.getString("bankname");//银行名称
                                String bankCard = jsonObject.getString("bankcard");//银行卡卡号
                                jsonObject.getInt("bank_id");//银行id
                                // The card is masked to its first three and last three characters.
                                // Example: "6222001234567890" becomes "622***890" after the bank
                                // name. A card shorter than three characters throws, and the catch
                                // skips the label.
                                String cutCard = bankCard.substring(bankCard.length() - 3, bankCard.length());
                                mTvBankCard.setText(bankName + bankCard.substring(0, 3) + "***" + cutCard);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    protected void _onError(String message) {

                    }
                });
    }

    /**
     * 获取借款用途
     */
    private void getPurpose() {
        String headString = Params.afterTokenHeadParams();
        String params = Params.codeinfoParams("loan_used");
        ApiManage.getInstence().getApiService().codeinfo(headString, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(WhiteBarWithdrawActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                        if (responseResult != null && responseResult.getCode() == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String realadData = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                AllParams allParams = GsonUtil.jsonToBean(realadData, AllParams.class);
                                // Saves the whole purpose list as JSON in preferences, then
                                // preselects the first entry so the purpose check passes without
                                // the user opening the drawer.
                                PreferencesManager.getInstance(App.getAppContext()).setLoanPurpose(new Gson().toJson(allParams.getLoan_used()));
                                purposeList = allParams.getLoan_used();
                                mTvPurpose.setText(purposeList.get(0).getValue());
                                purposeId = purposeList.get(0).getKey();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
     * Loads the term options. On success it fills the repayment and term labels for the kept
     * selection, then chains into the limit query, which builds the pager.
     */
    private void getData() {
        ApiManage.getInstence().getApiService()
                .getWhiteBarInfo(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(WhiteBarWithdrawActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        // Closes the dialog from init whether or not the reply is a success.
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                        if (isRefresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            isRefresh = false;
                            if (responseResult != null && responseResult.getCode() == 0) {
                                UIHelper.shoToastMessage("刷新成功");
                            }
                        }
                        if (responseResult != null && responseResult.getCode() == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String realData = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                JSONArray array = new JSONArray(realData);
                                mInfos = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    WhiteBarInfo whiteBarInfo = GsonUtil.jsonToBean(array.get(i).toString(), WhiteBarInfo.class);
                                    mInfos.add(whiteBarInfo);
                                }
                                // The labels and limit query below use the kept selectPosition.
                                // An empty term list or
                                // empty amount list throws and is swallowed, leaving the old
                                // screen state.
                                RepaymentPlan repaymentPlan = mInfos.get(selectPosition).getAmount().get(0);
                                // The repayment label shows principal plus interest of the first
                                // amount. Example: amount 1000 and interest 20 show "¥ 1020".
                                mTvRepaymentMoney.setText("¥ " + FloatUtil.add(repaymentPlan.getAmount(), repaymentPlan.getInterest()));
                                // Style 0 labels the term as days times instalments, for example
                                // "7天×4期". Style 1 labels it as months, for example "6个月". Any
                                // other style leaves the label unchanged.
                                if (mInfos.get(selectPosition).getStyle() == 0) {
                                    mTvLoanTerm.setText(mInfos.get(selectPosition).getDays() + "天×" + mInfos.get(selectPosition).getPeriod() + "期");
                                } else if (mInfos.get(selectPosition).getStyle() == 1) {
                                    mTvLoanTerm.setText(mInfos.get(selectPosition).getPeriod() + "个月");
                                }
                                //请求产品限额
                                getProductLimit(mInfos.get(selectPosition).getPeriod());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        if (isRefresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            isRefresh = false;
                        }
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Queries the remaining limit for one term period. The pager and dots are rebuilt only when
     * this reply succeeds, so the cards always follow the latest limit state.
     */
    private void getProductLimit(int period) {
        ApiManage.getInstence().getApiService()
                .getProductLimit(Params.normalHeadParams(), Params.queryProductLimit(period))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(WhiteBarWithdrawActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                        if (responseResult != null && responseResult.getCode() == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String realData = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                SurplusLimit surplusLimitInfo = GsonUtil.jsonToBean(realData, SurplusLimit.class);
                                if (surplusLimitInfo != null) {
                                    // hasLimit must be set before initViewPager below, because the
                                    // adapter reads it as it builds each card.
                                    if (surplusLimitInfo.getTotal_amount() > 0) {
                                        hasLimit = true;
                                    } else {
                                        hasLimit = false;
                                    }
                                    limit = surplusLimitInfo.getTotal_amount();
                                    mTvSurplusLimit.setText("¥ " + limit);
                                }
                                // This runs even when the parsed limit is null, so the pager is
                                // still rebuilt with the old limit values.
                                initViewPager(selectPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                });
    }

    /**
     * Fills the plan panel's two totals from the card on screen. Example: amount 1000, deduct 50
     * and interest 20 show a received amount of 950 and a total repayment of 1020.
     */
    private void setData() {
        RepaymentPlan repaymentPlan = mInfos.get(selectPosition).getAmount().get(mViewPager.getCurrentItem());
        double practical = FloatUtil.sub(repaymentPlan.getAmount(), repaymentPlan.getDeduct());
        double total = FloatUtil.add(repaymentPlan.getAmount(), repaymentPlan.getInterest());
        mTvPracticalMoney.setText("¥ " + practical);
        mTvTotalRepayment.setText("¥ " + total);
    }

    /**
     * Opens the drawer and shows one panel. The same start() call is used after a choice and on
     * Back to dismiss the drawer.
     */
    private void startDrawerView(int param) {
        mDrawerView.start();
        showViewStub(param);
    }

    private void showViewStub(int param) {
        // Hides whichever panel was shown before. Entries still of the ViewStub class are skipped,
        // since they have not been inflated.
        for (View v : vbList) {
            if (v.getVisibility() != View.GONE) {
                if (!v.getClass().getName().equals(ViewStub.class.getName())) {
                    v.setVisibility(View.GONE);
                }
            }
        }
        final View v = vbList.get(param);
        // The first opening inflates the stub and replaces it in vbList with the real view, so
        // later openings take the else branch. The plan panel is then refreshed there, because the
        // term or card may have changed since it was built.
        if (v.getClass().getName().equals(ViewStub.class.getName())) {

            ViewStub viewStub = (ViewStub) v;
            View realV = viewStub.inflate();
            vbList.set(param, realV);
            initViewStub(param);
        } else {
            if (param == 2) {
                setData();
                mRepaymentDetailAdapter.refreshData(mInfos.get(selectPosition).getAmount().get(mViewPager.getCurrentItem()).getRepayment());
                mServiceChargeAdapter.refreshData(mInfos.get(selectPosition).getAmount().get(mViewPager.getCurrentItem()).getConfigs());
            }
        }
        // v may still be the stub that was just inflated. After inflation, ViewStub.setVisibility
        // forwards to the inflated view, so the panel still shows.
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per panel, right after its inflation, and binds that panel's views from the
     * inflated layout.
     */
    private void initViewStub(int param) {
        switch (param) {
            case 0:
                mRvDeadline = (RecyclerView) vbList.get(0).findViewById(R.id.rv_withdraw_deadline);
                initDeadlineRecyclerView();
                break;
            case 1:
                mRvPurpose = (RecyclerView) vbList.get(1).findViewById(R.id.rv_withdraw_purpose);
                initPurposeRecyclerView();
                break;
            case 2:
                View v = vbList.get(2);
                mRvRepaymentDetail = (RecyclerView) v.findViewById(R.id.rv_repayment_detail);
                mRvServiceCharge = (RecyclerView) v.findViewById(R.id.rv_service_charge);
                mTvTotalRepayment = (TextView) v.findViewById(R.id.tv_total_repayment);
                mTvPracticalMoney = (TextView) v.findViewById(R.id.tv_practical_money);
                // setData must come after the two total views are looked up above, or it would
                // write to null views.
                setData();
                initRepaymentDetail();
                initServiceCharge();
                break;
            default:
                break;
        }
    }

    /**
     * Disables nested scrolling so the list scrolls with its parent instead of on its own.
     */
    private void initRepaymentDetail() {
        mRvRepaymentDetail.setLayoutManager(new LinearLayoutManager(this));
        mRvRepaymentDetail.setItemAnimator(new DefaultItemAnimator());
        mRepaymentDetailAdapter = new RepaymentDetailAdapter(this, mInfos.get(selectPosition).getAmount().get(mViewPager.getCurrentItem()).getRepayment());
        mRvRepaymentDetail.setAdapter(mRepaymentDetailAdapter);
        mRvRepaymentDetail.setHasFixedSize(true);
        mRvRepaymentDetail.setNestedScrollingEnabled(false);
        mRvRepaymentDetail.setFocusable(false);
    }

    private void initServiceCharge() {
        mRvServiceCharge.setLayoutManager(new LinearLayoutManager(this));
        mRvServiceCharge.setItemAnimator(new DefaultItemAnimator());
        mServiceChargeAdapter = new ServiceChargeAdapter(this, mInfos.get(selectPosition).getAmount().get(mViewPager.getCurrentItem()).getConfigs());
        mRvServiceCharge.setAdapter(mServiceChargeAdapter);
    }

    /**
     * Picking a purpose closes the drawer and updates both the label and the key sent by
     * snapUpLimit.
     */
    private void initPurposeRecyclerView() {
        mRvPurpose.setLayoutManager(new LinearLayoutManager(this));
        mRvPurpose.setItemAnimator(new DefaultItemAnimator());
        final WithdrawPurposeAdapter adapter = new WithdrawPurposeAdapter(this, purposeList);
        mRvPurpose.setAdapter(adapter);
        adapter.setOnItemClickListener(new WithdrawPurposeAdapter.OnItemClickListener() {
            @Override
            public void onItemChecked(int pos, LoanPurpose loanPurpose) {
                adapter.setCheckedItem(pos);
                mDrawerView.start();
                mTvPurpose.setText(loanPurpose.getValue());
                purposeId = loanPurpose.getKey();
            }
        });
    }

    private void initDeadlineRecyclerView() {
        mRvDeadline.setLayoutManager(new LinearLayoutManager(this));
        mRvDeadline.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps the mInfos list it is given here, because this runs only on the
        // panel's first inflation.
        final WithdrawDeadlineAdapter adapter = new WithdrawDeadlineAdapter(this, mInfos);
        mRvDeadline.setAdapter(adapter);
        adapter.setOnItemClickListener(new WithdrawDeadlineAdapter.OnItemClickListener() {
            @Override
            public void onItemCkecked(int pos, String loanTerm) {
                adapter.setCheckedItem(pos);
                mDrawerView.start();
                // Refetches the limit only for a different term. That reply rebuilds the pager,
                // which starts again at the first card, so for a new term the label below shows
                // that term's first amount, and for the same term the card on screen.
                int card = selectPosition == pos ? mViewPager.getCurrentItem() : 0;
                if (selectPosition != pos) {
                    selectPosition = pos;
                    //请求产品限额
                    getProductLimit(mInfos.get(pos).getPeriod());
                }
                mTvLoanTerm.setText(loanTerm);
                // Reads the amount list of the tapped term at the card index chosen above.
                RepaymentPlan repaymentPlan = mInfos.get(pos).getAmount().get(card);
                mTvRepaymentMoney.setText("¥ " + FloatUtil.add(repaymentPlan.getAmount(), repaymentPlan.getInterest()));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer instead of leaving the screen. Any other key, or Back with
        // the drawer hidden, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mDrawerView.getVisibility() == View.VISIBLE) {
                mDrawerView.start();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds one card per amount of one term. type is the term index into mInfos, fixed when the
     * adapter is created.
     */
    private class ViewPagerCardAdapter extends PagerAdapter {
        private int type;

        public ViewPagerCardAdapter(int type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            return mInfos.get(type).getAmount().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each card is inflated anew and added to the container. destroyItem removes it again,
            // and isViewFromObject matches because the view itself is returned as the key.
            View view = LayoutInflater.from(WhiteBarWithdrawActivity.this).inflate(R.layout.vp_limit_item, null);
            ImageView iv_state = (ImageView) view.findViewById(R.id.iv_state);
            TextView mTvLimit = (TextView) view.findViewById(R.id.tv_limit);
            // Without limit, the card shows the state icon and swaps to the alternate background.
            // With limit, it keeps the layout's own background.
            if (hasLimit) {
                iv_state.setVisibility(View.GONE);
            } else {
                iv_state.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.mipmap.ic_limit_item_2);
            }
            mTvLimit.setText("¥ " + mInfos.get(type).getAmount().get(position).getAmount());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Keeps the dot row and the repayment label in step with the card on screen.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (dotViews != null && dotViews.size() > 0) {
                for (int i = 0; i < dotViews.size(); i++) {
                    if (i == position) {
                        dotViews.get(i).setBackgroundResource(R.drawable.bg_dots_selected);
                    } else {
                        dotViews.get(i).setBackgroundResource(R.drawable.bg_dots_default);
                    }
                }
            }
            // Reads from selectPosition, not from the adapter's own term index. The two match
            // because the pager is rebuilt with selectPosition after each limit query.
            RepaymentPlan repaymentPlan = mInfos.get(selectPosition).getAmount().get(position);
            mTvRepaymentMoney.setText("¥ " + FloatUtil.add(repaymentPlan.getAmount(), repaymentPlan.getInterest()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Shown when no limit remains. Both buttons only dismiss it, and a touch outside does not. A
     * new dialog is built on each call and replaces the field.
     */
    private void showDialog() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_withdraw, null);
        contentView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog = new CommonDialog(this, R.style.commonDialog, contentView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
