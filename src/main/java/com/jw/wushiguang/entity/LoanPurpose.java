/*
 * Like CodeEntry, an int key and a value, but read-only.
 */
package com.jw.wushiguang.entity;

public class LoanPurpose {
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
