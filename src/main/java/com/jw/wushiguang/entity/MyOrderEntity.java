/*
 * Mutable holder for one order row in which every value is a String, amounts and status included.
 * Any numeric parsing or formatting is left to callers, and the setters store whatever they
 * receive, null included, without checks.
 */
package com.jw.wushiguang.entity;

public class MyOrderEntity {
    private String orderTitle;
    /**
     * This amount is text, and the setter makes no numeric check.
     */
    private String orderMoney;
    private String orderNum;
    private String orderData;
    private String orderStatus;
    private String orderPeriod;
    private String orderUrl;
    /**
     * This field uses snake_case while the other fields use camelCase, and its accessors keep that
     * spelling: getOrder_id and setOrder_id.
     */
    private String order_id;
    /**
     * Like orderMoney, this is a String, so adding fee and repay amounts means parsing both first.
     */
    private String feemoney;
    private String repaymoney;

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderData() {
        return orderData;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderPeriod() {
        return orderPeriod;
    }

    public void setOrderPeriod(String orderPeriod) {
        this.orderPeriod = orderPeriod;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getFeemoney() {
        return feemoney;
    }

    public void setFeemoney(String feemoney) {
        this.feemoney = feemoney;
    }

    public String getRepaymoney() {
        return repaymoney;
    }

    public void setRepaymoney(String repaymoney) {
        this.repaymoney = repaymoney;
    }
}
