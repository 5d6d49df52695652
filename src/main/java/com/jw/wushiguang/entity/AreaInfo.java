package com.jw.wushiguang.entity;

/**
 * Sent, not received: Params puts it in a map that fastjson writes out, and fastjson reads
 * the values through the getters.
 */
public class AreaInfo {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
