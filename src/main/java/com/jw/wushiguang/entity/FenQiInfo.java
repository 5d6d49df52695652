/*
 * Serializable bean for one option with a limit amount, a time_limit count and a rate_id, matching
 * the keys in the sample. It stores values only.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

public class FenQiInfo implements Serializable {

    /**
     * {
     "limitmoney": "3000.00",
     "time_limit": 3,
     "rate_id": 3
     }
     */

    private float limitmoney;
    /**
     * Plain count; in the sample it is 3. Like rate_id, it defaults to 0 when unset.
     */
    private int time_limit;
    private int rate_id;

    public int getRate_id() {
        return rate_id;
    }

    public void setRate_id(int rate_id) {
        this.rate_id = rate_id;
    }

    public float getLimitmoney() {
        return limitmoney;
    }

    public void setLimitmoney(float limitmoney) {
        this.limitmoney = limitmoney;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }
}
