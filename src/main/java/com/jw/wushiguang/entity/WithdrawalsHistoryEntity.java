/*
 * Mutable record of bank info, money, status and time, each a String with a plain getter and
 * setter.
 */
package com.jw.wushiguang.entity;

public class WithdrawalsHistoryEntity {
    private String bankInfo;
    /**
     * The amount is text, so it can be shown as set but must be parsed before it is summed.
     */
    private String money;
    private String status;
    private String time;

    public String getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(String bankInfo) {
        this.bankInfo = bankInfo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
