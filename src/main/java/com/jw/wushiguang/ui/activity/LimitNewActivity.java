/*
 * Shows the user's credit-limit screen by running a chain of requests: getUserBaseInfo stores
 * profile flags and then calls getLimitInfo, which fills the limit panels and then calls
 * checkBorrowStatus to load the current bill. onResume starts this chain on every resume while
 * logged in, and pull-to-refresh starts it again. The chain fills the shared fields mLimitInfo and
 * mCurrentBillInfo, and the click handlers read them to choose where to go. A bill with
 * borrow_status 3 replaces most navigation with a signing dialog, which leads to one of two
 * contract requests. Every response is parsed by GsonUtil and decrypted with keys derived from the
 * stored token. Code 2 fetches a new token and repeats the same request, and code 6 opens the
 * login screen.
 */
package com.jw.wushiguang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.CurrentRepaymentInfo;
import com.jw.wushiguang.entity.LimitInfo;
import com.jw.wushiguang.entity.ProtocolUrl;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity_NoBar;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.utils.StatusBarUtil;
import com.jw.wushiguang.view.CommonDialog;
import com.jw.wushiguang.view.InfoDialog;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener so that one onClick serves both the ButterKnife-bound views and
 * the buttons inside dialogs inflated at runtime (the sign dialog and the apply-success dialog).
 */
public class LimitNewActivity extends BaseActivity_NoBar implements View.OnClickListener {


    @BindView(R.id.tv_apply_now)
    TextView mTvApplyNow;
    @BindView(R.id.iv_prompt)
    ImageView mIvPrompt;
    @BindView(R.id.tv_hint_info)
    TextView mTvHintInfo;
    @BindView(R.id.tv_verify_info)
    TextView mTvVerifyInfo;
    @BindView(R.id.tv_expiration_time)
    TextView mTvTime;
    @BindView(R.id.tv_used_limit)
    TextView mTvUsedLimit;
    /**
     * This panel and mLlNoLimit are shown as alternatives: only status 1 shows the limit panel,
     * while the other statuses and the logged-out state show the no-limit panel.
     */
    @BindView(R.id.ll_limit_info)
    LinearLayout mLlLimitInfo;
    @BindView(R.id.tv_my_limit)
    TextView mTvMyLimit;
    @BindView(R.id.tv_current_repayment)
    TextView mTvCurrentRepayment;
    @BindView(R.id.tv_total_repayment)
    TextView mTvTotalRepayment;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rl_white_bar_withdraw)
    RelativeLayout mRlWhiteBarWithdraw;
    @BindView(R.id.ll_no_limit)
    LinearLayout mLlNoLimit;
    @BindView(R.id.tv_title)
    TextView mTvTitle;


    /**
     * Holds the current_verify string from the base-info response; getLimitInfo treats a non-empty
     * value as verifications still pending when the limit status is 0.
     */
    private String current_verify;
    /**
     * Holds a copy of the stored verify-status string; only checkVerifyStatus reads it, to choose
     * the wording of its dialog.
     */
    private String str_status = "";
    /**
     * True only while a pull-to-refresh is in flight; getLimitInfo clears it on success, and
     * stopRefreshing clears it on failure, so the spinner stops and the success toast shows once
     * per refresh.
     */
    private boolean isRefresh = false;
    private CommonDialog mApplyDialog;
    /**
     * The signing dialog; checkBorrowStatus checks whether it is showing so that repeated reloads
     * do not stack a second copy.
     */
    private CommonDialog mDialog;
    /**
     * Stays null until checkBorrowStatus succeeds and is reset to null after the signing page
     * returns; the click handlers treat null as meaning no unsigned order.
     */
    private CurrentRepaymentInfo mCurrentBillInfo;
    /**
     * Holds the last limit response; the withdraw click is ignored while this is still null.
     */
    private LimitInfo mLimitInfo;
    private CommonDialog mGuideDialog;
    /**
     * Starts as true, is set to false once the guide is shown, and is set back to true by
     * pull-to-refresh and by a successful login; this keeps the guide from reappearing on every
     * onResume reload.
     */
    private boolean isShowGuideDialog = true;


    @Override
    protected int getLayout() {
        return R.layout.activity_limit_new;
    }

    @Override
    protected void init() {
        // Sets the title's top margin to the status-bar height so the title sits below the status
        // bar.
        int height = StatusBarUtil.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
        params.setMargins(0, height, 0, 0);
        // The loading dialog is opened only when logged in, because only then does onResume start
        // the request chain that closes it.
        if (UIHelper.isLogin(this)) {
            DialogUtil.showDialog(this, ""); // 开始加载样式
        }

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.light_yellow));
        // Refreshing sets isRefresh so the end of the chain stops the spinner, and it allows the
        // guide dialog again; when logged out no request would stop the spinner, so it is stopped
        // here.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (UIHelper.isLogin(LimitNewActivity.this)) {
                    isRefresh = true;
                    isShowGuideDialog = true;
                    getUserBaseInfo();
                } else {
                    UIHelper.shoToastMessage("您当前尚未登录");
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // When the isXiaoMiFormal preference is set, the withdraw entry is hidden, which makes its
        // click case unreachable.
        if (PreferencesManager.getInstance().isXiaoMiFormal()) {
            mRlWhiteBarWithdraw.setVisibility(View.GONE);
        }

    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UIHelper.isLogin(this)) {
            getUserBaseInfo();
        } else {
            mTvHintInfo.setText("请先登录后获取额度");
            mIvPrompt.setBackgroundResource(R.mipmap.ic_hint_yellow);
            mLlLimitInfo.setVisibility(View.GONE);
            mLlNoLimit.setVisibility(View.VISIBLE);
            mTvVerifyInfo.setText("");
            mTvCurrentRepayment.setText("0.0");
            mTvTotalRepayment.setText("0.0");
            mTvMyLimit.setText("0.0");
        }
    }


    /**
     * 显示引导流程对话框，并在一秒后打开推荐页面
     */
    private void showGuideDialog() {
        // Both the apply-now image and the one-second timer below call gotoLoanWebActivity, so the
        // recommended page opens even if the user does nothing.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_guide_flow, null);
        view.findViewById(R.id.iv_apply_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoanWebActivity();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideDialog.dismiss();
            }
        });
        mGuideDialog = new CommonDialog(this, R.style.commonDialog, view);
        mGuideDialog.setCanceledOnTouchOutside(false);
        mGuideDialog.show();

        // The timer does not dismiss the guide dialog, so the dialog is still there, underneath,
        // when the user returns from the web page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoLoanWebActivity();
            }
        }, 1000L);
        // 对话框显示时，使对话框的宽度是屏幕宽度的最大值
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // Sets the dialog window width to the full display width after show(), so the guide layout
        // spans the screen.
        android.view.WindowManager.LayoutParams p = mGuideDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        mGuideDialog.getWindow().setAttributes(p);
    }

    /**
     * 若已配置推荐链接，则打开对应的网页
     */
    private void gotoLoanWebActivity() {
        // Does nothing when the stored link is empty, so with no link configured the guide's
        // button and timer open nothing.
        String url = PreferencesManager.getInstance().getAPP_ADS_LINK_FOR_REJECT();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }


    /**
     * For most entries the same pattern applies: if not logged in, open login; if the loaded bill
     * has borrow_status 3, show the sign dialog; otherwise open the target screen. The apply-now
     * button skips the login check.
     */
    @OnClick({R.id.tv_apply_now, R.id.rl_limit_verify, R.id.rl_white_bar_withdraw, R.id.rl_current_repayment, R.id.rl_total_repayment})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_now:
                checkVerifyStatus();
                break;
            case R.id.rl_limit_verify:
                if (UIHelper.isLogin(this)) {
                    if (mCurrentBillInfo != null) {
                        int borrow_status = mCurrentBillInfo.getBorrow_status();
                        // borrow_status 3 marks an order still waiting for signature, and it
                        // blocks the verify screen until the user signs.
                        if (borrow_status == 3) {
                            showSignDialog();
                        } else {
                            startActivity(new Intent(this, VerifyActivity.class));
                        }
                    } else {
                        startActivity(new Intent(this, VerifyActivity.class));
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.rl_white_bar_withdraw:
                if (UIHelper.isLogin(this)) {
                    // The withdraw screen needs amount_use, passed as the "limit" extra, so the
                    // tap is ignored until getLimitInfo has filled mLimitInfo.
                    if (mLimitInfo == null) {
                        break;
                    }
                    if (mCurrentBillInfo != null) {
                        int borrow_status = mCurrentBillInfo.getBorrow_status();
                        if (borrow_status == 3) {
                            showSignDialog();
                        } else {
                            Intent mIntent = new Intent(this, WhiteBarWithdrawActivity.class);
                            mIntent.putExtra("limit", mLimitInfo.getAmount_use());
                            startActivity(mIntent);
                        }
                    } else {
                        Intent mIntent = new Intent(this, WhiteBarWithdrawActivity.class);
                        mIntent.putExtra("limit", mLimitInfo.getAmount_use());
                        startActivity(mIntent);
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.rl_current_repayment:
                if (UIHelper.isLogin(this)) {
                    if (mCurrentBillInfo != null) {
                        int borrow_status = mCurrentBillInfo.getBorrow_status();
                        if (borrow_status == 3) {
                            showSignDialog();
                        } else {
                            startActivity(new Intent(this, CurrentRepaymentActivity.class));
                        }
                    } else {
                        startActivity(new Intent(this, CurrentRepaymentActivity.class));
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.rl_total_repayment:
                if (UIHelper.isLogin(this)) {
                    if (mCurrentBillInfo != null) {
                        int borrow_status = mCurrentBillInfo.getBorrow_status();
                        if (borrow_status == 3) {
                            showSignDialog();
                        } else {
                            // Parses the displayed total. For example, the "0.0" written by
                            // setNoLimitShow gives 0 and shows the no-bill toast, while "1200.5"
                            // from total_money opens TotalRepaymentActivity with the loaded
                            // borrow_id.
                            if (Float.parseFloat(mTvTotalRepayment.getText().toString()) > 0) {
                                Intent mIntent = new Intent(this, TotalRepaymentActivity.class);
                                mIntent.putExtra("borrow_id", mLimitInfo.getBorrow_id());
                                startActivity(mIntent);
                            } else {
                                UIHelper.shoToastMessage("当前暂无待还账单");
                            }
                        }
                    } else {
                        if (Float.parseFloat(mTvTotalRepayment.getText().toString()) > 0) {
                            Intent mIntent = new Intent(this, TotalRepaymentActivity.class);
                            mIntent.putExtra("borrow_id", mLimitInfo.getBorrow_id());
                            startActivity(mIntent);
                        } else {
                            UIHelper.shoToastMessage("当前暂无待还账单");
                        }
                    }
                } else {
                    gotoLogin();
                }
                break;
            // This is the confirm button of the sign dialog: a non-zero order_id signs the
            // goods-purchase contract, and zero signs the cash-withdrawal contract, matching the
            // wording chosen in showSignDialog.
            case R.id.tv_confirm:
                mDialog.dismiss();
                if (mCurrentBillInfo.getOrder_id() != 0) {
                    signProtocol();
                } else {
                    signWhiteBarProtocol();
                }
                break;
            case R.id.tv_apply_success_confirm:
                mApplyDialog.dismiss();
                break;
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void gotoLogin() {
        // Uses request code 1019, which onActivityResult handles to clear or keep the user ID.
        Intent mIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(mIntent, 1019);
    }

    /**
     * 获取用户基础信息
     */
    private void getUserBaseInfo() {
        // First step of the chain. It decrypts the profile, stores realstatus, current_verify and
        // is_lock in preferences, and then calls getLimitInfo. A parse or decrypt failure closes
        // the loading dialog and stops the spinner. Any code other than 0 or 2, and any network
        // error, opens the login screen.
        ApiManage.getInstence().getApiService().getPersonaBaselInfo(Params.normalHeadParams(), Params.getBaseInfoParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String data) {
                        final ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // Both key parts come from the token stored at this moment, so a retry
                            // after a token refresh decrypts with the new token.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                JSONObject object = new JSONObject(info);
                                current_verify = object.getString("current_verify");
                                String realstatus = object.getString("realstatus");

                                PreferencesManager.getInstance(getApplicationContext()).setRealstatus(realstatus);
                                PreferencesManager.getInstance(getApplicationContext()).setCurrent_verify(current_verify);
                                PreferencesManager.getInstance(getApplicationContext()).setIsLock(object.getString("is_lock"));

                                getLimitInfo();

                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogUtil.closeDialog();
                                stopRefreshing();
                            }
                        } else if (code == 2) {
                            // Requests a new token and, once its listener fires, runs this whole
                            // method again; the loading dialog stays open in the meantime.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getUserBaseInfo();
                                }
                            });

                            tokenManager.requestToken();

                        } else if (code == 6) {
                            DialogUtil.closeDialog();
                            gotoLogin();
                        } else {
                            DialogUtil.closeDialog();
                            gotoLogin();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        gotoLogin();
                    }
                });
    }

    private void getLimitInfo() {
        // Second step of the chain. It decrypts LimitInfo, saves amount_use and borrow_id to
        // preferences, updates the panels according to status, and then calls checkBorrowStatus.
        // Unlike the first step, unknown codes and network errors show a toast rather than opening
        // login.
        ApiManage.getInstence().getApiService().getLimit(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        final ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                mLimitInfo = GsonUtil.jsonToBean(data, LimitInfo.class);
                                if (mLimitInfo != null) {
                                    // The "my limit" view shows amount_use, while the "used" view
                                    // shows amount minus amount_use; for example, amount 5000 and
                                    // amount_use 3200 display 3200 and 1800.
                                    mTvMyLimit.setText("" + mLimitInfo.getAmount_use());

                                    PreferencesManager.getInstance().setAmount_use(String.valueOf(mLimitInfo.getAmount_use()));
                                    PreferencesManager.getInstance().setBorrow_id(mLimitInfo.getBorrow_id());

                                    // The status values map to hint texts: 0 means not yet
                                    // applied, 1 limit granted, 2 under review, 3 not qualified,
                                    // and 4 expired. Only status 1 shows the limit panel and the
                                    // real repayment amounts.
                                    if (mLimitInfo.getStatus() == 0) {

                                        // A non-empty current_verify hides the apply button and
                                        // shows that required verifications are unfinished; an
                                        // empty value enables applying.
                                        if (!TextUtils.isEmpty(current_verify)) {
                                            mTvHintInfo.setText("请先完成所有必备认证");
                                            mTvApplyNow.setVisibility(View.GONE);
                                            mIvPrompt.setBackgroundResource(R.mipmap.ic_hint_yellow);
                                            mTvVerifyInfo.setText("未完成");
                                        } else {

                                            mTvVerifyInfo.setText("已完成");
                                            mTvHintInfo.setText("您已完成必要认证，可以申请额度");
                                            mTvApplyNow.setVisibility(View.VISIBLE);
                                            mIvPrompt.setBackgroundResource(R.mipmap.ic_apply_success);
                                        }
                                        setNoLimitShow();

                                    } else if (mLimitInfo.getStatus() == 1) {
                                        mLlLimitInfo.setVisibility(View.VISIBLE);
                                        mLlNoLimit.setVisibility(View.GONE);
                                        mTvVerifyInfo.setText("已完成");
                                        mTvUsedLimit.setText("" + (mLimitInfo.getAmount() - mLimitInfo.getAmount_use()));
                                        mTvTime.setText(mLimitInfo.getOver_time());
                                        mTvCurrentRepayment.setText(String.valueOf(mLimitInfo.getCurrent_money()));
                                        mTvTotalRepayment.setText(String.valueOf(mLimitInfo.getTotal_money()));

                                        // applyLimit sets this flag after a successful
                                        // application, so the first load that finds the limit
                                        // granted shows the success dialog once and clears the
                                        // flag.
                                        if (PreferencesManager.getInstance().getApplyLimit()) {
                                            PreferencesManager.getInstance().setApplyLimit(false);
                                            showApplySuccessDialog();
                                        }
                                        // The guide appears only when the granted amount is 0; in
                                        // the status 3 branch it appears without that condition.
                                        // In both cases isShowGuideDialog still limits it to once
                                        // per cycle.
                                        if (mLimitInfo.getAmount() == 0 && isShowGuideDialog) {
                                            showGuideDialog();
                                            isShowGuideDialog = false;
                                        }
                                    } else if (mLimitInfo.getStatus() == 2) {

                                        mTvApplyNow.setVisibility(View.GONE);
                                        mTvHintInfo.setText("额度申请审核中，请耐心等待");
                                        mIvPrompt.setBackgroundResource(R.mipmap.ic_wait_yellow);
                                        mTvVerifyInfo.setText("已完成");
                                        setNoLimitShow();

                                    } else if (mLimitInfo.getStatus() == 3) {

                                        mTvApplyNow.setVisibility(View.GONE);
                                        mTvHintInfo.setText("很遗憾,您没有达到平台的资质要求");
                                        mIvPrompt.setBackgroundResource(R.mipmap.ic_hint_yellow);
                                        mTvVerifyInfo.setText("已完成");
                                        setNoLimitShow();
                                        if (isShowGuideDialog) {
                                            showGuideDialog();
                                            isShowGuideDialog = false;
                                        }
                                    } else if (mLimitInfo.getStatus() == 4) {
                                        mTvApplyNow.setVisibility(View.VISIBLE);
                                        mTvHintInfo.setText("额度已过期，请重新申请");
                                        mIvPrompt.setBackgroundResource(R.mipmap.ic_wait_yellow);
                                        mTvVerifyInfo.setText("已完成");
                                        setNoLimitShow();
                                    }
                                }

                                // The refresh toast fires here, after the panels are updated but
                                // before the bill request; the loading dialog stays open until
                                // checkBorrowStatus responds.
                                if (isRefresh) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    isRefresh = false;
                                    UIHelper.shoToastMessage("刷新成功");
                                }

                                // The argument is only used to repeat this call after a token
                                // refresh; the dialog decision reads borrow_status from the bill
                                // response itself.
                                checkBorrowStatus(mLimitInfo.getBorrow_status());
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogUtil.closeDialog();
                                stopRefreshing();
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getLimitInfo();
                                }
                            });

                            tokenManager.requestToken();
                        } else if (result.getCode() == 6) {
                            DialogUtil.closeDialog();
                            gotoLogin();
                        } else {
                            // Other codes show the server message and close the loading dialog
                            // without opening login, ending the chain at this step.
                            DialogUtil.closeDialog();
                            stopRefreshing();
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        stopRefreshing();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }


    /**
     * 申请成功后展现的对话框
     */
    private void showApplySuccessDialog() {
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_apply_success, null);
        mView.findViewById(R.id.tv_apply_success_confirm).setOnClickListener(this);
        mApplyDialog = new CommonDialog(this, R.style.commonDialog, mView);
        mApplyDialog.setCanceledOnTouchOutside(false);
        mApplyDialog.show();
    }

    private void setNoLimitShow() {
        // Writing "0.0" into both repayment totals also makes the total-repayment click parse 0
        // and show the no-bill toast.
        mLlLimitInfo.setVisibility(View.GONE);
        mLlNoLimit.setVisibility(View.VISIBLE);
        mTvCurrentRepayment.setText("0.0");
        mTvTotalRepayment.setText("0.0");
    }

    private void stopRefreshing() {
        // Leaves the spinner alone unless this activity started a refresh, so failures during the
        // onResume reloads do not touch it.
        if (isRefresh) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRefresh = false;
        }
    }


    /**
     * 查询借款状态：3 为尚未完成签约，此时弹出签约对话框
     */
    private void checkBorrowStatus(final int borrow_status) {
        // Last step of the chain, and the one that closes the loading dialog opened by init or by
        // the refresh. It stores the bill in mCurrentBillInfo and shows the sign dialog when
        // borrow_status is 3 and no sign dialog is already showing.
        ApiManage.getInstence().getApiService().getCurrentRepayment(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        final ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                mCurrentBillInfo = GsonUtil.jsonToBean(data, CurrentRepaymentInfo.class);
                                if (mCurrentBillInfo != null && mCurrentBillInfo.getBorrow_status() == 3 && (mDialog == null || !mDialog.isShowing())) {
                                    showSignDialog();
                                }
                            } catch (Exception e) {
                                // A decrypt failure leaves mCurrentBillInfo unchanged, so the
                                // click handlers keep using the previous bill, or no bill if none
                                // was loaded.
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    checkBorrowStatus(borrow_status);
                                }
                            });

                            tokenManager.requestToken();
                        } else if (result.getCode() == 6) {
                            gotoLogin();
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


    private void showSignDialog() {
        // Callers invoke this only after checking that mCurrentBillInfo is non-null with
        // borrow_status 3, and the text is built from it. For example, order_id 0 with time_limit
        // 6 gives the cash-withdrawal wording for 6 installments; a non-zero order_id names
        // goods_name instead.
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_sign_protocol, null);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        TextView mTvSignInfo = (TextView) mView.findViewById(R.id.tv_sign_info);
        if (mCurrentBillInfo.getOrder_id() == 0) {
            mTvSignInfo.setText("您申请的白条取现，分" + mCurrentBillInfo.getTime_limit() + "期支付订单尚未完成签约，请继续前往签约！");
        } else {
            mTvSignInfo.setText("您购买的" + mCurrentBillInfo.getGoods_name() + "，分" + mCurrentBillInfo.getTime_limit() + "期支付订单尚未完成签约，请继续前往签约！");
        }
        mDialog = new CommonDialog(this, R.style.commonDialog, mView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void signProtocol() {
        // Shows a loading dialog and requests a purchase contract for order_id. On success it
        // opens ProtocolWebActivity with type 102 under request code 1001, so onActivityResult can
        // clear the bill when signing returns.
        DialogUtil.showDialog(LimitNewActivity.this, "");
        ApiManage.getInstence().getApiService().contractsign(Params.normalHeadParams(), Params.contractsignParams(mCurrentBillInfo.getOrder_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        final ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = result.getCode();
                        if (code == 0) {

                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                final ProtocolUrl protocolUrl = GsonUtil.jsonToBean(data, ProtocolUrl.class);

                                Intent intent = new Intent(LimitNewActivity.this, ProtocolWebActivity.class);
                                intent.putExtra("url", protocolUrl.getUrl());
                                intent.putExtra("title", "签署购物协议");
                                intent.putExtra("type", 102);
                                startActivityForResult(intent, 1001);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result.getCode() == 2) {
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    signProtocol();
                                }
                            });

                            tokenManager.requestToken();
                        } else if (result.getCode() == 6) {
                            gotoLogin();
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

    /**
     * 签约白条取现协议
     */
    private void signWhiteBarProtocol() {
        // Requests a cash-withdrawal contract for the bill's borrow_id and opens
        // ProtocolWebActivity2 without expecting a result. The bill therefore stays cached until
        // the next reload replaces it. This method shows no loading dialog and has no token retry:
        // any other code shows the server message.
        ApiManage.getInstence().getApiService().resigned(Params.normalHeadParams(), Params.resignedParams(mCurrentBillInfo.getBorrow_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        final ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                final ProtocolUrl protocolUrl = GsonUtil.jsonToBean(data, ProtocolUrl.class);
                                Intent intent = new Intent(LimitNewActivity.this, ProtocolWebActivity2.class);
                                intent.putExtra("url", protocolUrl.getUrl());
                                intent.putExtra("title", "签署取现协议");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }


    /**
     * 弹出申请额度的确认对话框，确认后提交申请
     */
    private void checkVerifyStatus() {
        // Picks the warning text from the stored verify-status string: containing '0' or '2' means
        // some verifications are unfinished. For example, "1120" gives the unfinished wording,
        // while "1111" or an empty string gives the completed wording. Confirming opens a loading
        // dialog and calls applyLimit.
        String title = "";
        String verify_status = PreferencesManager.getInstance().getVerifyStatus();
        str_status = verify_status;
        if (!TextUtils.isEmpty(verify_status)) {
            if (str_status.contains("0") || str_status.contains("2")) {
                title = "您还有未完成的提额认证，审核期间所有信息都将锁定不可修改，是否确定申请额度?";
            } else {
                title = "您已完成所有认证，审核期间所有信息都将锁定不可修改，是否确定申请额度?";
            }
        } else {
            title = "您已完成所有认证，审核期间所有信息都将锁定不可修改，是否确定申请额度?";
        }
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
                DialogUtil.showDialog(LimitNewActivity.this, "");
                applyLimit();
            }
        });
        dialog.show();

    }

    /**
     * 申请认证完成后，申请提额，锁定信息
     */
    private void applyLimit() {

        // On success it switches the hint and icon to "under review" and hides the apply button
        // directly, without reloading. It also sets the ApplyLimit preference so that a later load
        // finding status 1 shows the success dialog once.
        ApiManage.getInstence().getApiService().applyamount(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        final ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            mIvPrompt.setBackgroundResource(R.mipmap.ic_wait_yellow);
                            mTvHintInfo.setText("额度申请审核中，请耐心等待");
                            mTvApplyNow.setVisibility(View.GONE);
                            PreferencesManager.getInstance().setApplyLimit(true);
                        } else if (code == 2) {
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    applyLimit();
                                }
                            });

                            tokenManager.requestToken();
                        } else if (code == 6) {
                            gotoLogin();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the signing page clears the cached bill, so the click handlers stop
        // showing the sign dialog until checkBorrowStatus loads a new bill.
        if (requestCode == 1001) {//签约页面返回
            mCurrentBillInfo = null;
            DialogUtil.closeDialog();
        }
        // A failed login result, or a login screen closed without returning data, clears the
        // stored user ID; a successful login allows the guide dialog again.
        if (requestCode == 1019) {
            if (data != null) {
                boolean loginStatus = data.getBooleanExtra("login_status", false);
                if (!loginStatus) {
                    PreferencesManager.getInstance(this).setUserID("");
                } else {
                    isShowGuideDialog = true;
                }
            } else {
                PreferencesManager.getInstance(this).setUserID("");
                // Stops a spinner left running by a refresh that was redirected to login.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

}
