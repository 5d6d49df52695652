/*
 * Serializable order record made of int ids and flags, a float pay amount and string fields for
 * the order number, name, image and time. All of its fields are primitives or Strings, so the
 * whole object serializes.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class OrderData implements Serializable {
    private int order_id;
    private String order_sn;
    private String goods_name;
    private String goods_img;
    /**
     * This field has a setter but no getter, so the count can be written but not read through this
     * class.
     */
    private int goods_number;
    private float pay_money;
    /**
     * Like goods_number, add_time is write-only here.
     */
    private String add_time;
    /**
     * is_resell and is_loan are int flags, and any int value is stored since no range is enforced.
     */
    private int is_resell;
    /**
     * Status is kept as a raw int; its values are not defined in this class.
     */
    private int status;
    private int goods_id;
    private int is_loan;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public float getPay_money() {
        return pay_money;
    }

    public void setPay_money(float pay_money) {
        this.pay_money = pay_money;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getIs_resell() {
        return is_resell;
    }

    public void setIs_resell(int is_resell) {
        this.is_resell = is_resell;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getIs_loan() {
        return is_loan;
    }

    public void setIs_loan(int is_loan) {
        this.is_loan = is_loan;
    }
}
