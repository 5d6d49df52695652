/*
 * Read-only goods record with an int id, image and name strings and a float price, and no setters.
 */
package com.jw.wushiguang.entity;

public class NewGoods {
    private int goods_id;
    private String goods_img;
    private String goods_name;
    /**
     * The price is a float, so values such as 0.1 are held approximately; format it before
     * display.
     */
    private float goods_price;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public float getGoods_price() {
        return goods_price;
    }
}
