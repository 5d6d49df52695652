/*
 * Holds a single image URL string with a getter and setter.
 */
package com.jw.wushiguang.entity;

public class BuyGoodEntity {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
