/*
 * A banner's img_key and link, read-only since there are no setters.
 */
package com.jw.wushiguang.entity;

public class BannerEntity {
    private String img_key;
    private String link;

    public String getImg_key() {
        return img_key;
    }

    public String getLink() {
        return link;
    }
}
