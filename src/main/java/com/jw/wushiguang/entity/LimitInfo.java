/*
 * Bean for a limit record, with amounts as float, counts and codes as int, and dates as String; it
 * has only getters and setters. Nothing here derives one amount from another. In the sample,
 * amount is 6000 while amount_use 1000 plus amount_nouse 4000 gives 5000, so callers should read
 * each field as sent rather than assume they sum.
 */
package com.jw.wushiguang.entity;

public class LimitInfo {

    /**
     * user_id : 5
     * amount : 6000
     * amount_use : 1000
     * amount_nouse : 4000
     * score : 650
     * assess_time : 2017-04-10
     * over_time :
     * status : 1
     * current_money : 1000
     * total_money : 1600
     * borrow_id : 18
     * borrow_status : 0
     */

    private int user_id;
    private float amount;
    /**
     * These two are independent stored values; neither is computed from amount.
     */
    private float amount_use;
    private float amount_nouse;
    private int score;
    private String assess_time;
    /**
     * The sample over_time is empty, so this may hold "" rather than null, and callers should test
     * for both.
     */
    private String over_time;
    /**
     * Primitive codes default to 0 when absent, so an unset status looks the same as a status of
     * 0.
     */
    private int status;
    /**
     * Sample values 1000 and 1600; they are stored only and never compared with the amount fields.
     */
    private float current_money;
    private float total_money;
    /**
     * Sample borrow_id is 18 and borrow_status is 0; both are int and default to 0.
     */
    private int borrow_id;
    private int borrow_status;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount_use() {
        return amount_use;
    }

    public void setAmount_use(float amount_use) {
        this.amount_use = amount_use;
    }

    public float getAmount_nouse() {
        return amount_nouse;
    }

    public void setAmount_nouse(float amount_nouse) {
        this.amount_nouse = amount_nouse;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAssess_time() {
        return assess_time;
    }

    public void setAssess_time(String assess_time) {
        this.assess_time = assess_time;
    }

    public String getOver_time() {
        return over_time;
    }

    public void setOver_time(String over_time) {
        this.over_time = over_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getCurrent_money() {
        return current_money;
    }

    public void setCurrent_money(float current_money) {
        this.current_money = current_money;
    }

    public float getTotal_money() {
        return total_money;
    }

    public void setTotal_money(float total_money) {
        this.total_money = total_money;
    }

    public int getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(int borrow_id) {
        this.borrow_id = borrow_id;
    }

    public int getBorrow_status() {
        return borrow_status;
    }

    public void setBorrow_status(int borrow_status) {
        this.borrow_status = borrow_status;
    }
}
