/*
 * Holds a mutable set of integer terms plus a list of RepaymentPlan entries, with one plain getter
 * and setter per field and no logic between them.
 */
package com.jw.wushiguang.entity;

import java.util.List;

public class WhiteBarInfo {
    private int period_id;
    private int style;
    private int period;
    private int days;
    private int late_style;
    /**
     * The list reference is stored and returned as is, so changes a caller makes through it show
     * up in this object; it stays null until set.
     */
    private List<RepaymentPlan> amount;

    public int getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(int period_id) {
        this.period_id = period_id;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getLate_style() {
        return late_style;
    }

    public void setLate_style(int late_style) {
        this.late_style = late_style;
    }

    public List<RepaymentPlan> getAmount() {
        return amount;
    }

    public void setAmount(List<RepaymentPlan> amount) {
        this.amount = amount;
    }
}
