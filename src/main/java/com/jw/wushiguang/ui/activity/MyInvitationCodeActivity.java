/*
 * Shows the user's invitation code, referral rate and referral totals, draws a QR code for the
 * referral link, and lets the user copy, share or save it. init fills the code and rate from
 * intent extras, then calls recommendcode. recommendcode fetches an encrypted payload whose
 * decrypted JSON supplies the totals and the link. The link is stored in url_extension and drawn
 * into mBitmap, which the share button and the QR long-press then use. recommendlog uses the same
 * fetch-and-decrypt pattern on demand to open the history page in WebActivity. Both requests retry
 * after a token refresh on code 2 and open the login screen on code 6.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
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
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.QRCodeUtil;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyInvitationCodeActivity extends BaseActivity {

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.img_qrcode)
    ImageView img_qrcode;
    @BindView(R.id.bt_share)
    Button bt_share;

    @BindView(R.id.counts)
    TextView counts;
    @BindView(R.id.total_money)
    TextView total_money;
    @BindView(R.id.enter_money)
    TextView enter_money;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.tv_recommend_rate)
    TextView tv_recommend_rate;

    @BindView(R.id.rl_seeHistory)
    RelativeLayout rl_seeHistory;
    @BindView(R.id.layLoading)
    LinearLayout layLoading;
    @BindView(R.id.info_ding)
    ImageView info_ding;

    /**
     * Holds the last generated QR code; it stays null until recommendcode succeeds, so a
     * long-press before then saves nothing.
     */
    private Bitmap mBitmap;


    @Override
    public void initPresenter() {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_myinvitationcode;
    }

    @Override
    protected void init() {
        UIHelper.starAnimForImageView(info_ding);
        mTvtitle.setText("我的邀请码");
        // The code shown is the user_id extra from the caller; tapping ll_myinvitationcode copies
        // whatever this view currently shows.
        tv_code.setText(getIntent().getStringExtra("user_id"));
        // String concatenation turns a missing recommend_rate extra into the text null followed by
        // the percent sign.
        tv_recommend_rate.setText(getIntent().getStringExtra("recommend_rate")+"%");
        img_qrcode.setOnLongClickListener(new View.OnLongClickListener() {//图标长按

            @Override
            public boolean onLongClick(View v) {
                if (mBitmap != null) {
                    saveImageToGallery(MyInvitationCodeActivity.this, mBitmap);
                }
                // Returning false reports the long press as not handled, after the save has
                // already run.
                return false;
            }
        });
        // The request runs last, after the views are filled from the intent, so its response only
        // sets the totals, the link and the QR image.
        recommendcode();
    }

    /**
     * One handler for the five clickable ids bound by the view-binding class; each branch is
     * chosen by the clicked view's id.
     */
    @OnClick({R.id.btnBack, R.id.rl_seeHistory, R.id.ll_myinvitationcode, R.id.bt_share,R.id.rule_explain})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.rl_seeHistory:
                // Opens a progress dialog that recommendlog closes on every outcome: a success, an
                // error or any response code.
                DialogUtil.showDialog(this, "");
                recommendlog();
                break;
            case R.id.ll_myinvitationcode:
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(tv_code.getText().toString());
                UIHelper.shoToastMessage("已复制到粘贴板");
                break;
            case R.id.bt_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "示例商城");
                // Shares the link from the last successful recommendcode response; before that
                // response arrives, url_extension has no value.
                shareIntent.putExtra(Intent.EXTRA_TEXT, url_extension);
                shareIntent.setType("text/plain");
                // 设置分享列表的标题，并且每次都显示分享列表
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            case R.id.rule_explain:
                // Opens the rules page in the in-app web view with a fixed address and title.
                Intent intent2 = new Intent(this, WebActivity.class);
                intent2.putExtra("url", "http://app.shop.example/openapi/show_article_info/cash_rules");
                intent2.putExtra("title", "规则说明");
                startActivity(intent2);
                break;
        }
    }


    /**
     * Referral link from the decrypted recommendcode payload; it feeds both the QR image and the
     * share text.
     */
    private String url_extension;

    /**
     * 我的邀请码
     */
    private void recommendcode() {
        // The request runs on the io scheduler and delivers its result on the main thread, which
        // is why _onNext can update views directly.
        ApiManage.getInstence().getApiService().recommendcode(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("recommendcode" + s);
                        // The outer response is plain JSON, and only its data field is encrypted;
                        // code decides which branch below runs.
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            // KeyUtil derives a two-element array from the stored token, and
                            // elements 0 and 1 are passed on either side of the encrypted data to
                            // EncryptDecrypt.decrypt, so the token in preferences determines the
                            // keys.
                            String key_secret[] = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String code_s = EncryptDecrypt.decrypt(key_secret[0],
                                        responseResult.getData(), key_secret[1]);
                                // The decrypted text must be a JSON object with counts,
                                // total_money, enter_money and url. A missing key throws a
                                // JSONException, which the catch below swallows, leaving the later
                                // views and the QR code unchanged.
                                JSONObject jsonObject = new JSONObject(code_s);
                                counts.setText(jsonObject.getString("counts"));
                                total_money.setText(jsonObject.getString("total_money"));
                                enter_money.setText(jsonObject.getString("enter_money"));
                                url_extension = jsonObject.getString("url");
                                Bitmap logo = BitmapFactory.decodeResource(
                                        getResources(), R.mipmap.ic_launcher2);
                                // Encodes the link as a 480-pixel QR bitmap with the launcher icon
                                // as its logo; the result is kept in mBitmap for the long-press
                                // save.
                                mBitmap = QRCodeUtil.createQRCodeBitmap(url_extension, 480, logo, 0.2f);
                                img_qrcode.setImageBitmap(mBitmap);
                                Logger.d("recommendcode" + code_s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            // Code 2 is logged as an expired token: a TokenManager requests a new
                            // one, and its callback reruns recommendcode, which reads the token
                            // from preferences again when deriving the keys.
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    recommendcode();
                                }
                            });
                            token.requestToken();
                        } else if (code == 6) {
                            UIHelper.startLoginActivity(MyInvitationCodeActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                        // Hides the loading overlay for every code, including the refresh path,
                        // before any retried request has finished.
                        layLoading.setVisibility(View.GONE);
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                        layLoading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 推广记录
     */
    private void recommendlog() {
        // Same request, decrypt and error-code pattern as recommendcode, but the decrypted JSON
        // only needs a url, which is opened as the history page.
        ApiManage.getInstence().getApiService().recommendlog(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("recommendlog" + s);
                        ResponseResult responseResult = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int code = responseResult.getCode();
                        if (code == 0) {
                            String key_secret[] = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String code_s = EncryptDecrypt.decrypt(key_secret[0],
                                        responseResult.getData(), key_secret[1]);
                                JSONObject jsonObject = new JSONObject(code_s);
                                Intent intent = new Intent(MyInvitationCodeActivity.this, WebActivity.class);
                                intent.putExtra("url", jsonObject.getString("url"));
                                intent.putExtra("title", "推广记录");
                                startActivity(intent);
                                Logger.d("recommendlog" + code_s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    recommendlog();
                                }
                            });
                            token.requestToken();
                        } else if (code == 6) {
                            UIHelper.startLoginActivity(MyInvitationCodeActivity.this);
                        } else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }
                        // Closes the dialog from onClick for every code; on code 2, the retried
                        // call closes it again when it finishes.
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * 保存二维码的图片
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // When external storage is mounted, saves into a folder at its root named by the
        // app_name_english string; otherwise saves into the app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File appDir = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name_english));
            if (!appDir.exists()) {
                // mkdir creates only this one level, and its result is not checked; if it fails,
                // save gets a FileNotFoundException when it opens the file.
                appDir.mkdir();
            }
            save(context, bmp, appDir);
        } else {
            File appDir = context.getFilesDir();
            save(context, bmp, appDir);
        }
    }

    /**
     * Writes the bitmap as a PNG named by the current time in milliseconds, so saves in different
     * milliseconds get different names, then registers the file with the gallery.
     */
    private static void save(Context context, Bitmap bmp, File appDir) {
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failed write returns here, so the gallery insert, the scan broadcast and the
            // success toast are all skipped.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage copies the file into the media store with the file name as its title; a
            // failure here is only logged, and the later steps still run.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        // Shown once the file is written, whether or not the insert succeeded.
        UIHelper.shoToastMessage("二维码保存成功");
    }
}
