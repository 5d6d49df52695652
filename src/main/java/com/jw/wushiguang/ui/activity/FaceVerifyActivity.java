/*
 * Runs a camera face check against an identity record. The name and ID number from the launching
 * intent, plus a server address fetched and decrypted in onResume, go to an FOSAuthenticator bound
 * to the camera preview. Orientation sensors decide when capture starts, face-status callbacks
 * drive on-screen hints and a hold-still phase that ends capture, and a 20-second handler timeout
 * cancels a stalled attempt. On a pass, the result is logged to the backend and the first captured
 * image is uploaded with a fetched token. The stored key is then reported before moving on to the
 * ID card upload screen. Shared flags such as isKeep, isBack, isDetectedTimeout and mWorkingStatus
 * coordinate the callbacks, the sensor listener and the lifecycle methods.
 */
package com.jw.wushiguang.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvetia.lib.FOSAuthenticator;
import com.elvetia.lib.FOSError;
import com.elvetia.lib.ui.view.CameraPreview;
import com.google.gson.Gson;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.ActivityManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.ResultFace;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.tool.UtilHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DensityUtil;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.ImageUtils;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.MediaUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.utils.WorkingStatus;
import com.jw.wushiguang.widget.CustomProgressDialog;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the back button and the tip dialog buttons. It is also its
 * own sensor listener for the accelerometer and magnetometer registered in onResume.
 */
public class FaceVerifyActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

    private static final String SERVER = "https://id.elvetia.com/biology/v1/hdPhotoAuth";
    /**
     * Passed to the authenticator as terminal_id by getFaceParams, together with the member id and
     * certificate values below.
     */
    private static final String TERMINAL_ID = "YOUR_TERMINAL_ID";
    //会员分配的id
    private static final String MEMBER_ID = "YOUR_MEMBER_ID";
    //会员分配的证书文件
    private static final String CER_NAME = "elvetia_pri.pfx";
    //会员分配的证书文件密码
    private static final String CER_PASSWORD = "YOUR_CER_PASSWORD";
    private AlertDialog baseTipSmallDialog;
    /**
     * True while the hold-still phase runs. It is set once all face checks pass and cleared by any
     * failed check or when the phase ends; lastStartVerticalTime records when the phase began.
     */
    private boolean isStartKeepVertical = false;
    private long lastStartVerticalTime;
    /**
     * Set by onBackPressed. When onFinish later runs with this set, it only finishes the activity
     * instead of handling the result.
     */
    private boolean mIsActivityCanceled = false;
    /**
     * Set only after the authenticator is built in initAuthenticator; until then onSensorChanged
     * ignores orientation.
     */
    private boolean mIsInit = false;
    /**
     * Stops a second startFaceWorking call once the phone has been upright once.
     */
    private boolean mIsStarted = false;
    /**
     * True from the start of the hold-still phase until it ends. While set, onSensorChanged does
     * not replace the tip with the upright-phone hint.
     */
    private boolean isStartFaceDet = false;
    /**
     * Working from startFaceWorking until capture is finished, timed out or paused. Only while
     * Working do doOnFaceStatusChanged and onPause act on the authenticator.
     */
    private WorkingStatus mWorkingStatus = WorkingStatus.Idle;

    private CustomProgressDialog mProgressDialog;

    /**
     * Static, so this value and lastVerticalTime are shared by every instance of this activity.
     * lastVerticalTime limits orientation checks to one per 500 ms.
     */
    private static boolean isVertical = false;
    private static long lastVerticalTime = 0;
    /**
     * Carries only the 20-second timeout, so removeCallbacksAndMessages(null) on it cancels that
     * timeout.
     */
    private Handler mHandler = new Handler();
    /**
     * Set once the hold-still phase has lasted over 1000 ms. After that, face updates produce no
     * new hints and tilting no longer clears isVertical.
     */
    private boolean isKeep = false;
    /**
     * Set by timeOver. While it is set, onFinish ignores results and onPause skips its own finish.
     */
    private boolean isDetectedTimeout = false;
    /**
     * Set in onPause and reset in initView and initAuthenticator; onFinish ignores results while
     * it is set.
     */
    private boolean isDetectedCancle = false;
    /**
     * Gates onBackPressed. It is cleared when capture is finished and set again when send_log gets
     * code 0.
     */
    private boolean isBack = true;

    private String mName;
    private String mIDCaRd;
    /**
     * Filled in onResume from the FOS_SERVER entry of the decrypted system config; getFaceParams
     * returns null while it is empty.
     */
    private String server; //实名认证url
    TextView layout_top_tv_left;
    CameraPreview mCameraView;
    ImageView mFaceOutline;
    TextView act_face_verify_tv_tips;
    /**
     * Path of the saved first captured image, or null if writing failed; read by uploadtoken when
     * it starts the upload.
     */
    private String fileName;
    private FOSAuthenticator mAuthenticator;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagneticField;
    /**
     * Latest accelerometer and magnetometer readings. Both must be non-null before orientation is
     * computed.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;
    private MediaUtil mediaUtil;
    /**
     * Separate from mHandler, so removeCallbacksAndMessages on mHandler does not drop the delayed
     * stop sound.
     */
    private Handler mPlayHandler = new Handler();
    /**
     * Upload token and key prefix decrypted in uploadtoken; key_pre starts every uploaded object
     * key.
     */
    private String token;
    private String key_pre;
    /**
     * Parsed data of the last passing authenticator result, handed to send_log.
     */
    private ResultFace resultFace;
    @Override
    protected int getLayout() {
        return R.layout.activity_faceverify;
    }

    /**
     * Reads the name and ID number extras used later in getFaceParams and facesuccess. A failed
     * camera probe only shows a toast and does not stop the flow; the authenticator is still built
     * in onResume.
     */
    @Override
    protected void init() {
        mName = getIntent().getStringExtra("name");
        mIDCaRd = getIntent().getStringExtra("idCard");
        initView();

        //判断是否开启摄像头权限
        boolean bo = booleanisCameraUseable();
        if (!bo) {
            String appName = getResources().getString(R.string.app_name);
            String msg = "您还未开启摄像头权限，请在 设置/应用程序/" + appName + " 中开启权限后重试";
            UIHelper.shoToastMessage(msg);

        }
    }

    @Override
    public void initPresenter() {

    }
    /**
     * 判断是否开启摄像头权限
     */
    public static Boolean booleanisCameraUseable(){
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();

            mCamera.setParameters(mParameters);
        }catch (Exception e){
            canUse = false;
        }

        if(mCamera != null){

            mCamera.release();
        }
        return canUse;
    }

    /**
     * Authenticator callbacks, attached in initAuthenticator. Face updates go to
     * doOnFaceStatusChanged, captured frames are saved to a file, and the final result is handled
     * in onFinish.
     */
    private FOSAuthenticator.FOSAuthenticatorListener mAuthenticatorListener = new FOSAuthenticator.FOSAuthenticatorListener() {
        @Override
        public void onReadyForAuthenticating() {
        }

        @Override
        public void onFaceStatusChanged(Map<String, Object> faceInfo) {
            doOnFaceStatusChanged(faceInfo);
        }

        @Override
        public void onEndOfCollecting() {

        }

        @Override
        public void onCollectedImages(List<byte[]> bytes) {
            Logger.d("tupian    "+bytes.size());
            FileOutputStream fos = null;
            try {
                // 保存第一张 JPG 图片
                fileName = UtilHelper.getAppPublicFilePath(FaceVerifyActivity.this,"/photoCamer" ,"face"+String.valueOf(System.currentTimeMillis() + ".jpg"));
                fos = new FileOutputStream(new File(fileName));
                fos.write(bytes.get(0), 0, bytes.get(0).length);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                fileName = null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        @Override
        public void onError(FOSError error) {
            // Any authenticator error ends the screen without a message.
            disMissProgressDialog();
            finish();
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void onFinish(Map<String, Object> result) {
            Logger.d("onFinish--isBack---" + isBack);
            // Cancels the 20-second timeout first, so a result arriving near the limit is not
            // followed by timeOver.
            mHandler.removeCallbacksAndMessages(null);
            // A timeout or a pause has already cancelled the attempt and closed or is closing the
            // screen, so a late result is dropped.
            if (isDetectedTimeout || isDetectedCancle) {
                return;
            }
            if (!mIsActivityCanceled) {
                // The result map reports failure through an error entry and a service reply
                // through a jsonObject entry.
                FOSError mError = (FOSError) result.get("error");
                if (mError != null) {
                    //错误
                    disMissProgressDialog();
                    showTipDialog(getString(R.string.tips_verify_failed), mError.errorDescription, FaceVerifyActivity.this);
                } else {
                    //成功
                    try {
                        JSONObject resultJson = (JSONObject) result.get("jsonObject");
                        Logger.d("resultJson---" + new Gson().toJson(resultJson));
                        // success only says the service answered. The code inside data picks the
                        // path: "0" continues to the upload, and any other value shows desc and
                        // closes the screen.
                        boolean success = resultJson.optBoolean("success");
                        if (success) {
                            String data = resultJson.optString("data");
                             resultFace = GsonUtil.jsonToBean(data, ResultFace.class);
                            JSONObject dataJson = resultJson.getJSONObject("data");
                            //对比结果通过传给后台


                            send_log(resultFace);

                            //当天已验证次数加一
                            Date now = new Date();
                            // The daily count is raised only when the stored date string equals
                            // today's date in the default locale format; otherwise it is left
                            // unchanged here.
                            DateFormat df1 = DateFormat.getDateInstance();
                            String today = df1.format(now);
                            String data_pm = PreferencesManager.getInstance(FaceVerifyActivity.this).getData();
                            if (data_pm.equals(today)) {
                                int facetime = PreferencesManager.getInstance(FaceVerifyActivity.this).getFacetimes();
                                PreferencesManager.getInstance(FaceVerifyActivity.this).setFacetimes(facetime + 1);
                            }
                            // The DialogUtil dialog opened here stays up until the upload or
                            // report steps close it.
                            if ("0".equals(dataJson.optString("code"))) {
                                DialogUtil.showDialog(FaceVerifyActivity.this, "");
                                uploadtoken();
                            } else {
                                int time = PreferencesManager.getInstance(FaceVerifyActivity.this).getFacetimes();
                                // Remaining attempts are 3 minus the stored count; with a count of
                                // 1 the toast says 2 remain.
                                Toast toast = Toast.makeText(FaceVerifyActivity.this, dataJson.optString("desc") + "今日剩余验证次数:" + String.valueOf(3 - time) + "次", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                finish();
                            }
                        } else {
                            showTipDialog(getString(R.string.tips), resultJson.optString("errorMsg"), FaceVerifyActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse failure, including a missing jsonObject or data field, shows
                        // the generic description of FOSError code 1007.
                        showTipDialog(getString(R.string.tips), new FOSError(1007).errorDescription, FaceVerifyActivity.this);
                    }
                }
            } else {
                finish();
            }
            // Runs on every path that reaches here, including the error branch that already
            // dismissed it. disMissProgressDialog does nothing when no dialog is showing.
            disMissProgressDialog();
        }
    };

    /**
     * Fetches an upload token for the captured image. A code 0 reply holds data encrypted with
     * keys derived from the stored login token; after decrypting it, token and key_pre are kept
     * and the upload starts. Code 2 refreshes the login token and repeats this whole call, code 6
     * sends the user to login, and other codes show the server message.
     */
    private void uploadtoken() {
        ApiManage.getInstence().getApiService().uploadtoken(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {

                    @Override
                    protected void _onNext(String s) {
                        Logger.d("uploadtoken" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // KeyUtil derives two values from the login token; decrypt takes the
                            // first before the payload and the second after it.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                JSONObject json = new JSONObject(info);
                                token = json.getString("token");
                                key_pre = json.getString("key_pre");
                                uploadImageToQiniu(fileName, token);
                                Logger.d("uploadtoken key_pre " + key_pre);
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogUtil.closeDialog();
                                UIHelper.shoToastMessage("上传失败，请重试");
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            // The refresh listener calls uploadtoken again, so each further code 2
                            // reply repeats the refresh-and-retry cycle.
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    uploadtoken();
                                }
                            });
                            token.requestToken();
                        } else if (code == 6) {
                            UIHelper.startLoginActivity(FaceVerifyActivity.this);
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
     * Uploads the saved image to cloud storage under a unique key and reports that key on HTTP
     * 200. A null path means the image was never written, so the loading dialog is closed and the
     * user is asked to retry.
     */
    private void uploadImageToQiniu(String filePath, String token) {
        if (filePath == null) {
            DialogUtil.closeDialog();
            UIHelper.shoToastMessage("上传失败，请重试");
            return;
        }

        // Four S letters pad milliseconds to four digits, so 37 ms becomes 0037. With key_pre
        // "p/", the key is p/face followed by 14 date-time digits, those four digits and .jpg.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        String key = key_pre + "face" + sdf.format(new Date()) + ".jpg";
        UploadManager uploadManager = new UploadManager();
        // The last argument is the optional upload options, left null. The handler receives the
        // key actually stored, which is what facesuccess reports.
        uploadManager.put(filePath, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Logger.d("ResponseInfo  " + info.toString());
                // res包含hash、key等信息，具体字段取决于上传策略的设置
                Logger.d("wwwww" + key);
                // Any status other than 200, including network failures, ends the flow with a
                // retry toast.
                if (info.statusCode == 200) {
                    facesuccess(key);
                } else {
                    DialogUtil.closeDialog();
                    UIHelper.shoToastMessage("上传失败，请重试");
                }
            }
        }, null);


    }
    /**
     * @param head_img 上传后的人脸图片 key
     */
    private void facesuccess(String head_img) {
        // Reports the uploaded image key to the backend. Code 0 stores the verified name and ID
        // number, opens the ID card upload screen, and closes this screen plus the two earlier
        // verification screens by name. Codes 2 and 6 get the same refresh-and-retry and login
        // handling as uploadtoken.
        ApiManage.getInstence().getApiService().facesuccess(Params.normalHeadParams(), Params.facesuccessParams(head_img))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("realstatus" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            UIHelper.shoToastMessage("人脸识别通过");
                            PreferencesManager.getInstance(FaceVerifyActivity.this).setIDCard(mIDCaRd);
                            PreferencesManager.getInstance(FaceVerifyActivity.this).setName(mName);

                            Intent intent = new Intent(getApplicationContext(), UpIdentityCardActivity.class);
                            startActivity(intent);
                            finish();
                            ActivityManager.getInstance().finishActivity("BeforFaceVerifyActivity");
                            ActivityManager.getInstance().finishActivity("IdentityAuthenticationActivity");

                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    facesuccess(head_img);
                                }
                            });
                            token.requestToken();

                        } else if (code == 6) {
                            UIHelper.startLoginActivity(FaceVerifyActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());

                        }
                        // Closes the loading dialog after every response code, including code 2
                        // while the retried call is still pending.
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String reason) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(reason);
                    }
                });
    }
    /**
     * Reports the authenticator outcome (code, fee flag, trade number, description) to the
     * backend. A fee of "Y" is sent as "1" and anything else as "0". Code 0 re-enables the back
     * button and code 2 refreshes the token and resends. Any other code or a request error closes
     * this and the two earlier screens with a failure toast.
     */
    private void send_log(ResultFace resultFace) {
        String s1;
        String fee = resultFace.getFee();
        if (fee.equals("Y")){
             s1 = "1";
        }else {
             s1 = "0";
        }
        ApiManage.getInstence().getApiService().send_log(Params.normalHeadParams(), Params.send_logParams(resultFace.getCode(), s1, resultFace.getTrade_no(), resultFace.getDesc()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String data) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(data, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            isBack = true;
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    send_log(resultFace);
                                }
                            });
                            token.requestToken();
                        } else if (code == 6) {

                            UIHelper.startLoginActivity(FaceVerifyActivity.this);
                        } else {
                            finish();
                            ActivityManager.getInstance().finishActivity("BeforFaceVerifyActivity");
                            ActivityManager.getInstance().finishActivity("IdentityAuthenticationActivity");
                            UIHelper.shoToastMessage("认证失败");
                        }
                    }

                    @Override
                    protected void _onError(String reason) {
                        finish();
                        ActivityManager.getInstance().finishActivity("BeforFaceVerifyActivity");
                        ActivityManager.getInstance().finishActivity("IdentityAuthenticationActivity");
                        UIHelper.shoToastMessage(reason);
                    }
                });
    }

    /**
     * Turns each face-status update into a hint and drives the hold-still phase. Checks run in a
     * fixed order: phone upright, face found, not too large, not too small, posture, in range,
     * single face. The first failure sets its hint and ends any hold-still phase. When all checks
     * pass, the first such update starts the phase and clears the authenticator's image cache at
     * that moment.
     */
    private void doOnFaceStatusChanged(Map<String, Object> faceInfo) {
        Logger.d("doOnFaceStatusChanged--isBack---" + isBack);
        String tips = "";
        int faceCount = (int) faceInfo.get("faceCount");
        // Finishing check: once the hold-still phase has run over 800 ms and a face is still
        // counted, the timeout is cancelled, the outline lights up, and a Working capture is
        // finished. For example, with the phase started at t=0, an update at t=850 with one face
        // ends capture, while one at t=700 does not.
        if (isStartKeepVertical && faceCount > 0) {
            long now = System.currentTimeMillis();
            if (now - lastStartVerticalTime > 800) {
                mHandler.removeCallbacksAndMessages(null);
                mFaceOutline.setImageBitmap(ImageUtils.readBitMap(R.mipmap.face_light));
                if (mWorkingStatus == WorkingStatus.Working) {
                    showProgressDialog();
                    // Blocks the back button until send_log succeeds. Setting Idle makes the
                    // finish happen only once, even if more updates arrive.
                    isBack = false;
                    mWorkingStatus = WorkingStatus.Idle;
                    mAuthenticator.finishWorking();
                    // The stop sound plays 80 ms later on its own handler.
                    mPlayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mediaUtil.playStopSound();
                        }
                    }, 80);
                    act_face_verify_tv_tips.setVisibility(View.GONE);
                    act_face_verify_tv_tips.setText("");
                }
            }
        }
        // Once isKeep is set, the hints stay frozen and only the finishing check above can still
        // act.
        if (isKeep) {
            return;
        }
        if (!isVertical) {
            tips = getString(R.string.tips_vertical_phone);
            isStartKeepVertical = false;
        } else {
            if ((boolean) faceInfo.get("is_detected_face")) {
                int isLarge = (int) faceInfo.get("area_large");
                // A value of 0 in area_large, area_small or posture shows that check's tip.
                // is_range and is_multi_face are booleans instead.
                if (isLarge == 0) {
                    tips += getString(R.string.tips_area_large);
                    isStartKeepVertical = false;
                } else {
                    int isSmall = (int) faceInfo.get("area_small");
                    if (isSmall == 0) {
                        tips += getString(R.string.tips_area_small);
                        isStartKeepVertical = false;
                    } else {
                        int posture = (int) faceInfo.get("posture");
                        if (posture == 0) {
                            tips += getString(R.string.tips_posture);
                            isStartKeepVertical = false;
                        } else {
                            boolean isRang = (boolean) faceInfo.get("is_range");
                            if (!isRang) {
                                tips = getString(R.string.tips_rang);
                                isStartKeepVertical = false;
                            } else {
                                boolean isMultiFace = (boolean) faceInfo.get("is_multi_face");
                                if (isMultiFace) {
                                    tips = getString(R.string.tips_multi_face);
                                    isStartKeepVertical = false;
                                } else {
                                    tips = getString(R.string.tips_keep);
                                    // First passing update: shows the keep hint, records the start
                                    // time and marks face detection as started.
                                    if (!isStartKeepVertical) {
                                        act_face_verify_tv_tips.setVisibility(View.VISIBLE);
                                        act_face_verify_tv_tips.setText(tips);
                                        isStartKeepVertical = true;
                                        lastStartVerticalTime = System.currentTimeMillis();
                                        if (mAuthenticator != null) {
                                            mAuthenticator.clearImageCache();
                                        }
                                        isStartFaceDet = true;
                                    } else {
                                        long now = System.currentTimeMillis();
                                        // An unbroken run of passing updates lasting over 1000 ms
                                        // sets isKeep and clears both phase flags.
                                        if (now - lastStartVerticalTime > 1000) {
                                            isKeep = true;
                                            isStartKeepVertical = false;
                                            isStartFaceDet = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                tips = getString(R.string.tips_rang);
                isStartKeepVertical = false;
            }
        }
        // Every branch above assigns a tip, so this path shows the label. The label is hidden by
        // the finishing check and by timeOver.
        if (!TextUtils.isEmpty(tips)) {
            act_face_verify_tv_tips.setVisibility(View.VISIBLE);
            act_face_verify_tv_tips.setText(tips);
        } else {
            act_face_verify_tv_tips.setVisibility(View.GONE);
        }
    }



    /**
     * Binds the views, the stop sound and the back button, and looks up the two sensors. Their
     * listeners are registered only in onResume, after the config request returns.
     */
    public void initView() {
        Logger.d("initView");

        isDetectedCancle = false;

        mCameraView = findViewById(R.id.camera_view);
        act_face_verify_tv_tips = findViewById(R.id.act_face_verify_tv_tips);
        layout_top_tv_left = findViewById(R.id.layout_top_tv_left);
        mFaceOutline = findViewById(R.id.face_outline);

        mediaUtil = new MediaUtil(this, "tip_stop.wav");

        layout_top_tv_left.setVisibility(View.VISIBLE);
        layout_top_tv_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_back), null, null, null);
        layout_top_tv_left.setOnClickListener(this);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Resets every per-attempt flag and rebuilds the authenticator with fresh parameters, so each
     * onResume starts a new attempt with a new trade_date and trans_id. The progress dialog is
     * shown and dismissed within this same call.
     */
    private void initAuthenticator() {
        showProgressDialog();
        isKeep = false;
        mIsInit = false;
        isVertical = false;
        mIsStarted = false;
        isStartFaceDet = false;
        isDetectedTimeout = false;
        isDetectedCancle = false;
        isStartKeepVertical = false;
        mFaceOutline.setImageBitmap(ImageUtils.readBitMap(R.mipmap.face_white));
        mCameraView.showFaceObjects(false, false);
        mAuthenticator = new FOSAuthenticator(this, mCameraView, getFaceParams());
        mAuthenticator.setAuthenticatorListener(mAuthenticatorListener);
        mIsInit = true;

        //20秒内未完成则超时
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeOver();
            }
        }, 20000);
        disMissProgressDialog();
    }

    /**
     * Each call builds a new dialog on the current foreground activity and shows it, replacing the
     * reference to any earlier dialog.
     */
    public void showProgressDialog() {
        initProgressDialog();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            disMissProgressDialog();
            mProgressDialog.show();
        } else if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void initProgressDialog() {
        mProgressDialog = new CustomProgressDialog(ActivityManager.getInstance().currentActivity(), R.style.custom_dialog_normal);
    }

    /**
     * Dismisses only a showing dialog and then drops the reference, so repeated calls do nothing
     * further.
     */
    public void disMissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Shows a two-button dialog on the current foreground activity that cannot be cancelled. Both
     * buttons use the given listener, which here is the activity's onClick that dismisses it and
     * finishes.
     */
    public void showTipDialog(String title, String msg, View.OnClickListener onClickListener) {
        baseTipSmallDialog = new AlertDialog.Builder(ActivityManager.getInstance().currentActivity()).create();
        // show comes before setContentView because an AlertDialog builds its own content when
        // first shown, which would replace a layout set earlier.
        baseTipSmallDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_small, null);
        baseTipSmallDialog.setContentView(view);
        baseTipSmallDialog.setCancelable(false);
        WindowManager.LayoutParams params = baseTipSmallDialog.getWindow().getAttributes();
        // Width is half the screen width plus 300 pixels; on a 1080-pixel screen that is 840.
        params.width = DensityUtil.getScreenWidth() / 2 + 300;
        baseTipSmallDialog.getWindow().setAttributes(params);
        TextView layout_dialog_small_tv_title = view.findViewById(R.id.layout_dialog_small_tv_title);
        TextView layout_dialog_small_tv_msg = view.findViewById(R.id.layout_dialog_small_tv_msg);
        TextView layout_dialog_small_tv_ok = view.findViewById(R.id.layout_dialog_small_tv_ok);
        TextView layout_dialog_small_tv_cancel = view.findViewById(R.id.layout_dialog_small_tv_cancel);

        layout_dialog_small_tv_ok.setOnClickListener(onClickListener);
        layout_dialog_small_tv_cancel.setOnClickListener(onClickListener);
        layout_dialog_small_tv_title.setText(title);
        layout_dialog_small_tv_msg.setText(msg);
    }

    /**
     * Builds the authenticator's parameter map from the fetched server address, the member
     * credentials and the person's name and ID number. With no server address it returns null and
     * only shows a toast.
     */
    private Map<String, Object> getFaceParams() {
        Map<String, Object> mParams = null;
        if (!TextUtils.isEmpty(server)) {
            mParams = new HashMap<>();
            mParams.put("server", server);
            mParams.put("terminal_id", TERMINAL_ID);
            mParams.put("member_id", MEMBER_ID);
            mParams.put("cer_name", CER_NAME);
            mParams.put("cer_password", CER_PASSWORD);

            mParams.put("id_holder", mName);
            mParams.put("id_card", mIDCaRd);


            // trade_date is 14 digits down to the second and trans_id is the current epoch
            // milliseconds, so each call produces a new order identity.
            mParams.put("trade_date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            //商户订单号
            mParams.put("trans_id", System.currentTimeMillis() + "");


            Logger.d("mParams---" + mParams.keySet());
            mParams.put("is_photo", "photo");
            mParams.put("alivedet", true); //活体检测
        } else {
            Toast.makeText(this, "未获取到人脸识别URL", Toast.LENGTH_SHORT).show();
        }
        return mParams;
    }

    /**
     * Each resume fetches system config type 99, decrypts it with keys derived from the login
     * token, and takes the FOS_SERVER entry's value as the server address. initAuthenticator and
     * the sensor registration run for any response, even a non-zero code or a decrypt failure, so
     * server may stay empty. Only a request error finishes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ApiManage.getInstence().getApiService().getSystemconfig(Params.afterTokenHeadParams(), Params.systemConfigParams(99))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (responseResult != null && responseResult.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                // 解密数据
                                String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                JSONArray jsonArray = new JSONArray(info);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A later FOS_SERVER entry overwrites an earlier one. An entry
                                    // missing name or values throws, which ends the scan in the
                                    // catch and keeps whatever was found so far.
                                    JSONObject json_data = (JSONObject) jsonArray.opt(i);
                                    String name = json_data.getString("name");
                                    String values = json_data.getString("values");
                                    if (name.equals("FOS_SERVER")) {
                                        server = values;

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        initAuthenticator();
                        mSensorManager.registerListener(FaceVerifyActivity.this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
                        mSensorManager.registerListener(FaceVerifyActivity.this, mMagneticField, SensorManager.SENSOR_DELAY_UI);
                    }

                    @Override
                    protected void _onError(String reason) {
                        UIHelper.shoToastMessage(reason);
                        finish();
                    }
                });


    }

    /**
     * Any pause abandons the attempt: isDetectedCancle makes onFinish drop late results, the
     * sensors stop, the timeout is cancelled and a Working capture is cancelled. The screen is
     * finished unless timeOver has already done so.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isDetectedCancle = true;
        mSensorManager.unregisterListener(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mWorkingStatus == WorkingStatus.Working) {
            mWorkingStatus = WorkingStatus.Idle;
            mAuthenticator.cancel();
            mAuthenticator = null;
        }
        if (!isDetectedTimeout) {
            finish();
        }
    }

    /**
     * Runs 20 seconds after initAuthenticator unless cancelled. It marks the timeout so onFinish
     * and onPause skip their own handling, cancels the authenticator whether or not capture began,
     * and closes the screen with a toast.
     */
    private void timeOver() {
        showProgressDialog();
        isDetectedTimeout = true;
        mWorkingStatus = WorkingStatus.Idle;
        if (mAuthenticator != null) {
            mAuthenticator.cancel();
            mAuthenticator = null;
        }

        act_face_verify_tv_tips.setVisibility(View.GONE);
        act_face_verify_tv_tips.setText("");
        disMissProgressDialog();

        UIHelper.shoToastMessage("认证超时，请重试.");
        finish();
    }

    /**
     * Both dialog buttons act the same way: they dismiss the tip dialog and finish.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top_tv_left:
                onBackPressed();
                break;
            case R.id.layout_dialog_small_tv_cancel:
                disTipDialog();
                finish();
                break;
            case R.id.layout_dialog_small_tv_ok:
                disTipDialog();
                finish();
                break;
        }
    }

    /**
     * While isBack is false, that is from the end of capture until send_log returns code 0, back
     * is refused with a wait toast. Otherwise it marks the attempt cancelled for onFinish and
     * closes this screen and the two earlier verification screens by name.
     */
    @Override
    public void onBackPressed() {
        if (isBack) {
            mIsActivityCanceled = true;
            finish();
            ActivityManager.getInstance().finishActivity("BeforFaceVerifyActivity");
            ActivityManager.getInstance().finishActivity("IdentityAuthenticationActivity");
            super.onBackPressed();
        } else {
            UIHelper.shoToastMessage("请等待.");
        }

    }


    /**
     * Clears the pending timeout and the listener field, and dismisses any showing progress
     * dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mAuthenticatorListener != null) {
            mAuthenticatorListener = null;
        }
        disMissProgressDialog();
    }

    public void disTipDialog() {
        if (baseTipSmallDialog != null && baseTipSmallDialog.isShowing()) {
            baseTipSmallDialog.dismiss();
        }
    }

    //监听函数
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            mGravity = event.values;
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            mGeomagnetic = event.values;
        if (mGravity != null && mGeomagnetic != null) {
            long now = System.currentTimeMillis();
            if (now - lastVerticalTime > 500) {
                lastVerticalTime = now;
                float[] rotationMatrix = new float[9];
                float[] I = new float[9];
                // getRotationMatrix fails when the readings cannot define a rotation; that tick is
                // skipped and the 500 ms window still restarts.
                boolean success = SensorManager.getRotationMatrix(rotationMatrix, I, mGravity, mGeomagnetic);
                if (success) {
                    if (mIsInit) {
                        float[] orientation = new float[3]; //  values[1]：-90  上  90 下
                        SensorManager.getOrientation(rotationMatrix, orientation);
                        float pitch = orientation[1];
                        // Pitch is in radians, and the window from -1.7 to -1.1 (about -97 to -63
                        // degrees, around -pi/2) counts as upright. For example, a pitch of -1.4
                        // passes, while -0.9 from a tilted phone does not.
                        if (pitch < -1.1f && pitch > -1.7f) {
                            isVertical = true;
                            if (!mIsStarted) { //在Work没有启动的时候才去启动，防止重复启动相机
                                if (mAuthenticator != null) {
                                    // startFaceWorking needs both mIsStarted unset and status
                                    // Idle, so a timed-out or finished attempt does not restart
                                    // capture.
                                    if (mWorkingStatus == WorkingStatus.Idle) {
                                        mWorkingStatus = WorkingStatus.Working;
                                        mIsStarted = true;
                                        mAuthenticator.startFaceWorking();
                                    }
                                }
                            }
                        } else {
                            // Once isKeep is set, tilting no longer clears isVertical. During the
                            // hold-still phase the upright hint is held back, so the keep hint
                            // stays on screen.
                            if (!isKeep) {
                                isVertical = false;
                                if (!isStartFaceDet) {
                                    act_face_verify_tv_tips.setVisibility(View.VISIBLE);
                                    act_face_verify_tv_tips.setText(getString(R.string.tips_vertical_phone));
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Accuracy changes need no handling; only the readings in onSensorChanged are used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
