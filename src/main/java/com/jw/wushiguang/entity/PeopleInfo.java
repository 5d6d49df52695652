/*
 * Read-only address record: the address text, an int area code and the area name, all read through
 * getters only.
 */
package com.jw.wushiguang.entity;

public class PeopleInfo {
    private String address;
    private int area;
    private String area_name;

    public String getAddress() {
        return address;
    }

    public int getArea() {
        return area;
    }

    public String getArea_name() {
        return area_name;
    }
}
