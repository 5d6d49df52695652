package com.jw.wushiguang.entity;

/** The server's reply: code 0 success, 2 unknown token, 6 login required; data is encrypted or "". */
public class ResponseResult {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
