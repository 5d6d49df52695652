/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.OCR): Baidu's OCR service cannot be reached
 * from here and no recognition engine runs on the device, so
 *  - initAccessTokenWithAkSk answers with a local token made from the AK/SK (the SHA-1 of
 *    "ak:sk"), or an error when either is empty;
 *  - recognizeIDCard reads nothing from a server: it answers with an error, "图片文件不存在" when
 *    the image file is missing, otherwise "身份证识别服务不可用".
 * Answers are posted to the main thread, as the SDK delivers them.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OCR {

    private static final int ERROR_AK_SK = 110;
    private static final int ERROR_IMAGE_FILE = 216200;
    private static final int ERROR_UNAVAILABLE = 282000;

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance() {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context,
                                        String ak, String sk) {
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            postError(listener, new OCRError(ERROR_AK_SK, "AK/SK 为空"));
            return;
        }
        final AccessToken token;
        try {
            token = new AccessToken(sha1(ak + ":" + sk));
        } catch (NoSuchAlgorithmException e) {
            postError(listener, new OCRError(ERROR_AK_SK, e.toString()));
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(token);
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        File image = params.getImageFile();
        if (image == null || !image.isFile()) {
            postError(listener, new OCRError(ERROR_IMAGE_FILE, "图片文件不存在"));
        } else {
            postError(listener, new OCRError(ERROR_UNAVAILABLE,
                    "身份证识别服务不可用（" + params.getIdCardSide() + "）"));
        }
    }

    private void postError(final OnResultListener<?> listener, final OCRError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private static String sha1(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
