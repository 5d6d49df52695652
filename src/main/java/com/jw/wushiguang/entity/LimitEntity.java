/*
 * Serializable bean for one verification item with five String fields that match the sample keys.
 * The flags stay as text.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

/**
 * 类的功能描述：限制验证
 */

public class LimitEntity implements Serializable {


    /**
     * verify_code : mailList
     * verify_option : 限制通讯录数量
     * is_must : 0
     * icon_code : LEGAL_CONTACT
     * status : 2
     */

    private String verify_code;
    private String verify_option;
    /**
     * Compared as text. The sample is_must "0" and status "2" are strings, so a numeric check
     * needs parsing first, and a null value fails Integer.parseInt.
     */
    private String is_must;
    private String icon_code;
    private String status;

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getVerify_option() {
        return verify_option;
    }

    public void setVerify_option(String verify_option) {
        this.verify_option = verify_option;
    }

    public String getIs_must() {
        return is_must;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    public String getIcon_code() {
        return icon_code;
    }

    public void setIcon_code(String icon_code) {
        this.icon_code = icon_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
