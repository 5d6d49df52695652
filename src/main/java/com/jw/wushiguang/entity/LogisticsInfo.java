/*
 * Holds a carrier name, a tracking number, an int status and a list of LogisticsDetail entries,
 * exposed through getters only.
 */
package com.jw.wushiguang.entity;

import java.util.List;

public class LogisticsInfo {
    private String express_name;
    private String express_sn;
    private int status;
    /**
     * Stays null until something outside this class assigns it, so callers that iterate it should
     * check for null first.
     */
    private List<LogisticsDetail> express_content;

    public String getExpress_name() {
        return express_name;
    }

    public String getExpress_sn() {
        return express_sn;
    }

    public int getStatus() {
        return status;
    }

    public List<LogisticsDetail> getExpress_content() {
        return express_content;
    }
}
