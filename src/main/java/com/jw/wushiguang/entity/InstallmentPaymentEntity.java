/*
 * One installment option: the rate_id, title and info strings plus a checked flag. Every field can
 * be set, and the class is Serializable.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;

public class InstallmentPaymentEntity implements Serializable {
    private String rate_id;
    private String title;
    private String info;
    /**
     * checked is selection state kept on the object itself and is false by default; clearing it on
     * other entries is left to the caller.
     */
    private boolean checked;

    public String getRate_id() {
        return rate_id;
    }

    public void setRate_id(String rate_id) {
        this.rate_id = rate_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
