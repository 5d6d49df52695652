/*
 * Bean for one current repayment entry. It mixes int ids and counts, float amounts, and String
 * dates and text, and it only stores values through getters and setters. Because the numeric
 * fields are primitives, they default to 0 when the reply omits them, so a 0 can mean either an
 * absent value or a real zero.
 */
package com.jw.wushiguang.entity;

public class CurrentRepaymentInfo {

    /**
     * Ids are int, so they only cover values up to 2,147,483,647.
     */
    private int order_id;
    private int borrow_id;
    private String goods_name;
    private String goods_img;
    private int time_limit;

    /**
     * Float money values are approximate. For example, 12328.87 is stored as the nearest float,
     * 12328.8701171875, so format them to two decimals before display or comparison.
     */
    private float loanmoney;
    private float feemoney;
    private float repaymoney;
    /**
     * Date strings are stored as received; the class enforces no format.
     */
    private String sign_time;
    /**
     * Counts default to 0 when absent, just like the amounts.
     */
    private int late_days;
    private String repay_time;
    private float currentmoney;
    private int days;

    /**
     * Two separate int codes; this class gives neither one a meaning or a check.
     */
    private int status;
    private int borrow_status;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(int borrow_id) {
        this.borrow_id = borrow_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public float getLoanmoney() {
        return loanmoney;
    }

    public void setLoanmoney(float loanmoney) {
        this.loanmoney = loanmoney;
    }

    public float getFeemoney() {
        return feemoney;
    }

    public void setFeemoney(float feemoney) {
        this.feemoney = feemoney;
    }

    public float getRepaymoney() {
        return repaymoney;
    }

    public void setRepaymoney(float repaymoney) {
        this.repaymoney = repaymoney;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public int getLate_days() {
        return late_days;
    }

    public void setLate_days(int late_days) {
        this.late_days = late_days;
    }

    public String getRepay_time() {
        return repay_time;
    }

    public void setRepay_time(String repay_time) {
        this.repay_time = repay_time;
    }

    public float getCurrentmoney() {
        return currentmoney;
    }

    public void setCurrentmoney(float currentmoney) {
        this.currentmoney = currentmoney;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBorrow_status() {
        return borrow_status;
    }

    public void setBorrow_status(int borrow_status) {
        this.borrow_status = borrow_status;
    }
}
