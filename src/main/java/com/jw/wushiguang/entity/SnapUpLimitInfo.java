/*
 * Read-only status text, float amount and message. Status is a String here, unlike the int status
 * fields elsewhere.
 */
package com.jw.wushiguang.entity;

public class SnapUpLimitInfo {
    private String status;
    private float amount;
    private String msg;

    public String getStatus() {
        return status;
    }

    public float getAmount() {
        return amount;
    }

    public String getMsg() {
        return msg;
    }
}
