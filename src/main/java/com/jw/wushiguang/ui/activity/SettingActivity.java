/*
 * A settings screen whose logout entry asks for confirmation and then calls the logout endpoint.
 * The dialog opens only while a user id is stored. Code 0, any code other than 2 and 6, and a
 * network error all clear the stored user id, available amount and real status to "", "0.00" and
 * "0", then close the screen. Code 2 fetches a new token and retries, and code 6 opens the login
 * screen instead.
 */
package com.jw.wushiguang.ui.activity;

import android.content.DialogInterface;
import android.view.View;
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
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.InfoDialog;
import com.orhanobut.logger.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        mTvtitle.setText("设置");
    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.btnBack, R.id.ll_loginOut})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.ll_loginOut:
                // The stored user id is set to "" by a logout, so after one the tap does nothing.
                if (!PreferencesManager.getInstance(getApplicationContext()).getUserID().equals("")) {
                    InfoDialog dialog = new InfoDialog(this, "提示", "确认退出登录?");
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
                            // The request starts only after the dialog is dismissed, from the
                            // confirm button.
                            loginout();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    private void loginout() {
        ApiManage.getInstence().getApiService().loginout(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(SettingActivity.this, false) {
                    @Override
                    protected void _onNext(String data) {
                        Logger.d("usecard" + data);

                        ResponseResult model = GsonUtil.jsonToBean(data, ResponseResult.class);
                        int code = model.getCode();
                        if (code == 0) {
                            // The local session is cleared only in this branch and the two
                            // fallbacks below, so a confirmed, rejected or failed logout all end
                            // logged out locally.
                            PreferencesManager.getInstance(getApplicationContext()).setUserID("");
                            PreferencesManager.getInstance(getApplicationContext()).setAmount_use("0.00");
                            PreferencesManager.getInstance(getApplicationContext()).setRealstatus("0");
                            finish();
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    loginout();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (code == 6) {
                            UIHelper.startLoginActivity(SettingActivity.this);
                        } else {
                            PreferencesManager.getInstance(getApplicationContext()).setUserID("");
                            PreferencesManager.getInstance(getApplicationContext()).setAmount_use("0.00");
                            PreferencesManager.getInstance(getApplicationContext()).setRealstatus("0");
                            finish();
                            // The server message is shown after the local session has already been
                            // cleared.
                            UIHelper.shoToastMessage(model.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String err) {
                        // A failed request still clears the local session, so the user ends up
                        // logged out on the device even if the server was never reached.
                        PreferencesManager.getInstance(getApplicationContext()).setUserID("");
                        PreferencesManager.getInstance(getApplicationContext()).setAmount_use("0.00");
                        PreferencesManager.getInstance(getApplicationContext()).setRealstatus("0");
                        finish();
                        UIHelper.shoToastMessage(err);
                    }
                });
    }

}
