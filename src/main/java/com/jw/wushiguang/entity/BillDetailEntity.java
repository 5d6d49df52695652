/*
 * Serializable bean for one bill's repayment details. Every value is kept as a String exactly as
 * received, so callers must parse the amounts, counts and dates themselves. It has only getters
 * and setters. The keys in the sample comment and the fields do not line up one to one:
 * overdue_money has no sample key, and several sample keys have no field.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

public class BillDetailEntity implements Serializable{

    /**
     * "order_id": "11",
     "repay_id": "349",
     "order_no": "s3f82j",
     "time_limit": "1个月",
     "time_current": "1",
     "time_next": "",
     "repay_time": "2017-06-12",
     "capital": "1450.00",
     "payType": "",
     "money": "1456.90",
     "repaymoney_yes": "0.00",
     "feemoney": "6.90",
     "late_days": "0",
     "late_interest": "0.00",
     "total_repaymoney": "1456.90",
     "repay_time_yes": "",
     "status": "2",
     "data": "1
     */

    private String order_id;
    private String orderNo;
    private String time_limit;
    /**
     * Both fields are text. The sample time_limit carries a unit suffix after the number, so it
     * cannot be passed straight to Integer.parseInt; the sample time_current "1" can be.
     */
    private String time_current;

    private String repay_time_yes;

    /**
     * In the sample, money 1456.90 equals capital 1450.00 plus feemoney 6.90, and total_repaymoney
     * repeats 1456.90 because late_interest is 0.00. This class neither computes nor checks these
     * sums; it only stores the strings.
     */
    private String capital;
    private String money;
    private String repaymoney_yes;
    private String feemoney;
    private String data;
    /**
     * Status code kept as text; the sample "2" must be compared as a string, not as a number.
     */
    private String status;


    /**
     * Kept as strings such as "0" and "0.00". Integer.parseInt or Float.parseFloat throws
     * NumberFormatException when given null or "".
     */
    private String late_days;
    private String late_interest;

    private String total_repaymoney;

    /**
     * Like every field here, it stays null when the reply does not set it.
     */
    private String overdue_money;

    public String getOverdue_money() {
        return overdue_money;
    }

    public void setOverdue_money(String overdue_money) {
        this.overdue_money = overdue_money;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTotal_repaymoney() {
        return total_repaymoney;
    }

    public void setTotal_repaymoney(String total_repaymoney) {
        this.total_repaymoney = total_repaymoney;
    }

    public String getLate_days() {
        return late_days;
    }

    public void setLate_days(String late_days) {
        this.late_days = late_days;
    }

    public String getLate_interest() {
        return late_interest;
    }

    public void setLate_interest(String late_interest) {
        this.late_interest = late_interest;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public String getTime_current() {
        return time_current;
    }

    public void setTime_current(String time_current) {
        this.time_current = time_current;
    }

    public String getRepay_time_yes() {
        return repay_time_yes;
    }

    public void setRepay_time_yes(String repay_time_yes) {
        this.repay_time_yes = repay_time_yes;
    }



    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getFeemoney() {
        return feemoney;
    }

    public void setFeemoney(String feemoney) {
        this.feemoney = feemoney;
    }

    public String getRepaymoney_yes() {
        return repaymoney_yes;
    }

    public void setRepaymoney_yes(String repaymoney_yes) {
        this.repaymoney_yes = repaymoney_yes;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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
}
