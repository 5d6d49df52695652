/*
 * Bean with a single float total_amount, like the sample 8000; it defaults to 0 when unset.
 */
package com.jw.wushiguang.entity;

public class SurplusLimit {


    /**
     * total_amount : 8000
     */

    private float total_amount;

    public float getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(float total_amount) {
        this.total_amount = total_amount;
    }
}
