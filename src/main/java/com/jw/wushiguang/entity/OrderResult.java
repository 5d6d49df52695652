/*
 * Read-only result that pairs an int order id with a url string.
 */
package com.jw.wushiguang.entity;

public class OrderResult {
    private int order_id;
    private String url;

    public int getOrder_id() {
        return order_id;
    }

    public String getUrl() {
        return url;
    }
}
