/*
 * Serializable bean holding one image key string, like the sample; it has no other state or logic.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

public class GoodsImage implements Serializable{

    /**
     * img_key : WSG-170414040350-069
     */

    private String img_key;

    public String getImg_key() {
        return img_key;
    }

    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }
}
