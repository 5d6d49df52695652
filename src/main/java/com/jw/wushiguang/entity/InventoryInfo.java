/*
 * Bean with one sell_status field kept as text, such as the sample "0", rather than as a number.
 */
package com.jw.wushiguang.entity;

public class InventoryInfo {
    /**
     * sell_status : 0
     */

    private String sell_status;

    public String getSell_status() {
        return sell_status;
    }

    public void setSell_status(String sell_status) {
        this.sell_status = sell_status;
    }
}
