/*
 * Wraps a single phone string with a getter and setter.
 */
package com.jw.wushiguang.entity;

public class ContactPhone {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
