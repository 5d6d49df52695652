/*
 * Mutable record of an info text, a time and a status, each kept as a String, with plain getters
 * and setters and no validation.
 */
package com.jw.wushiguang.entity;

public class ProgressEntity {
    private String info;
    private String time;
    /**
     * The status is text, not a number, so compare it with equals.
     */
    private String status;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
