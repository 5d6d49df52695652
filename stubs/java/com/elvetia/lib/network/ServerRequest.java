/*
 * Stand-in for the elvetia face SDK's request to its verification server
 * (com.elvetia.lib.network.ServerRequest): that server cannot be reached from here, so the request
 * is answered on a worker thread from what it carries. The reply is what the server would send,
 * {"success":..., "errorMsg":..., "data":{"code","desc","fee","trade_no"}}, handed to onResponse as
 * a map holding the text under FOSKeys.KEY_JSON_STRING:
 *  - no terminal_id or member_id, or no data_content (the encryption failed): success false with an
 *    errorMsg;
 *  - otherwise success true; data code "0" ("认证通过", fee "Y") when the photo is a picture that
 *    decodes, else code "2" with the reason and fee "N".
 * A URL on a host that never resolves (the reserved top-level domains .example, .invalid, .test,
 * such as the SDK's default URL when the app gives none) gets no reply: onResponse is handed
 * FOSError 1007, the missing reply.
 */
package com.elvetia.lib.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.elvetia.lib.FOSError;
import com.elvetia.lib.FOSKeys;
import com.elvetia.lib.util.FOSAWLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ServerRequest {

    private static final AtomicInteger TRADE_SEQ = new AtomicInteger();

    private final String url;
    private final Map<String, Object> params;
    private volatile boolean cancelled;

    public ServerRequest(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
    }

    /**
     * The reply: a map with the reply text under FOSKeys.KEY_JSON_STRING, or a FOSError when the
     * server was not reached. Called on a worker thread, and not at all once the request was
     * cancelled.
     */
    public abstract void onResponse(Object response);

    public void send() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!reachable()) {
                    FOSAWLogger.logE("verification server not reached: " + url);
                    if (!cancelled) {
                        onResponse(new FOSError(1007));
                    }
                    return;
                }
                String reply = answer();
                FOSAWLogger.logD("verification " + url + " answered: " + reply);
                if (!cancelled) {
                    Map<String, Object> response = new HashMap<>();
                    response.put(FOSKeys.KEY_JSON_STRING, reply);
                    onResponse(response);
                }
            }
        }, "ServerRequest");
        worker.start();
    }

    public void cancel() {
        cancelled = true;
    }

    private boolean reachable() {
        String host = url == null ? null : Uri.parse(url).getHost();
        return !TextUtils.isEmpty(host) && !host.matches("(?i).*\\.(example|invalid|test)");
    }

    private String answer() {
        try {
            JSONObject reply = new JSONObject();
            if (TextUtils.isEmpty(text(FOSKeys.KEY_TERMINAL_ID)) || TextUtils.isEmpty(text(FOSKeys.KEY_MEMBER_ID))) {
                reply.put(FOSKeys.KEY_SUCCESS, false);
                reply.put(FOSKeys.KEY_ERROR_MSG, "商户号或终端号为空");
                return reply.toString();
            }
            if (TextUtils.isEmpty(text("data_content"))) {
                reply.put(FOSKeys.KEY_SUCCESS, false);
                reply.put(FOSKeys.KEY_ERROR_MSG, "请求数据为空或无法解密");
                return reply.toString();
            }
            JSONObject data = new JSONObject();
            String problem = photoProblem(text("photo"));
            if (problem == null) {
                data.put(FOSKeys.KEY_CODE, FOSKeys.KEY_SUCCEED);
                data.put(FOSKeys.KEY_DESC, "认证通过");
                data.put("fee", "Y");
            } else {
                data.put(FOSKeys.KEY_CODE, "2");
                data.put(FOSKeys.KEY_DESC, problem);
                data.put("fee", "N");
            }
            data.put("trade_no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                    + String.format(Locale.US, "%04d", TRADE_SEQ.incrementAndGet() % 10000));
            reply.put(FOSKeys.KEY_SUCCESS, true);
            reply.put(FOSKeys.KEY_DATA, data);
            return reply.toString();
        } catch (JSONException e) {
            // cannot happen with these values
            throw new IllegalStateException(e);
        }
    }

    private String text(String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Why the photo cannot be compared, or null when it is a picture.
     */
    private static String photoProblem(String photoBase64) {
        if (TextUtils.isEmpty(photoBase64)) {
            return "未收到人脸照片";
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(photoBase64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return "人脸照片格式错误";
        }
        Bitmap bitmap = bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return "人脸照片无法识别";
        }
        bitmap.recycle();
        return null;
    }
}
