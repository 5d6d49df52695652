/*
 * Shows the verification screen: a list of required verification items and a separate list of
 * optional items that raise the user's limit, both rebuilt from the server each time the screen
 * resumes. The item list request runs first and, if a user ID is stored, chains into the
 * basic-info request; that request fills the education flag later read by the culture-item click.
 * Each response is a code plus data that is decrypted with a key pair derived from the stored
 * token. Code 2 refreshes the token and re-runs the same request, code 6 opens the login screen,
 * and other codes show the server message. The phone and education clicks fetch a page URL and
 * open it in WebActivity for the user to finish the check.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.LimitEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.LimitAdapter;
import com.jw.wushiguang.ui.adapter.LimitTiEAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.NoScrollListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives item clicks from the required-items adapter; only that adapter gets this listener, so
 * the optional list has no click handling here.
 */
public class VerifyActivity extends BaseActivity implements LimitAdapter.OnItemClickListener {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_must_verify)
    NoScrollListView mLvMustVerify;
    @BindView(R.id.lv_increase_limit)
    NoScrollListView mLvIncreaseLimit;
    @BindView(R.id.ll_tie)
    LinearLayout ll_tie;
    @BindView(R.id.info_ding)
    ImageView info_ding;
    /**
     * Adapter for the required items; its list is replaced on every successful list response.
     */
    private LimitAdapter limitAdapter;
    private LimitTiEAdapter limitTiEAdapter;
    /**
     * Required and optional items from the latest list response; both are rebuilt on each
     * response, not appended to.
     */
    private List<LimitEntity> limitEntities;
    private List<LimitEntity> limitEntities_tie;
    /**
     * Education status from the basic-info response; stays null until that request succeeds, and
     * only the value "0" lets a culture click start the education check.
     */
    private String education;
    private String call_log;
    /**
     * Status strings of all optional items joined in response order, for example "0" and "1" give
     * "01"; it is empty when there are no optional items.
     */
    private String str_status = "";
    /**
     * Filled from the basic-info response and also written to preferences.
     */
    private String current_verify;


    @Override
    protected int getLayout() {
        return R.layout.activity_verify;
    }


    /**
     * Both adapters start with no data and are filled once verify_list() gets a response. The
     * loading dialog opened here stays up until a later response or error closes it.
     */
    @Override
    protected void init() {
        mTvTitle.setText("实名认证");
        limitAdapter = new LimitAdapter(this, null);
        limitAdapter.setOnItemClickListener(this);
        mLvMustVerify.setAdapter(limitAdapter);

        limitTiEAdapter = new LimitTiEAdapter(this, null);
        mLvIncreaseLimit.setAdapter(limitTiEAdapter);
        DialogUtil.showDialog(this, "");
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from WebActivity, so item statuses shown here
        // reflect checks finished in the web page.
        verify_list();
    }

    /**
     * Requests the item list, split by channel name, on an IO thread and handles the result on the
     * main thread, where it can touch the lists and dialog.
     */
    private void verify_list() {
        String channelName = UIHelper.getChannelName(VerifyActivity.this);
        ApiManage.getInstence().getApiService()
                .verify_list_review(Params.normalHeadParams(), Params.verify_list_reviewParams(channelName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(VerifyActivity.this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("verify_list" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // Code 0 carries encrypted data; 2, 6 and other codes are handled below
                        // without reading the data.
                        switch (responseResult.getCode()) {
                            case 0:
                                // Key pair derived from the current token; index 0 and index 1 are
                                // passed to decrypt as its first and third arguments.
                                String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                                try {
                                    String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                    JSONArray jsonArray = new JSONArray(info);
                                    limitEntities = new ArrayList<>();
                                    limitEntities_tie = new ArrayList<>();
                                    // Cleared so statuses from an earlier response are not carried
                                    // into this one.
                                    str_status = "";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A non-object element causes a ClassCastException, and a
                                        // missing key below causes a JSONException; both land in
                                        // the catch before the adapters are touched, so the lists
                                        // keep their old contents.
                                        JSONObject json_data = (JSONObject) jsonArray.opt(i);
                                        // Only an is_must value of exactly "1" marks a required
                                        // item; any other value, such as "0", sends the item to
                                        // the optional list.
                                        if (json_data.getString("is_must").equals("1")) {
                                            LimitEntity limitEntity = new LimitEntity();
                                            // A required item with code address_book is dropped
                                            // and never shown. Unlike optional items, required
                                            // items also keep their icon code.
                                            if (!json_data.getString("verify_code").equals("address_book")) {
                                                limitEntity.setVerify_option("" + json_data.getString("verify_option"));
                                                limitEntity.setIcon_code("" + json_data.getString("icon_code"));
                                                limitEntity.setVerify_code("" + json_data.getString("verify_code"));
                                                limitEntity.setStatus("" + json_data.getString("status"));
                                                limitEntities.add(limitEntity);
                                            }

                                        } else {
                                            LimitEntity limitEntity = new LimitEntity();
                                            limitEntity.setVerify_option("" + json_data.getString("verify_option"));
                                            limitEntity.setVerify_code("" + json_data.getString("verify_code"));
                                            limitEntity.setStatus("" + json_data.getString("status"));
                                            // Only optional items add to the combined status, so
                                            // required items never affect whether the optional
                                            // section is shown.
                                            str_status += json_data.getString("status");
                                            limitEntities_tie.add(limitEntity);
                                        }
                                    }
                                    // Stored before the lists are refreshed so other screens can
                                    // read the same combined status.
                                    PreferencesManager.getInstance().setVerifyStatus(str_status);
                                    // Clearing first stops items from doubling up when the screen
                                    // resumes and the list is fetched again.
                                    limitAdapter.Clear();
                                    limitAdapter.addList(limitEntities);
                                    limitAdapter.notifyDataSetChanged();

                                    limitTiEAdapter.Clear();
                                    limitTiEAdapter.addList(limitEntities_tie);
                                    limitTiEAdapter.notifyDataSetChanged();

                                    // The optional section is hidden when the combined status is
                                    // empty, either because there are no optional items or because
                                    // every one of them has an empty status.
                                    if (str_status.equals(""))
                                        ll_tie.setVisibility(View.GONE);
                                    else
                                        ll_tie.setVisibility(View.VISIBLE);
                                    Logger.d("verify_list" + info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DialogUtil.closeDialog();
                                    UIHelper.shoToastMessage("数据异常");
                                    // Leaves the switch at once, so the basic-info request is
                                    // skipped after bad data.
                                    break;
                                }

                                // With a stored user ID, the dialog stays open until
                                // getPersonaBaselInfo() closes it; without one, it is closed here.
                                if (!PreferencesManager.getInstance(VerifyActivity.this).getUserID().equals(""))
                                    getPersonaBaselInfo();
                                else
                                    DialogUtil.closeDialog();

                                break;
                            // Token expired: a new token is requested and the listener re-runs
                            // this whole request once the token arrives.
                            case 2:
                                Logger.d("token 过期---");
                                final TokenManager token = new TokenManager();
                                token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        verify_list();
                                    }
                                });
                                token.requestToken();
                                break;

                            // Code 6 sends the user to login. The dialog is closed first so it is
                            // not left on screen.
                            case 6:
                                DialogUtil.closeDialog();
                                UIHelper.startLoginActivity(VerifyActivity.this);
                                break;

                            default:
                                DialogUtil.closeDialog();
                                UIHelper.shoToastMessage(responseResult.getMsg());
                                break;
                        }
                    }

                    // Network or subscriber failure: closes the loading dialog and shows the
                    // message passed in.
                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * Loads the user's basic info and caches the fields that the click handlers and other screens
     * depend on.
     */
    private void getPersonaBaselInfo() {
        ApiManage.getInstence().getApiService()
                .getPersonaBaselInfo(Params.normalHeadParams(), Params.getBaseInfoParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(VerifyActivity.this, false) {
                    @Override
                    protected void _onNext(String s) {
                        // Closed on any response, before the code is checked, so the code 2 retry
                        // runs without a dialog.
                        DialogUtil.closeDialog();
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        switch (responseResult.getCode()) {
                            case 0:
                                String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());

                                try {
                                    String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                    JSONObject json = new JSONObject(info);
                                    // A missing key throws at this point. Fields set before the
                                    // throw keep their new values, and later fields keep their old
                                    // ones.
                                    call_log = json.getString("call_log");
                                    education = json.getString("education");
                                    current_verify = json.getString("current_verify");

                                    // The realstatus value is only written to preferences; it is
                                    // never kept in a field.
                                    String realstatus = json.getString("realstatus");
                                    PreferencesManager.getInstance(getApplicationContext()).setRealstatus(realstatus);
                                    PreferencesManager.getInstance(getApplicationContext()).setCurrent_verify(current_verify);
                                    PreferencesManager.getInstance(getApplicationContext()).setIsLock(json.getString("is_lock"));
                                    Logger.d("getPersonaBaselInfo" + info);
                                } catch (Exception e) {
                                    // Parse failures are only logged, so with no education value a
                                    // culture click does nothing.
                                    e.printStackTrace();
                                }

                                break;
                            // Same token-refresh and retry pattern as the list request, here
                            // re-running the basic-info call.
                            case 2:
                                Logger.d("token 过期---");
                                final TokenManager token = new TokenManager();
                                token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        getPersonaBaselInfo();
                                    }
                                });
                                token.requestToken();
                                break;

                            case 6:
                                UIHelper.startLoginActivity(VerifyActivity.this);
                                break;

                            default:
                                UIHelper.shoToastMessage(responseResult.getMsg());
                                break;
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
     * Only the back button is bound here; it closes the screen.
     */
    @OnClick({R.id.btnBack})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Acts only when the education status is "0". Writing the check as "0".equals(education) keeps
     * a null education, before basic info arrives, from throwing.
     */
    @Override
    public void onCultureClick(String title) {
        if ("0".equals(education)) {
            DialogUtil.showDialog(this, "");
            education(title);
        }
    }

    /**
     * Unlike the culture click, this runs with no status check and no loading dialog.
     */
    @Override
    public void onMobileClick(String title) {
        authphone(title);
    }


    //验证手机认证
    private void authphone(final String title) {
        // Asks the server for the phone-verification page URL and opens it in WebActivity with the
        // item title as the page title.
        ApiManage.getInstence().getApiService().authphone(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(VerifyActivity.this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        switch (responseResult.getCode()) {
                            case 0:
                                String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                                try {
                                    String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                    JSONObject json = new JSONObject(info);
                                    // A missing url key throws and falls to the catch, which shows
                                    // a fixed message instead of opening the page.
                                    String webUrl = json.getString("url");
                                    Intent intent = new Intent(VerifyActivity.this, WebActivity.class);
                                    intent.putExtra("url", webUrl);
                                    intent.putExtra("title", title);
                                    // other=true makes WebActivity show its own title bar, and
                                    // makes its back broadcast finish with result code 1001.
                                    intent.putExtra("other", true);
                                    startActivityForResult(intent, 1001);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    UIHelper.shoToastMessage("数据异常");
                                }
                                break;
                            // After the token refresh the same title is passed back in, so the
                            // retried page keeps its heading.
                            case 2:
                                final TokenManager token = new TokenManager();
                                token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        authphone(title);
                                    }
                                });
                                token.requestToken();
                                break;
                            case 6:
                                UIHelper.startLoginActivity(VerifyActivity.this);
                                break;
                            default:
                                UIHelper.shoToastMessage(responseResult.getMsg());
                                break;
                        }
                    }

                    // No dialog is shown for this request, so the error handler only shows the
                    // message.
                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    //验证学籍
    private void education(final String title) {
        // Same flow as authphone() for the education check, except that every outcome closes the
        // loading dialog opened by onCultureClick().
        ApiManage.getInstence().getApiService().education(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(VerifyActivity.this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        switch (responseResult.getCode()) {
                            case 0:
                                String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                                try {
                                    String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                    JSONObject json = new JSONObject(info);
                                    String webUrl = json.getString("url");
                                    Intent intent = new Intent(VerifyActivity.this, WebActivity.class);
                                    intent.putExtra("url", webUrl);
                                    intent.putExtra("title", title);
                                    intent.putExtra("other", true);
                                    startActivityForResult(intent, 1001);
                                    // Closed after startActivityForResult(), so the dialog goes
                                    // away as the web page starts opening.
                                    DialogUtil.closeDialog();
                                    Logger.d("学历认证" + info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DialogUtil.closeDialog();
                                    UIHelper.shoToastMessage("数据异常");
                                }
                                break;
                            case 2:
                                // Closed before the token refresh, so the retry started by the
                                // listener runs without a dialog.
                                DialogUtil.closeDialog();
                                final TokenManager token = new TokenManager();
                                token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        education(title);
                                    }
                                });
                                token.requestToken();
                                break;
                            case 6:
                                DialogUtil.closeDialog();
                                UIHelper.startLoginActivity(VerifyActivity.this);
                                break;
                            default:
                                DialogUtil.closeDialog();
                                UIHelper.shoToastMessage(responseResult.getMsg());
                                break;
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
