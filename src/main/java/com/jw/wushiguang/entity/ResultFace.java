/*
 * Read-only result of four strings: code, desc, fee and trade_no. The code is text, so compare it
 * with equals.
 */
package com.jw.wushiguang.entity;

public class ResultFace {
    private String code;
    private String desc;
    private String fee;
    private String trade_no;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFee() {
        return fee;
    }

    public String getTrade_no() {
        return trade_no;
    }
}
