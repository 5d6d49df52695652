/*
 * A logistics company entry whose int express_id and name are set and read through accessors, with
 * a String code stored alongside.
 */
package com.jw.wushiguang.entity;

public class LogisticsCompanyInfo {
    private String code;
    private int express_id;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public int getExpress_id() {
        return express_id;
    }

    public void setExpress_id(int express_id) {
        this.express_id = express_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
