/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android.storage.UploadManager): Qiniu's cloud
 * cannot be reached from here, so files are stored with the shop server replacement.
 *
 * Upload form (the server must match it):
 *   POST {server}upload/file?key={key}&token={token}
 *   where {server} = System.getProperty("wushiguang.server", "http://app.shop.example/app/")
 *   (the app's Retrofit base URL setting, defaulting to UrlValue.URL), key and token URL-encoded
 *   (UTF-8); body: the file's raw bytes, Content-Type: application/octet-stream.
 *   Reply: HTTP 200 when stored, with a JSON body (e.g. {"key": ..., "hash": ...}) that is handed
 *   to the completion handler; any other status is a failure.
 *
 * put() uploads on a worker thread and calls the handler on the main thread with the given key.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {

    private static final String SERVER_PROPERTY = "wushiguang.server";
    private static final String DEFAULT_SERVER = "http://app.shop.example/app/";
    private static final int NETWORK_ERROR = -1;
    private static final int FILE_ERROR = -3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Uploads the file at filePath under key. options stands for the SDK's UploadOptions (mime
     * type, progress, cancel); the callers pass null and none are kept.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, Object options) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                byte[] bytes;
                try {
                    bytes = readFile(new File(filePath));
                } catch (IOException e) {
                    info = new ResponseInfo(FILE_ERROR, "file error: " + e);
                    deliver(completionHandler, key, info, null);
                    return;
                }
                HttpURLConnection connection = null;
                try {
                    String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
                    URL url = new URL(server + "upload/file?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setFixedLengthStreamingMode(bytes.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(bytes);
                    out.close();
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String body = in == null ? "" : new String(readAll(in), "UTF-8");
                    try {
                        response = new JSONObject(body);
                    } catch (JSONException e) {
                        response = null;
                    }
                    info = new ResponseInfo(status, status == 200 ? null : body);
                } catch (IOException e) {
                    info = new ResponseInfo(NETWORK_ERROR, e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                deliver(completionHandler, key, info, response);
            }
        }, "UploadManager");
        worker.start();
    }

    private void deliver(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                         final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
