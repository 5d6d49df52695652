/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android.storage.UpCompletionHandler): the end of an
 * upload, on the main thread, with the key, how it went and the store's JSON reply (null when the
 * reply was not JSON).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    void complete(String key, ResponseInfo info, JSONObject response);
}
