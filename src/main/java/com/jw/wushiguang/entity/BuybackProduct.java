/*
 * A read-only buyback product entry. It is Serializable, and all of its fields are ints or
 * Strings, which serialize as they are.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

public class BuybackProduct implements Serializable {
    private int goods_id;
    private int order_id;
    private int resell_id;
    private String goods_name;
    private String goods_img;
    private String resell_money;
    /**
     * status is an int with no meaning defined here; it reads as 0 when never set.
     */
    private int status;

    public int getGoods_id() {
        return goods_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getResell_id() {
        return resell_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getResell_money() {
        return resell_money;
    }

    public int getStatus() {
        return status;
    }
}
