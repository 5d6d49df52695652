/*
 * Carries a single int status, exposed through getStatus.
 */
package com.jw.wushiguang.entity;

public class WithdrawResult {
    private int status;

    public int getStatus() {
        return status;
    }
}
