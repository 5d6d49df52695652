/*
 * Two read-only strings, url and recommendUrl, with no setters.
 */
package com.jw.wushiguang.entity;

public class InvitationCodeInfo {
    private String url;
    private String recommendUrl;

    public String getUrl() {
        return url;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }
}
