/*
 * Generic wrapper for a server reply: a string code, a message and a typed data payload. Both
 * success and tokenExpire read only the code.
 */
package com.jw.wushiguang.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseRespose<T> implements Serializable {
    public String code;
    public String msg;
    public T data;

    /**
     * TextUtils.equals returns false when code is null, so a reply with no code is never treated
     * as a success.
     */
    public boolean success(){
         //0：成功，1：失败，2：token过期
        if (TextUtils.equals("0",code)) {
            return true;
        }
        return false;
    }

    /**
     * Matches only the code "2". A code of "1", or any value other than "0" and "2", makes both
     * this method and success return false.
     */
    public boolean tokenExpire(){
        if (TextUtils.equals("2",code)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "BaseRespose{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
