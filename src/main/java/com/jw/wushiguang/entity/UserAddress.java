/*
 * Serializable, mutable address record. It holds int user and address ids, int province, city and
 * area codes, the area name and street address, contact strings and an int is_default flag. Every
 * setter stores its value unchecked.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

public class UserAddress implements Serializable {
    private int user_id;
    private int address_id;
    private String consignee;
    private String phone;
    private String tel;
    private String postcode;
    /**
     * The region codes are ints and read as 0 if they were never set.
     */
    private int province;
    private int city;
    private int area;
    private String area_name;
    private String address;
    /**
     * Kept as an int, not a boolean; the setter accepts any value.
     */
    private int is_default;

    /**
     * Write-only: there is no getter, so user_id can be set but not read through this class.
     */
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * tel and postcode also have setters but no getters.
     */
    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
