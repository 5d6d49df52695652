/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.OCR): Baidu's OCR service cannot be reached
 * from here and no recognition engine runs on the device, so
 *  - initAccessTokenWithAkSk answers with a local token made from the AK/SK (the SHA-1 of
 *    "ak:sk"), or an error when either is empty;
 *  - recognizeIDCard has no engine to read the picture: it answers with the words of the card that
 *    was last held up to the camera stand-in for that side (what the person typed there, see
 *    cardShown), as a result of a clear picture; a side for which no words were given reads as a
 *    picture without a card (image status "non_idcard"). A missing image file is an error,
 *    "图片文件不存在". The app re-encodes the picture before recognition, which keeps only its
 *    pixels, so the words go with the shot of that side rather than inside the file.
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
import java.util.HashMap;
import java.util.Map;

public class OCR {

    private static final int ERROR_AK_SK = 110;
    private static final int ERROR_IMAGE_FILE = 216200;

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, IDCardResult> cards = new HashMap<>();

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

    /**
     * The camera stand-in's shot of one side of a card (IDCardParams.ID_CARD_SIDE_FRONT or _BACK):
     * the words it shows, null where the person typed nothing.
     */
    public synchronized void cardShown(String idCardSide, IDCardResult words) {
        cards.put(idCardSide, words);
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        File image = params.getImageFile();
        if (image == null || !image.isFile()) {
            postError(listener, new OCRError(ERROR_IMAGE_FILE, "图片文件不存在"));
            return;
        }
        IDCardResult words;
        synchronized (this) {
            words = cards.get(params.getIdCardSide());
        }
        if (words == null || (words.getName() == null && words.getIdNumber() == null && words.getEthnic() == null
                && words.getAddress() == null && words.getExpiryDate() == null)) {
            words = IDCardResult.noCard();
        }
        final IDCardResult result = words;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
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
