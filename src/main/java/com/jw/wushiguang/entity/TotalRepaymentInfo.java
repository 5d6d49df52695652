/*
 * Serializable bean for one repayment entry of an order, with ids and counts as int, amounts as
 * float and times as String. It has only getters and setters, so every amount relation visible in
 * the sample comes from the server and is never recomputed here. The primitive fields read 0 when
 * the reply omits them.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

public class TotalRepaymentInfo implements Serializable {


    /**
     * repay_id : 1054
     * user_id : 69
     * order_id : 47
     * time_limit : 1
     * time_current : 1
     * status : 2
     * capital : 28805.16
     * feemoney : .00
     * repaymoney : 29462.24
     * repaymoney_yes : 0.00
     * add_time : 2017-07-07
     * repay_time : 2017-07-17
     * repay_time_yes : 2017-07-05 16:35:26
     * late_days : 0
     * late_interest : 0.00
     * breaks_money : 0.00
     * total_repaymoney : 29462.24
     * overdue_money : 0.00
     */

    private int repay_id;
    /**
     * Links the entry to a user and an order by id. Both are int, like repay_id.
     */
    private int user_id;
    private int order_id;
    /**
     * Sample time_limit and time_current are both 1; the class does not require time_current to be
     * at most time_limit.
     */
    private int time_limit;
    private int time_current;
    private int status;
    /**
     * Stored as the nearest float, so the sample 28805.16 becomes 28805.16015625. Round to two
     * decimals before showing or comparing.
     */
    private float capital;
    /**
     * The sample value ".00" has no leading digit; Float.parseFloat still reads it as 0.0.
     */
    private float feemoney;
    /**
     * Sample 29462.24 becomes the float 29462.240234375. Like the other amounts, it is only stored
     * and is never computed from capital and feemoney here.
     */
    private float repaymoney;
    private float repaymoney_yes;
    /**
     * In the sample, add_time and repay_time are date-only strings, while repay_time_yes also
     * includes a clock time, so the two kinds need different parse patterns.
     */
    private String add_time;
    private String repay_time;
    private String repay_time_yes;
    /**
     * Late day count; it defaults to 0 when absent.
     */
    private int late_days;
    /**
     * These extra amounts are 0.00 in the sample and default to 0 when unset.
     */
    private float late_interest;
    private float breaks_money;
    /**
     * In the sample, this equals repaymoney at 29462.24 because late_interest and overdue_money
     * are zero. This class does not enforce that equality.
     */
    private float total_repaymoney;
    private float overdue_money;

    public int getRepay_id() {
        return repay_id;
    }

    public void setRepay_id(int repay_id) {
        this.repay_id = repay_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getTime_current() {
        return time_current;
    }

    public void setTime_current(int time_current) {
        this.time_current = time_current;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getCapital() {
        return capital;
    }

    public void setCapital(float capital) {
        this.capital = capital;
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

    public float getRepaymoney_yes() {
        return repaymoney_yes;
    }

    public void setRepaymoney_yes(float repaymoney_yes) {
        this.repaymoney_yes = repaymoney_yes;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getRepay_time() {
        return repay_time;
    }

    public void setRepay_time(String repay_time) {
        this.repay_time = repay_time;
    }

    public String getRepay_time_yes() {
        return repay_time_yes;
    }

    public void setRepay_time_yes(String repay_time_yes) {
        this.repay_time_yes = repay_time_yes;
    }

    public int getLate_days() {
        return late_days;
    }

    public void setLate_days(int late_days) {
        this.late_days = late_days;
    }

    public float getLate_interest() {
        return late_interest;
    }

    public void setLate_interest(float late_interest) {
        this.late_interest = late_interest;
    }

    public float getBreaks_money() {
        return breaks_money;
    }

    public void setBreaks_money(float breaks_money) {
        this.breaks_money = breaks_money;
    }

    public float getTotal_repaymoney() {
        return total_repaymoney;
    }

    public void setTotal_repaymoney(float total_repaymoney) {
        this.total_repaymoney = total_repaymoney;
    }

    public float getOverdue_money() {
        return overdue_money;
    }

    public void setOverdue_money(float overdue_money) {
        this.overdue_money = overdue_money;
    }
}
