/*
 * Drives an identity-card verification screen where the user photographs the card front, then the
 * back, then a hand-held photo, in that order, enforced by the front and back flags. Front and
 * back shots come from the OCR SDK's CameraActivity, are re-encoded by NativeUtil into a new JPEG
 * and sent to ID-card recognition. Accepted results fill nation, address, card number and expiry
 * and set the flags. The hand-held shot comes from the system camera through a prepared output
 * file and is only re-encoded. On submit, an upload token and key prefix are fetched, the three
 * re-encoded files are uploaded, and once three upload keys have arrived they are posted with the
 * recognised fields to the realstatus endpoint. In every server call, code 2 refreshes the login
 * token and repeats the same call, and code 6 opens the login screen.
 */
package com.jw.wushiguang.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.SysManager;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.FileSizeUtil;
import com.jw.wushiguang.tool.FileUtil;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.tool.UtilHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.bither.util.NativeUtil;

import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpIdentityCardActivity extends BaseActivity {

    /**
     * REQUEST_CAMERA_BACK and REQUEST_CAMERA_FRONT are only passed to requestCameraPermission to
     * choose a card side; both sides launch with REQUEST_CODE_CAMERA, and the side is read back
     * from the result's content type.
     */
    public static final int REQUEST_CAMERA_BACK = 10010;
    public static final int REQUEST_CAMERA_FRONT = 10020;
    /**
     * Real request code for the system-camera hand-held shot, matched in onActivityResult.
     */
    public static final int REQUEST_CAMERA_HOLD = 10030;
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Output file path given to the system camera for the hand-held photo; it is saved before
     * launch because onActivityResult needs it and the result intent is not read for a path.
     */
    public String imgUrl = "";
    /**
     * Upload key prefix from the uploadtoken response; it must be set before CompressTask queues
     * any upload, because every upload key begins with it.
     */
    private String key_pre;
    private UploadManager uploadManager;
    @BindView(R.id.tv_progress1)
    public TextView tv_progress1;
    @BindView(R.id.tv_progress2)
    public TextView tv_progress2;
    @BindView(R.id.tv_progress3)
    public TextView tv_progress3;
    @BindView(R.id.ll_card_front)
    public ImageView ll_card_front;
    @BindView(R.id.ll_card_back)
    public ImageView ll_card_back;
    @BindView(R.id.ll_card_hold)
    public ImageView ll_card_hold;
    @BindView(R.id.layout_top_tv_title)
    public TextView mTvtitle;
    @BindView(R.id.btnBack)
    public ImageView btnBack;
    /**
     * Keys of the uploads that have succeeded; it is recreated on each submit, and reaching size 3
     * triggers realstatus.
     */
    private List<String> list_imgKey;
    /**
     * Upload token from uploadtoken, read by each CompressRunnable when it runs.
     */
    private String token;
    /**
     * One worker thread, so the queued upload starts run one at a time in the order front, back,
     * hand.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Slot name ("front", "back", "hand") mapped to the local re-encoded file to upload; a slot is
     * filled only after OCR acceptance or, for "hand", after re-encoding finishes.
     */
    private Map<String, String> map_img = new HashMap<>();
    /**
     * Same slot names mapped to the keys returned by successful uploads, which realstatus sends in
     * the order front, back, hand.
     */
    private Map<String, String> map_key = new HashMap<>();
    //记录选择图片返回的路径
    private String fileName_front = "";
    private String fileName_back = "";
    private String fileName_hold = "";
    /**
     * front gates the back-photo button; front and back together gate the hand-held shot and
     * submit.
     */
    private boolean front = false; //标记 正面照是否 成功调用百度接口并识别通过
    private boolean back = false; //标记 反面照是否 成功调用百度接口并识别通过
    private boolean hasGotToken = false; //判断是否获取到了百度token
    /**
     * These four fields are written only by recIDCard and are sent unchanged to realstatus.
     */
    private String nation = ""; //民族
    private String register_address = "";//住址
    private String cardno = ""; //证件号码
    private String id_expiration = ""; //有效时间
    /**
     * Enforces the capture order in the handler: tapping back before front has been accepted only
     * shows a toast, and hand-held or submit needs both card sides accepted. Submit also needs
     * fileName_hold to be non-empty.
     */
    @OnClick({R.id.ll_card_front, R.id.ll_card_back, R.id.ll_card_hold, R.id.bt_submit, R.id.btnBack})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_card_front:
                requestCameraPermission(UpIdentityCardActivity.REQUEST_CAMERA_FRONT);
                break;
            case R.id.ll_card_back:
                if (front) {
                    requestCameraPermission(UpIdentityCardActivity.REQUEST_CAMERA_BACK);
                } else {
                    UIHelper.shoToastMessage("请上传身份证正面照");
                }
                break;
            case R.id.ll_card_hold:
                if (front && back) {
                    rxPermissions();

                } else {
                    UIHelper.shoToastMessage("请按顺序上传照片");
                }
                break;
            case R.id.bt_submit:
                // fileName_hold is set as soon as the hand-held camera returns OK, so this check
                // depends on the camera result, not on map_img holding "hand".
                if (front && back && !fileName_hold.equals("")) {
                    DialogUtil.showDialog(this,"");
                    // A fresh list makes the count of three start from zero on each submit
                    // attempt.
                    list_imgKey = new ArrayList<>();
                    Logger.d("999777" + map_img.get("front") + map_img.get("back") + map_img.get("hand"));
                    // The dialog opened above is closed later by a failed upload, any realstatus
                    // response, or an uploadtoken error or rejection.
                    uploadtoken();
                } else {
                    UIHelper.shoToastMessage("请按顺序上传照片");
                }
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_upidentitycard;
    }

    @Override
    protected void init() {
        mTvtitle.setText("实名认证");
        initAccessToken();
        getPersonaBaselInfo();
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Fetches the user's profile and stores the card number and real name in preferences;
     * recIDCard compares each front photo against these values, so only the user's own card is
     * accepted.
     */
    private void getPersonaBaselInfo() {
        ApiManage.getInstence().getApiService()
                .getPersonaBaselInfo(Params.normalHeadParams(), Params.getBaseInfoParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("getPersonaBaselInfo" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // Derives a key pair from the stored login token; keys[0] and keys[1]
                            // are the first and third arguments to decrypt, with the response data
                            // in between.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(UpIdentityCardActivity.this.getApplicationContext()).getToken());
                            try {
                                String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                JSONObject json = new JSONObject(info);
                                PreferencesManager.getInstance(UpIdentityCardActivity.this).setIDCard(json.getString("cardno"));
                                PreferencesManager.getInstance(UpIdentityCardActivity.this).setName(json.getString("realname"));
                                Logger.d("getPersonaBaselInfo" + info);
                            } catch (Exception e) {
                                e.printStackTrace();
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
                        }else if(code == 6){
                            UIHelper.startLoginActivity(UpIdentityCardActivity.this);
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
     * 以AK/SK方式初始化
     */
    private void initAccessToken() {
        // Initialises the OCR SDK with the configured AK/SK pair; hasGotToken is set only on
        // success, so after an error a returned front photo only shows the retry toast.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                hasGotToken = true;
                Logger.d("1145获取成功");
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Logger.d("1145获取失败" + error.toString());
            }
        }, getApplicationContext(),
                SysManager.getInstance().getBAIDU_CLOUD_AK_KEY(),
                SysManager.getInstance().getBAIDU_CLOUD_SK_KEY());
    }

    //授权
    private void rxPermissions() {

        // Asks for permissions, then launches the system camera for the hand-held photo with a new
        // timestamp-named file as the output target.
        RxPermissions rxPermissions = new RxPermissions(this);
        //请求权限全部结果
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                //第一步：创建Intent，指定Action为：MediaStore.ACTION_IMAGE_CAPTURE，此Action属于拍照
                                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                //第二步：创建用于存放照片的文件
                                File file = new File(UtilHelper.getAppPublicFilePath(UpIdentityCardActivity.this, "/photoCamer", String.valueOf(System.currentTimeMillis() + ".jpg")));
                                //          保存拍照的图片路径
                                imgUrl = file.getPath();
                                //第三步：使用FileProvider方法（android >= 7.0）携带上面创建的文件转换为Uri
                                Uri uri = FileProvider.getUriForFile(UpIdentityCardActivity.this, "com.jw.wushiguang.fileprovider", file);
                                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                //第四步：启动相机程序，并附带请求码 REQUEST_CAMERA_HOLD
                                startActivityForResult(getImageByCamera, REQUEST_CAMERA_HOLD);
                            } else {
                                //第一步：创建Intent，指定Action为：MediaStore.ACTION_IMAGE_CAPTURE，此Action属于拍照
                                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                //第二步：创建用于存放照片的文件
                                File file = new File(UtilHelper.getAppPublicFilePath(UpIdentityCardActivity.this, "/photoCamer", String.valueOf(System.currentTimeMillis() + ".jpg")));
                                //          保存拍照的图片路径
                                imgUrl = file.getPath();
                                //第三步：使用Uri.fromFile(File file)方法将第二步创建的文件转换为Uri
                                Uri uri = Uri.fromFile(file);
                                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                //第四步：启动相机程序，并附带请求码 REQUEST_CAMERA_HOLD
                                startActivityForResult(getImageByCamera, REQUEST_CAMERA_HOLD);
                            }
                        } else {
                            Logger.d("拒绝权限");
                            String appName = getResources().getString(R.string.app_name);
                            String message = "您还未开启摄像头权限，请在 设置/应用程序/" + appName + " 中开启权限后重试";
                            UIHelper.shoToastMessage(message);
                        }
                    }
                });
    }

    /**
     * Queues one CompressRunnable per photo: i = 0 uses the "front" path, i = 1 "back", and any
     * other i "hand". The slot name goes along so it becomes part of the upload key.
     */
    private void CompressTask() {
        int length = 3;
        for (int i = 0; i < length; i++) {
            String imagePath = "";
            String key_pre_str = "";
            if (i == 0) {
                imagePath = map_img.get("front");
                key_pre_str = "front";
            } else if (i == 1) {
                imagePath = map_img.get("back");
                key_pre_str = "back";
            } else {
                imagePath = map_img.get("hand");
                key_pre_str = "hand";
            }
            executorService.execute(new CompressRunnable(imagePath, key_pre_str));
        }
    }

    /**
     * Uploads one file. The key is key_pre, then the slot name, then an 18-digit timestamp (the
     * four S letters pad milliseconds to four digits), then ".jpg". Success records the key; any
     * other HTTP status closes the dialog and shows a failure toast.
     */
    private void uploadImageToQiniu(String imagePath, String token, String key_k) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        String key = key_pre + key_k + sdf.format(new Date()) + ".jpg";
        uploadManager = new UploadManager();
        uploadManager.put(imagePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.statusCode == HttpURLConnection.HTTP_OK) {
                    Logger.d("kkkkkk44" + key);
                    // The handler receives only the key, so the slot is recovered by searching the
                    // key text, with "front" tested before "back"; anything else is taken as
                    // "hand".
                    if (key.contains("front")) {
                        map_key.put("front", key);
                    } else if (key.contains("back")) {
                        map_key.put("back", key);
                    } else {
                        map_key.put("hand", key);
                    }
                    // realstatus runs only when the third success is added. After a failed upload
                    // the list stays below three, so nothing is bound until the user submits again
                    // with a new list.
                    list_imgKey.add(key);
                    if (list_imgKey.size() == 3) {
                        Logger.d("list_imgKey888" + list_imgKey.toString());
                        Logger.d("list_imgKey666" + map_key.get("front") + map_key.get("back") + map_key.get("hand"));
                        //七牛云上传图片成功后去绑定用户身份信息
                        realstatus(map_key.get("front"), map_key.get("back"), map_key.get("hand"), nation, register_address, cardno, id_expiration);
                    }
                } else {
                    DialogUtil.closeDialog();
                    UIHelper.shoToastMessage("图片上传失败，请重试");
                }
            }
        }, null);
    }

    /**
     * Binds the three upload keys and the recognised fields to the account. Code 0 shows success
     * and finishes, code 6 opens login, and any other code except 2 shows the server message and
     * finishes. A network error also finishes the screen.
     */
    private void realstatus(final String card_front, final String card_reverse, final String card_hand,
                            final String nation, final String register_address, final String cardno,
                            final String id_expiration) {
        ApiManage.getInstence().getApiService()
                .realstatus(Params.normalHeadParams(),
                        Params.realstatusParams(card_front, card_reverse, card_hand, nation, register_address, cardno, id_expiration))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("realstatus" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            UIHelper.shoToastMessage("实名认证成功");
                            finish();
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // The retry reuses the captured final arguments, so it sends
                                    // exactly the same keys and fields.
                                    realstatus(card_front, card_reverse, card_hand, nation, register_address, cardno, id_expiration);
                                }
                            });
                            token.requestToken();
                        } else if(code == 6){
                            UIHelper.startLoginActivity(UpIdentityCardActivity.this);
                        }else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                            finish();
                        }
                        // This runs after every branch, so during a code-2 token refresh and its
                        // retry the dialog is already closed.
                        DialogUtil.closeDialog();
                        Logger.d("realstatus" + responseResult.getMsg());
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                        finish();
                    }
                });
    }

    /**
     * Decodes the whole file at full size into a Bitmap, or returns null when the file does not
     * exist.
     */
    public static Bitmap getBitmapFromFile(String filename) {
        File dst = new File(filename);
        if (null != dst && dst.exists()) {
            return BitmapFactory.decodeFile(dst.getPath());
        }
        return null;
    }

    /**
     * Launches the OCR camera for one card side: type REQUEST_CAMERA_FRONT selects the front, any
     * other value the back. Each launch stores a save path in fileName_front or fileName_back, and
     * the content type tells CameraActivity which side to frame.
     */
    private void requestCameraPermission(final int type) {
        RxPermissions rxPermission = new RxPermissions(UpIdentityCardActivity.this);
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // aBoolean is true only when every requested permission was granted;
                        // otherwise a toast points the user to the app's settings.
                        if (aBoolean) {
                            if (type == REQUEST_CAMERA_FRONT) {
                                Intent intent = new Intent(UpIdentityCardActivity.this, CameraActivity.class);
                                fileName_front = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
                                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                                        fileName_front);
                                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);

                                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                            } else {
                                Intent intent = new Intent(UpIdentityCardActivity.this, CameraActivity.class);
                                fileName_back = FileUtil.getSaveFile(getApplication()).getAbsolutePath();
                                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                                        fileName_back);
                                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                                // Both sides share REQUEST_CODE_CAMERA; onActivityResult tells
                                // them apart by the content type in the result.
                                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                            }
                        } else {
                            Logger.d("拒绝权限");
                            String appName = getResources().getString(R.string.app_name);
                            String message = "您还未开启摄像头权限，请在 设置/应用程序/" + appName + " 中开启权限后重试";
                            UIHelper.shoToastMessage(message);
                        }
                    }
                });
    }

    /**
     * Fetches an upload token and key prefix, decrypts them with the key pair from the stored
     * login token, and starts the uploads through CompressTask. token and key_pre are assigned
     * before CompressTask, so every queued runnable sees them.
     */
    private void uploadtoken() {
        ApiManage.getInstence().getApiService()
                .uploadtoken(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("uploadtoken" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String info = EncryptDecrypt.decrypt(keys[0], responseResult.getData(), keys[1]);
                                JSONObject json = new JSONObject(info);
                                token = json.getString("token");
                                key_pre = json.getString("key_pre");
                                //逐张上传图片到七牛云
                                CompressTask();
                                Logger.d("uploadtoken");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    uploadtoken();
                                }
                            });
                            token.requestToken();
                        } else if(code == 6){
                            DialogUtil.closeDialog();
                            UIHelper.startLoginActivity(UpIdentityCardActivity.this);
                        }else {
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
     * 调用百度云识别身份证照片
     *
     * @param idCardSide 身份证正反面
     * @param filePath   图片路径
     * @param isfront    是否为正面
     */
    private void recIDCard(String idCardSide, String filePath, final boolean isfront) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        param.setDetectRisk(true);
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);
        param.setImageQuality(20);

        // 调用身份证识别服务
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The dialog opened in onActivityResult is closed at the start of each branch, so
                // every early return below leaves it closed.
                if (result != null) {
                    if (isfront) {
                        DialogUtil.closeDialog();
                        if (!result.getRiskType().equals("normal") || !result.getImageStatus().equals("normal")) {
                            UIHelper.shoToastMessage("请上传正确清晰的身份证照片");
                            return;
                        }
                        if (result.getEthnic() == null || result.getAddress() == null || result.getIdNumber() == null || result.getName() == null) {
                            UIHelper.shoToastMessage("请上传正确清晰的身份证照片");
                            return;
                        }
                        // These fields are assigned before the identity comparison, so a photo
                        // rejected by that comparison still replaces them, while front stays
                        // false.
                        nation = result.getEthnic().toString(); //民族
                        register_address = result.getAddress().toString();//住址
                        cardno = result.getIdNumber().toString(); //证件号码
                        if (nation.isEmpty() || register_address.isEmpty() || cardno.isEmpty() || result.getName().toString().isEmpty()) {
                            UIHelper.shoToastMessage("请上传正确清晰的身份证照片");
                            return;
                        }
                        // If the profile fetch has not stored a card number and name, this
                        // comparison cannot match and the photo is refused as not the user's own.
                        if (PreferencesManager.getInstance(UpIdentityCardActivity.this).getIDCard().equals(cardno) && PreferencesManager.getInstance(UpIdentityCardActivity.this).getName().equals(result.getName().toString())) {
                            front = true; //调用百度接口成功 并且识别正确,标记可以进行下一步
                            map_img.put("front", filePath);
                            Picasso.with(UpIdentityCardActivity.this).load("file://" + filePath).into(ll_card_front);

                        } else {
                            UIHelper.shoToastMessage("请上传本人身份证照片");
                        }

                    } else {
                        DialogUtil.closeDialog();
                        if (!result.getRiskType().equals("normal") || !result.getImageStatus().equals("normal")) {
                            UIHelper.shoToastMessage("请上传正确清晰的身份证反面照片");
                            return;
                        }
                        if (result.getExpiryDate() == null) {
                            UIHelper.shoToastMessage("请上传正确清晰的身份证反面照片");
                            return;
                        }
                        id_expiration = result.getExpiryDate().toString(); //有效时间
                        if (id_expiration.isEmpty()) {
                            UIHelper.shoToastMessage("请上传正确清晰的身份证反面照片");
                            return;
                        }
                        // Only a back photo that passes every check sets back and fills the "back"
                        // slot that CompressTask later reads.
                        back = true;//调用百度接口成功 并且识别正确,标记可以进行下一步
                        map_img.put("back", filePath);
                        Picasso.with(UpIdentityCardActivity.this).load("file://" + filePath).into(ll_card_back);
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                DialogUtil.closeDialog();
            }
        });

    }

    /**
     * Picks a JPEG quality from the file size that FileSizeUtil returns for unit argument 2,
     * truncated to an int. For example, 149.9 becomes 149 and gives 100, 300 gives 90, and 800
     * gives 60. Exactly 1024 matches no branch and keeps the initial 50. The bitmap is re-encoded
     * into a new timestamp-named file under photoCompress, and recognition then runs on that new
     * file.
     */
    private void compress(String imagePath, final boolean front) {
        int quality = 50;
        Double fileSize = FileSizeUtil.getFileOrFilesSize(imagePath, 2);
        int sizeInt = fileSize.intValue();
        if (sizeInt < 150) {
            quality = 100;
        } else if (sizeInt >= 150 && sizeInt < 500) {
            quality = 90;
        } else if (sizeInt >= 500 && sizeInt < 1024) {
            quality = 60;
        } else if (sizeInt > 1024) {
            quality = 50;
        }
        //开始调取压缩
        Bitmap bit = getBitmapFromFile(imagePath);
        final File jpegTrueFile = new File(UtilHelper.getAppPublicFilePath(this, "/photoCompress", System.currentTimeMillis() + ".jpg"));
        NativeUtil nativeUtil = new NativeUtil();
        // Recognition starts from this listener rather than after compressBitmap returns, so it
        // works on the finished re-encoded file; the listener is set before compressBitmap runs.
        nativeUtil.setOnPushDataListener(new NativeUtil.OnPushDataListener() {
            @Override
            public void onPushDataEvent() {
                if (front) {
                    recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, jpegTrueFile.getAbsolutePath(), true);
                } else {
                    recIDCard(IDCardParams.ID_CARD_SIDE_BACK, jpegTrueFile.getAbsolutePath(), false);
                }
            }
        });
        nativeUtil.compressBitmap(bit, quality, jpegTrueFile.getAbsolutePath(), true);
    }

    /**
     * Re-encodes the hand-held photo at a fixed quality of 80. The "hand" slot and the 300 by 500
     * preview are set only in the listener, after the new file has been written.
     */
    private void compressHold(String imagePath) {
        int quality = 80;
        //开始调取压缩
        Bitmap bit = getBitmapFromFile(imagePath);
        final File jpegTrueFile = new File(UtilHelper.getAppPublicFilePath(this, "/photoCompress", System.currentTimeMillis() + ".jpg"));
        NativeUtil nativeUtil = new NativeUtil();
        nativeUtil.setOnPushDataListener(new NativeUtil.OnPushDataListener() {
            @Override
            public void onPushDataEvent() {
                map_img.put("hand", jpegTrueFile.getAbsolutePath());
                Picasso.with(UpIdentityCardActivity.this).load("file://" + jpegTrueFile.getAbsolutePath()).resize(300, 500).into(ll_card_hold);
            }
        });
        nativeUtil.compressBitmap(bit, quality, jpegTrueFile.getAbsolutePath(), true);
    }

    /**
     * Front results are processed only when the OCR token was obtained; back results are processed
     * without that check. A hand-held result other than RESULT_OK is ignored, leaving
     * fileName_hold as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                    // The content type comes back from CameraActivity in the result intent, and it
                    // is the only way to tell which side was shot.
                    if (!TextUtils.isEmpty(contentType)) {
                        if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                            if (hasGotToken) {
                                DialogUtil.showDialog(this,"");
                                compress(fileName_front, true);

                            } else {
                                UIHelper.shoToastMessage("请关闭页面后重试");
                            }

                        } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                            DialogUtil.showDialog(this,"");
                            compress(fileName_back, false);
                        }
                    }
                }
                break;
            case REQUEST_CAMERA_HOLD:
                switch (resultCode) {
                    case RESULT_OK:
                        // With EXTRA_OUTPUT set, the camera writes the image to the prepared file,
                        // so the path saved in imgUrl before launch is used here.
                        fileName_hold = imgUrl;
                        compressHold(fileName_hold);
                        Logger.d("4444" + fileName_hold);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * One upload job for the executor. The file path is captured when the job is queued, while
     * token is read from the activity field when run executes.
     */
    private class CompressRunnable implements Runnable {
        private String imagePath;
        private String key_pre_str;

        CompressRunnable(String imagePath, String key_pre_str) {
            this.imagePath = imagePath;
            this.key_pre_str = key_pre_str;
        }

        public void run() {
            uploadImageToQiniu(imagePath, token, key_pre_str);
        }
    }
}
