/*
 * Read-only pair of an int borrow_id and a url string.
 */
package com.jw.wushiguang.entity;

public class WhiteBarWithdrawResult {
    private int borrow_id;
    private String url;

    public int getBorrow_id() {
        return borrow_id;
    }

    public String getUrl() {
        return url;
    }
}
