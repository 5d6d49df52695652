/*
 * Runs the launch screen's startup sequence. It fetches encrypted server configuration, stores
 * review and ad-link settings from it, makes sure the storage permissions are held, requests a
 * token, and after a one-second delay either logs in again with stored credentials or opens
 * MainActivity directly. Network calls run on the IO scheduler and report back on the main thread.
 * A reply with code 2 triggers a token refresh whose listener repeats the same request. The
 * private Handler links the token step to the launch decision, and onDestroy clears it. A separate
 * update path shows a version dialog, downloads the APK on a worker thread with a progress dialog,
 * and passes it to the system installer only when its package name and signatures match the
 * installed app.
 */
package com.jw.wushiguang.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.LoginEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.PermissionsChecker;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.tool.UtilHelper;
import com.jw.wushiguang.ui.base.BaseActivity2;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.InfoDialog;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity2 {
    /**
     * Delay in milliseconds between requesting a token and deciding where to go. It is passed to
     * sendEmptyMessageDelayed, so 1000 means one second.
     */
    private static final int LOADING_DELAYED = 1000;

    private PermissionsChecker mPermissionsChecker; // 权限检测器

    /**
     * Also checked in onActivityResult to recognise the return from PermissionsActivity; results
     * with other request codes do not continue startup there.
     */
    private static final int REQUEST_CODE = 0; // 请求码

    /**
     * Both storage permissions are checked together by lacksPermissions, while the update download
     * later tests only READ_EXTERNAL_STORAGE.
     */
    static final String[] PERMISSIONS = new String[]{// 所需的全部权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,};

    /**
     * dialog2 holds the update prompt built in appverison.
     */
    private InfoDialog dialog1, dialog2;
    /**
     * Set from the version reply before the update dialog is shown, and read by DownloadApk on its
     * worker thread, so a download must not start before appverison has parsed a reply.
     */
    private String downloadUrl;
    private Context context;

    /**
     * Created on the main thread at field initialisation, so its messages are handled there and
     * suggestLaunch may start activities directly. The lint warning about an inner handler is
     * suppressed; onDestroy removing pending messages keeps a delayed message from running after
     * the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The only message this handler acts on; other what values are ignored.
                case MSG_LOADING_TIMEOUT:
                    suggestLaunch();
                    break;
            }
        }
    };
    /**
     * Declared after the handler, but as a compile-time constant it can still be used in the
     * switch above.
     */
    private static final int MSG_LOADING_TIMEOUT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The checker must exist before the config reply arrives, because every branch of that
        // reply except token refresh ends in checkPermissions, which uses it.
        mPermissionsChecker = new PermissionsChecker(this); // 权限处理
        // Starts the chain; the screen then waits for the config reply or its error before
        // permissions are examined.
        getSystemConfig();
    }

    /**
     * 请求系统配置
     */
    private void getSystemConfig() {
        // Requests configuration with token headers. Code 0 means a payload to decrypt, code 2
        // means the token must be refreshed and the call repeated, and any other code or a network
        // error skips straight to the permission step.
        ApiManage.getInstence()
                .getApiService()
                .getSystemconfig(Params.afterTokenHeadParams(),Params.systemConfigParams(99))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        JSONArray jsonArray = null;
                        // Parsed into the common wrapper, whose code selects the branch below and
                        // whose data holds the encrypted body.
                        ResponseResult responseResult = GsonUtil.jsonToBean(s,ResponseResult.class);
                        if(responseResult!=null&&responseResult.getCode()==0){
                            // The key material comes from the stored token, so a token refreshed
                            // in the code 2 branch changes key[0] and key[1] on the retry.
                            String[] key= KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String info=EncryptDecrypt.decrypt(key[0],responseResult.getData(),key[1]);
                                // The decrypted text must be a JSON array of objects that each
                                // carry string fields name and values; a non-array or a missing
                                // field throws and lands in the catch below.
                                jsonArray=new JSONArray(info);
                                String channelName= UIHelper.getChannelName(SplashActivity.this);
                                // Current version code as a float for comparison with review
                                // values. For example, a version code of 25 and a values string of
                                // 25.0 both parse to 25.0 and count as equal.
                                float from1 = Float.parseFloat(UIHelper.getVersionCode(SplashActivity.this));
                                // Entries are applied in array order, and several of them write
                                // the same isFormal flag. When both ANDROID_REVIEW and a matching
                                // channel entry are present, whichever comes later in the array
                                // decides the stored value.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json_data = (JSONObject) jsonArray.opt(i);
                                    String name = json_data.getString("name");
                                    String values = json_data.getString("values");
                                    // Generic review switch: a values string of exactly 2 turns
                                    // formal mode on, and any other text turns it off.
                                    if (name.equals("ANDROID_REVIEW")) {
                                        if (values.equals("2")) {
                                            PreferencesManager.getInstance()
                                                    .setIsFormal(true);
                                        } else {
                                            PreferencesManager.getInstance()
                                                    .setIsFormal(false);
                                        }
                                    }
                                    // Channel rules apply only when the build's channel name
                                    // matches. Formal mode is then on only if the configured value
                                    // equals this build's version code: values 30 with version
                                    // code 30 sets true, while values 31 sets false.
                                    if (name.equals("ANDROID_REVIEW_YYB")&&channelName.equals("YINGYONGBAO")) {
                                        if (Float.parseFloat(values)==from1) {
                                            PreferencesManager.getInstance()
                                                    .setIsFormal(true);
                                        } else {
                                            PreferencesManager.getInstance()
                                                    .setIsFormal(false);
                                        }
                                    }
                                    // Xiaomi writes its own stored flag instead of isFormal, so
                                    // this entry does not override the generic review setting.
                                    if (name.equals("ANDROID_REVIEW_XIAOMI")&&channelName.equals("XIAOMI")) {
                                        if (Float.parseFloat(values)==from1) {
                                            PreferencesManager.getInstance().setXiaoMiFormal(true);
                                        } else {
                                            PreferencesManager.getInstance().setXiaoMiFormal(false);
                                        }
                                    }
                                    // OPPO, VIVO, HUAWEI and BAIDU follow the same version-match
                                    // rule and write the shared isFormal flag.
                                    if (name.equals("ANDROID_REVIEW_OPPO")&&channelName.equals("OPPO")) {
                                        if (Float.parseFloat(values)==from1) {
                                            PreferencesManager.getInstance().setIsFormal(true);
                                        } else {
                                            PreferencesManager.getInstance().setIsFormal(false);
                                        }
                                    }
                                    if (name.equals("ANDROID_REVIEW_VIVO")&&channelName.equals("VIVO")) {
                                        if (Float.parseFloat(values)==from1) {
                                            PreferencesManager.getInstance().setIsFormal(true);
                                        } else {
                                            PreferencesManager.getInstance().setIsFormal(false);
                                        }
                                    }
                                    if (name.equals("ANDROID_REVIEW_HUAWEI")&&channelName.equals("HUAWEI")) {
                                        if (Float.parseFloat(values)==from1) {
                                            PreferencesManager.getInstance().setIsFormal(true);
                                        } else {
                                            PreferencesManager.getInstance().setIsFormal(false);
                                        }
                                    }
                                    if (name.equals("ANDROID_REVIEW_BAIDU")&&channelName.equals("BAIDU")) {
                                        if (Float.parseFloat(values)==from1) {
                                            PreferencesManager.getInstance().setIsFormal(true);
                                        } else {
                                            PreferencesManager.getInstance().setIsFormal(false);
                                        }
                                    }

                                    // Stored verbatim for every build, regardless of channel.
                                    if(name.equals("APP_ADS_LINK_FOR_REJECT")){
                                        PreferencesManager.getInstance().setAPP_ADS_LINK_FOR_REJECT(values);
                                    }
                                }
                                // Reached after all entries are applied; continues startup.
                                checkPermissions();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure in decryption, JSON parsing or float parsing still
                                // continues startup, and flags already written for earlier entries
                                // keep their new values.
                                checkPermissions();
                            }

                        }else if(responseResult.getCode()==2){
                            // Token expired: a fresh TokenManager fetches a new token and its
                            // listener re-runs this whole request. Startup resumes only when the
                            // retried call reaches another branch.
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(
                                    new TokenManager.OnPushDataListener() {
                                        @Override
                                        public void onPushDataEvent() {
                                            getSystemConfig();
                                        }
                                    });
                            token.requestToken();
                        }else {
                            // Other server codes continue startup without applying any
                            // configuration.
                            checkPermissions();
                        }
                                        }

                    @Override
                    protected void _onError(String message) {
                        // Network or subscriber errors also fall through to the permission step,
                        // so a failing config service does not block launch.
                        checkPermissions();

                    }
                });
    }

    /**
     * Fetches the latest version info with normal headers. On code 0 it decrypts a JSON object
     * with url, content and is_must and shows the update dialog. On code 2 it refreshes the token
     * and calls itself again; otherwise it shows the server message as a toast.
     */
    private void appverison(){
        ApiManage.getInstence()
                .getApiService()
                .appverison(Params.normalHeadParams(),Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("currentamount" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s,
                                ResponseResult.class);
                        int code=responseResult.getCode();
                        if(code==0){
                            String[] key= KeyUtil.getKey(PreferencesManager
                                    .getInstance(getApplicationContext())
                                    .getToken());
                            try {
                                String info= EncryptDecrypt.decrypt(key[0],
                                        responseResult.getData(), key[1]);
                                Logger.d("appverison" + info);
                                JSONObject json=new JSONObject(info);
                                // Stored in the field so the download thread started from the
                                // confirm button can read it.
                                downloadUrl=json.getString("url");
                                String content=json.getString("content");
                                String is_must=json.getString("is_must");
                                dialog2 = new InfoDialog(SplashActivity.this,"检测到新版本",content);
                                dialog2.setConfirmButtonText("更新");
                                // Neither outside taps nor the back key close this dialog, so the
                                // user has to press a button.
                                dialog2.setCanceledOnTouchOutside(false);
                                dialog2.setCancelable(false);
                                // An is_must value of 1 hides the cancel button, leaving update as
                                // the only way out; any other value keeps cancel available.
                                if(is_must.equals("1")){
                                    dialog2.setCancelButtonVisible(false);
                                }
                                dialog2.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog2.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Read permission is checked when the button is tapped.
                                        // Without it the dialog stays open and only a toast is
                                        // shown, so the user can grant the permission and press
                                        // update again.
                                        if (checkGalleryPermission()) {
                                            dialog.dismiss();
                                            downloadApk();
                                        } else {
                                            String appName = getResources().getString(R.string.app_name);
                                            String msg = "您还未开启存储权限，请在 设置/应用程序/" + appName + " 中开启权限后重试";

                                            UIHelper.shoToastMessage(msg);
                                        }
                                    }
                                });
                                dialog2.show();
                            } catch (Exception e) {
                                // A malformed reply is only logged; no dialog appears and startup
                                // is not affected.
                                e.printStackTrace();
                            }
                        }else if(code==2){
                            // Same refresh-and-retry pattern as the config request.
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(
                                    new TokenManager.OnPushDataListener() {
                                        @Override
                                        public void onPushDataEvent() {
                                            appverison();
                                        }
                                    });
                            token.requestToken();
                        }else {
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
     * 检查存储读取权限
     */
    private boolean checkGalleryPermission() {
        // Only READ_EXTERNAL_STORAGE is tested; the result is true exactly when it is granted.
        int ret = ActivityCompat
                .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 下载APK
     */
    private void downloadApk() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条的形式为水平进度条
        // Not cancelable, so the progress dialog stays until DownloadApk dismisses it after the
        // transfer finishes or fails with an IO error.
        dialog.setCancelable(false);
        dialog.show();
        // The blocking OkHttp call has to run off the main thread, so a plain thread is started,
        // with the dialog passed in for progress updates.
        new Thread(new DownloadApk(dialog)).start();
    }

    /**
     * Downloads downloadUrl synchronously, writes it to a new file under the app's public apk
     * folder and reports bytes read to the progress dialog. It installs the file only if
     * hasSameSignature accepts it; otherwise the file is deleted.
     */
    private class DownloadApk implements Runnable{

        private ProgressDialog dialog;

        /**
         * Kept as fields so the finally block can close whichever streams were opened, even when
         * an exception stops the copy midway.
         */
        FileOutputStream fos = null;
        InputStream is = null;

        public DownloadApk(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().get().url(downloadUrl).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    long length = response.body().contentLength();
                    // The declared body length becomes the progress maximum, and progress below
                    // counts raw bytes. A 2 MB body gives a max of 2097152, and the bar fills as
                    // that many bytes are written.
                    dialog.setMax((int) length);

                    // The timestamp in the file name gives each download a new file, so repeated
                    // downloads do not overwrite each other.
                    File apkFile = new File(UtilHelper.getAppPublicFilePath(SplashActivity.this, "/apk",
                                    "canShop" + System.currentTimeMillis() + ".apk"));
                    fos = new FileOutputStream(apkFile);
                    is = response.body().byteStream();

                    // Copies in chunks of up to 1024 bytes; a read can return fewer, which is why
                    // only len bytes are written.
                    byte[] bys = new byte[1024];
                    int len;
                    int progress = 0;
                    while ((len = is.read(bys)) != -1) {
                        try {
                            // Pauses one millisecond per chunk. A 10240 KB file needs at least
                            // 10240 reads, which adds at least about ten seconds of sleeping.
                            Thread.sleep(1);
                            fos.write(bys, 0, len);
                            fos.flush();

                            progress = progress + len;
                            dialog.setProgress(progress);
                        } catch (InterruptedException e) {
                            // 被中断时跳过本次写入，继续读取
                        }
                    }

                    // Verifies the finished file before install; a mismatched or unreadable
                    // archive is removed instead of being offered to the installer.
                    if (hasSameSignature(apkFile)) {
                        installApk(apkFile);
                    } else {
                        apkFile.delete();
                    }
                }
            } catch (IOException e) {
                // 下载失败，关闭流后关闭进度框
            } finally {
                // Closing in finally releases the response stream and the file handle on success
                // and on IO failure alike, and each reference is cleared after closing.
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
            }
            // Runs after the streams are closed, both for a completed download and for one that
            // ended in an IOException.
            dialog.dismiss();
        }
    }

    /**
     * Accepts an archive only if the platform can parse it, it carries signatures and its package
     * name equals this app's. Its signature array must also equal the installed app's element by
     * element, in the same order; any missing piece returns false.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            // Looking up this app's own package still needs the checked exception handled, and
            // that case is treated as a mismatch.
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File file) {
        // Hands the file to the system package installer in a new task.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From API 24 a file URI passed to another app is rejected, so a FileProvider content URI
        // is used and the installer is granted read access to it. The authority string must match
        // the provider declared for this app.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider
                    .getUriForFile(this, "com.jw.wushiguang.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            // Older versions accept a plain file URI.
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * 打开权限申请页面
     */
    private void startPermissionsActivity() {
        // The result comes back to onActivityResult under REQUEST_CODE.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 从权限页面返回后加载Token
        // The result code is not checked, so startup moves on to the token step whether or not the
        // permissions were granted.
        if (requestCode == REQUEST_CODE) {
            checkToken();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void init() {
    }

    /**
     * 加载Token操作
     */
    private void checkToken() {
        // The launch decision does not wait for the token. The listener only logs, and the delayed
        // message below fires after one second whether or not the token request has finished.
        TokenManager token = new TokenManager();
        token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
            @Override
            public void onPushDataEvent() {
                //请求到Token后只打印日志
                Logger.d("*******token 过期重新加载********");
            }
        });
        token.requestToken();
        // Schedules suggestLaunch through the handler; onDestroy cancels it if the screen goes
        // away first.
        mHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, LOADING_DELAYED);
    }

    private void suggestLaunch() {
        // A non-empty saved user ID means a previous login, so the stored phone and password are
        // replayed; with an empty ID the app opens MainActivity directly without logging in.
        if (!PreferencesManager.getInstance(this).getUserID().equals("")) {
            String phone =  PreferencesManager.getInstance(this).getPhone();
            String pwd =  PreferencesManager.getInstance(this).getPassword();
            login(phone,pwd);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // finish removes the splash from the back stack, so pressing back in MainActivity does
            // not return here.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and callback, including the delayed launch
        // message.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 加载权限，6.0以下直接加载token，6.0以上要先检查权限
     */
    private void checkPermissions() {
        // Versions above LOLLIPOP_MR1 (22) are API 23 and later, where storage permissions are
        // granted at run time. Older versions hold them from install, so the token step follows at
        // once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) { // 缺少权限时, 进入权限配置页面
                startPermissionsActivity();
            } else { // 有权限了
                checkToken();
            }
        } else {
            checkToken();
        }
    }

    /**
     * Logs in with stored credentials; on code 0 it decrypts the reply into a LoginEntity and
     * saves the user ID and login token. Every outcome, including code 2, other codes, a decrypt
     * failure and a network error, ends by opening MainActivity and finishing the splash, so a
     * failed login never blocks startup.
     */
    private void login(String phone,String password) {
        ApiManage.getInstence()
                .getApiService()
                .login(Params.normalHeadParams(), Params.loginParams(phone,password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // Key taken from the stored token, as in the config request.
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext())
                                    .getToken());
                            try {
                                String info = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                LoginEntity loginEntity = GsonUtil.jsonToBean(info,
                                        LoginEntity.class);
                                PreferencesManager.getInstance(SplashActivity.this).setUserID(loginEntity.getUser_id());
                                PreferencesManager.getInstance(SplashActivity.this).setLoginToken(loginEntity.getLogin_token());
                                Logger.d("Splash登录");
                            } catch (Exception e) {
                                // If decryption or parsing fails, the previously stored user ID
                                // and token are kept and the flow still continues below.
                                e.printStackTrace();
                            }
                            Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }else if(code==2){
                            // Unlike the other requests, an expired token is not refreshed here;
                            // the app simply proceeds.
                            Logger.d("token 过期---");
                            Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        Intent intent=new Intent(SplashActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

}
