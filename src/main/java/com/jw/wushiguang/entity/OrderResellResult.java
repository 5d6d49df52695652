/*
 * Read-only result that holds a resell id and a url, with getters only.
 */
package com.jw.wushiguang.entity;

public class OrderResellResult {
    private int resell_id;
    private String url;

    public int getResell_id() {
        return resell_id;
    }

    public String getUrl() {
        return url;
    }
}
