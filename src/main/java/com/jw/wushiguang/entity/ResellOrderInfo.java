/*
 * Serializable, read-only resell record made of an int id and status plus strings for the money,
 * company, address, contact name, phone, bank name, card, serial number and the add and confirm
 * times.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

public class ResellOrderInfo implements Serializable {
    private int resell_id;
    /**
     * The amount is kept as a String, not a number.
     */
    private String resell_money;
    private String company_name;
    private String address;
    private String realname;
    private String phone;
    private String bankname;
    private String bankcard;
    private String resell_sn;
    private String add_time;
    /**
     * Stored as text like add_time, and nothing here parses or compares the two times.
     */
    private String confirm_time;
    private int status;

    public int getResell_id() {
        return resell_id;
    }

    public String getResell_money() {
        return resell_money;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getAddress() {
        return address;
    }

    public String getRealname() {
        return realname;
    }

    public String getPhone() {
        return phone;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankcard() {
        return bankcard;
    }

    public String getResell_sn() {
        return resell_sn;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public int getStatus() {
        return status;
    }
}
