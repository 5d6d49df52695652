/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushManager): there is no XG
 * server here, so registration is answered at once, on the caller's thread, with a device token
 * the stand-in makes: the SHA-1 (40 hex digits) of the package name and the device's ANDROID_ID,
 * or, where the device has none, of a random UUID kept in the shared preferences "tpush.xg". The
 * token therefore stays the same for one installation.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class XGPushManager {

    private static final String TAG = "XGPush";
    private static final String PREFS = "tpush.xg";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token;
        try {
            token = deviceToken(context);
        } catch (NoSuchAlgorithmException e) {
            if (XGPushConfig.isDebug()) {
                Log.d(TAG, "registerPush failed: " + e);
            }
            callback.onFail(null, -1, e.toString());
            return;
        }
        if (XGPushConfig.isDebug()) {
            Log.d(TAG, "registerPush: token " + token);
        }
        callback.onSuccess(token, 0);
    }

    private static String deviceToken(Context context) throws NoSuchAlgorithmException {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            deviceId = prefs.getString(KEY_DEVICE_UUID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_DEVICE_UUID, deviceId).apply();
            }
        }
        byte[] digest = MessageDigest.getInstance("SHA-1")
                .digest((context.getPackageName() + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
