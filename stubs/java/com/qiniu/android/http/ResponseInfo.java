/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android.http.ResponseInfo): how an upload went.
 * statusCode is the HTTP status of the store's reply, or -1 when the store could not be reached
 * and -3 when the file could not be read.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
