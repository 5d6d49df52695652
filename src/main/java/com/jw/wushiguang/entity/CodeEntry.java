package com.jw.wushiguang.entity;

/**
 * An entry of a code table (codeinfo): the key the server stores and the text shown for it.
 * Education, Income, Job, Nation and Relation are its tables.
 */
public class CodeEntry {
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
