/*
 * A buyback record with setters for all eleven fields, so it can be filled in code as well as
 * parsed. It is Serializable, so a record can be written whole by Java serialization.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

public class BuybackRecord implements Serializable {
    private int resell_id;
    /**
     * resell_sn is a separate String kept alongside the int resell_id; both are stored exactly as
     * received.
     */
    private String resell_sn;
    private String goods_name;
    private String goods_img;
    private int goods_number;
    /**
     * The money amount and add_time are Strings, so this class does no number or date parsing.
     */
    private String resell_money;
    private String add_time;
    /**
     * status is an int with no meaning defined here; it is 0 when never set.
     */
    private int status;
    /**
     * realname, phone and address are plain Strings, and this class does no format checks on them.
     */
    private String realname;
    private String phone;
    private String address;

    public int getResell_id() {
        return resell_id;
    }

    public void setResell_id(int resell_id) {
        this.resell_id = resell_id;
    }

    public String getResell_sn() {
        return resell_sn;
    }

    public void setResell_sn(String resell_sn) {
        this.resell_sn = resell_sn;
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

    public String getResell_money() {
        return resell_money;
    }

    public void setResell_money(String resell_money) {
        this.resell_money = resell_money;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
