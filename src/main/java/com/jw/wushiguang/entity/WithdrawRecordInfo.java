/*
 * Holds one record as a mutable bean of six ints, one float and three Strings, each with a plain
 * getter and setter and no validation or conversion.
 */
package com.jw.wushiguang.entity;

public class WithdrawRecordInfo {
    private int borrow_id;
    private int style;
    private int days;
    private int time_limit;
    /**
     * loanmoney is a float with about seven significant digits, so a value like 12345678.9f is
     * stored as 12345679.0.
     */
    private float loanmoney;
    private int borrow_status;
    /**
     * add_time is kept as text, so no date parsing or format check happens here; ordering by it
     * depends on the string's own format.
     */
    private String add_time;
    /**
     * late_days defaults to 0 until set, which reads the same as an explicit 0.
     */
    private int late_days;
    private String loan_used;
    private String limit_desc;

    public int getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(int borrow_id) {
        this.borrow_id = borrow_id;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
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

    public int getBorrow_status() {
        return borrow_status;
    }

    public void setBorrow_status(int borrow_status) {
        this.borrow_status = borrow_status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getLate_days() {
        return late_days;
    }

    public void setLate_days(int late_days) {
        this.late_days = late_days;
    }

    public String getLoan_used() {
        return loan_used;
    }

    public void setLoan_used(String loan_used) {
        this.loan_used = loan_used;
    }

    public String getLimit_desc() {
        return limit_desc;
    }

    public void setLimit_desc(String limit_desc) {
        this.limit_desc = limit_desc;
    }
}
