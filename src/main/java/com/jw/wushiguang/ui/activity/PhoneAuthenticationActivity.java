/*
 * Runs the phone-verification step. On start it asks the server for the user's base info and
 * branches on its call_log status. An unverified status fetches a verification URL and opens it in
 * WebActivity with request code 1001. A pending status shows a waiting message and starts a
 * one-second Handler tick that calls the result endpoint on every fifteenth tick. A verified
 * status shows a toast and closes the screen. Each server reply is a ResponseResult whose data
 * field is decrypted, with a key pair derived from the stored token, before it is parsed as JSON,
 * and code 2 refreshes the token and then repeats the same request.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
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
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhoneAuthenticationActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;

    /**
     * Verification page address from the last successful authphone reply; it is kept only to be
     * passed to WebActivity.
     */
    private String webUrl ;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * every posted tick runs on the UI thread and may update views directly.
     */
    private  Handler mHandler = new Handler();
    /**
     * Counts one-second ticks since the last poll; it goes from 1 to 15 and is reset to 0 when the
     * 15th tick fires a poll.
     */
    private int time_refresh_anth = 0;//轮询时间

    /**
     * Last status string read by authresult; only "0" and "1" end the flow, and any other value
     * leaves polling running.
     */
    private String anth_status = "";//认证返回的结果

    /**
     * Null when the launching intent has no "title" extra; it is forwarded to WebActivity and used
     * as the prefix of the result toast.
     */
    private  String title = "";//传递过来的title

    @BindView(R.id.tv_text)
    TextView tv_text;
    @BindView(R.id.tv_text2)
    TextView tv_text2;

    /**
     * Self-rescheduling tick: each run increments the counter, polls on every 15th run and then
     * posts itself again, so once started it keeps going until removeCallbacks is called. Example:
     * started at t=0, it runs at 1s through 15s; the 15s run resets the counter to 0, calls
     * authresult and then schedules the 16s run.
     */
    private Runnable TimerRunnable_auth = new Runnable() {//15秒轮询请求
        public void run() {
            time_refresh_anth+=1;
            Log.e("time_refresh_anth",time_refresh_anth+"");
            if(time_refresh_anth==15){
                time_refresh_anth =0;
                authresult();
            }

            // Rescheduling happens on every run, including the poll tick, because the loop is
            // stopped only from authresult once it receives a final status.
            countTimer_hasFinish();
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_phoneauthentication;
    }

    @Override
    protected void init() {
        title=  getIntent().getStringExtra("title");
        mTvtitle.setText("手机认证");
        tv_text.setText("即将跳转认证页面..");
        // The first status check decides whether to open the web page, start polling or close the
        // screen.
        getPersonaBaselInfo();
    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.btnBack})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Posts one tick one second ahead; calling this again while a tick is still pending queues
     * another copy of the same Runnable.
     */
    private void countTimer_hasFinish(){
        mHandler.postDelayed(TimerRunnable_auth, 1000);
    }
    @Override
    protected void onDestroy() {
        // Stops the tick loop so that no poll fires after the activity is gone; removeCallbacks
        // drops every pending post of this Runnable.
        mHandler.removeCallbacks(TimerRunnable_auth);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code that authphone uses when it opens WebActivity.
        if(requestCode==1001){
            if(data!=null){
                  // Only an explicit "true" in the Phone extra re-checks the status and switches
                  // to the waiting text; any other value leaves the screen unchanged.
                  if(data.getStringExtra("Phone").equals("true")){
                      getPersonaBaselInfo();
                      tv_text.setText("认证中，请耐心等待...");
                      tv_text2.setText("此过程大约需要两分钟");
                  }
            }else{
                // A result with no data intent also closes this screen.
                finish();
            }
        }

    }
    /**
     * 获取个人基本信息详情
     */
    private void getPersonaBaselInfo() {

        // The request runs on the io scheduler and its callbacks run on the main thread, so
        // _onNext can update views.
        ApiManage.getInstence().getApiService().getPersonaBaselInfo(Params.normalHeadParams(), Params.getBaseInfoParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("888_"+s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // Code 0 carries encrypted data, 2 means the token expired, 6 sends the
                        // user to login, and any other code shows the server message.
                        switch (responseResult.getCode()) {
                            case 0:
                                String token = PreferencesManager.getInstance(getApplicationContext()).getToken();
                                // The token yields two key parts, passed as the first and third
                                // arguments of decrypt with the ciphertext between them; any
                                // failure in decrypting or parsing is only printed, and the screen
                                // stays as it was.
                                String[] key = KeyUtil.getKey(token);
                                try {
                                    String jiemi = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                    JSONObject json = new JSONObject(jiemi);
                                    // call_log holds the phone-verification state: 0 not verified,
                                    // 1 verified, 2 in progress; getString throws if the key is
                                    // absent, which ends in the catch below.
                                    String work_phonecall = json.getString("call_log");//手机认证状态   0未认证 1认证成功  2认证中
                                    if(work_phonecall.equals("0")){
                                      authphone();
                                    }else if(work_phonecall.equals("2")){
                                        tv_text.setText("认证中，请耐心等待...");
                                        tv_text2.setText("此过程大约需要两分钟");
                                        // Starts the polling loop; completion is detected later by
                                        // authresult, not by this method.
                                        countTimer_hasFinish();
                                    }else if(work_phonecall.equals("1")){
                                        UIHelper.shoToastMessage("认证成功");
                                        finish();
                                   }
                                    Logger.d("jiemi888_login" + jiemi);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2: //token过期
                                Logger.d("token 过期---");
                                // Each expiry creates a new TokenManager, and its listener re-runs
                                // this same request when it fires.
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        getPersonaBaselInfo();
                                    }
                                });
                                tokenManager.requestToken();
                                break;
                            case 6:
                                // Opens login without finishing this activity.
                                UIHelper.startLoginActivity(PhoneAuthenticationActivity.this);
                                break;
                            default:
                                UIHelper.shoToastMessage(responseResult.getMsg());
                                break;

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                          // Request errors reported through RxSubscriber only show a toast;
                          // nothing here stops a polling loop that is already running.
                          UIHelper.shoToastMessage(message);
                    }
                });

    }

    private void authresult() {

        // The poll made by the tick every 15 seconds; it sends empty params along with the common
        // header params.
        ApiManage.getInstence().getApiService().authresult(Params.normalHeadParams(), Params.emptyParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("888_"+s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        switch (responseResult.getCode()) {
                            case 0:
                                String token = PreferencesManager.getInstance(getApplicationContext()).getToken();
                                String[] key = KeyUtil.getKey(token);
                                try {
                                    String jiemi = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                    JSONObject json = new JSONObject(jiemi);
                                    // Status 0 means failure and 1 means success; in both cases
                                    // the loop is removed before finish() so that no further tick
                                    // is posted after the screen closes.
                                    anth_status =json.getString("status");
                                    if(anth_status.equals("0")){//认证失败
                                        mHandler.removeCallbacks(TimerRunnable_auth);
                                        UIHelper.shoToastMessage(title+"失败");
                                        finish();
                                    }else if (anth_status.equals("1")){//认证成功
                                        mHandler.removeCallbacks(TimerRunnable_auth);
                                        UIHelper.shoToastMessage(title+"成功");
                                        finish();
                                    }
                                    Logger.d("jiemi888_login" + jiemi);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // This request has no case for code 6, so that code goes to the
                            // default toast.
                            case 2: //token过期
                                Logger.d("token 过期---");
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        authresult();
                                    }
                                });
                                tokenManager.requestToken();
                                break;
                            default:
                                UIHelper.shoToastMessage(responseResult.getMsg());
                                break;

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                          UIHelper.shoToastMessage(message);
                    }
                });

    }


    /**
     * 手机认证
     */
    private void authphone() {
        // Asks the server for the verification page; on success the decrypted url is opened in
        // WebActivity, whose result comes back to onActivityResult under code 1001.
        ApiManage.getInstence().getApiService().authphone(Params.normalHeadParams(), Params.emptyParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("手机认证.."+s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        switch (responseResult.getCode()) {
                            case 0:
                                String token = PreferencesManager.getInstance(getApplicationContext()).getToken();
                                String[] key = KeyUtil.getKey(token);
                                try {
                                    String jiemi = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                    JSONObject json = new JSONObject(jiemi);
                                    webUrl = json.getString("url");
                                    Intent intent = new Intent(PhoneAuthenticationActivity.this, WebActivity.class);
                                    intent.putExtra("url", webUrl);
                                    intent.putExtra("title",title);
                                    intent.putExtra("other", true);
                                    startActivityForResult(intent,1001);
                                    Logger.d("手机认证"+jiemi);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2: //token过期
                                Logger.d("token 过期---");
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                          authphone();
                                    }
                                });
                                tokenManager.requestToken();
                                break;
                            case 6:
                                UIHelper.startLoginActivity(PhoneAuthenticationActivity.this);
                                break;
                            default:
                                UIHelper.shoToastMessage(responseResult.getMsg());
                                break;

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                          UIHelper.shoToastMessage(message);
                    }
                });

    }
}
