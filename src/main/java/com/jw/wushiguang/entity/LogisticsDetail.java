/*
 * Text and time of one entry, with getters only, so nothing here assigns either field.
 */
package com.jw.wushiguang.entity;

public class LogisticsDetail {
    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }
}
