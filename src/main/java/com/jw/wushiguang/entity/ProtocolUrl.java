/*
 * Holds a single url string, exposed only through getUrl.
 */
package com.jw.wushiguang.entity;

public class ProtocolUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
