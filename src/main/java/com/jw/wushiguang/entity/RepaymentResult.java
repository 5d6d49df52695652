/*
 * Carries a single int status, read through getStatus.
 */
package com.jw.wushiguang.entity;

public class RepaymentResult {
    private int status;

    public int getStatus() {
        return status;
    }
}
