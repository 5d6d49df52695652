/*
 * A read-only contact entry. Every field, including id, is a String, and no getter converts or
 * checks a value.
 */
package com.jw.wushiguang.entity;

public class Contacts {
    private String id;
    private String relation;
    private String relation_name;
    private String realname;
    private String phone;

    public String getId() {
        return id;
    }

    public String getRelation() {
        return relation;
    }

    public String getRelation_name() {
        return relation_name;
    }

    public String getRealname() {
        return realname;
    }

    public String getPhone() {
        return phone;
    }
}
