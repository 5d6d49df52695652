/*
 * Bean for a repayment summary: goods data, totals, and the repayment list of TotalRepaymentInfo
 * entries. It only stores values. Nothing here sums the list or checks the totals against it, so
 * the totals are whatever the reply supplies.
 */
package com.jw.wushiguang.entity;

import java.util.List;

public class TotalRepayment {

    /**
     * {
     "goods_name": "455455",
     "goods_img": "WSG-170525050304-601;WSG-170525050319-975",
     "total_money": 16000,
     "goods_price": "2321.0",
     "total_feemoney": "29.00",
     "total_loanmoney": 0,
     "repayment": [
     {
     "capital": "11600",
     "time_limit": 1,
     "status": 0,
     "repay_time": "2017-06-26",
     "feemoney": "10.00",
     "repaymoney": 12328.87,
     "repay_time_yes": ""
     },{}],
     "is_cash": "0"
     }
     */

    private String goods_name;
    /**
     * In the sample, this holds two image keys joined by ";". Calling split(";") returns each key,
     * and a value with a single key gives a one-element array.
     */
    private String goods_img;
    /**
     * A float, even though the sample sends the price as quoted text.
     */
    private float goods_price;
    private float total_money;
    private float total_feemoney;
    private float total_loanmoney;
    /**
     * Null when the reply has no repayment key, and empty when the reply sends an empty array, so
     * callers must handle both cases.
     */
    private List<TotalRepaymentInfo> repayment;
    /**
     * An int, even though the sample sends the value as the quoted text "0"; it defaults to 0 when
     * unset.
     */
    private int is_cash;

    public float getTotal_loanmoney() {
        return total_loanmoney;
    }

    public void setTotal_loanmoney(float total_loanmoney) {
        this.total_loanmoney = total_loanmoney;
    }

    public int getIs_cash() {
        return is_cash;
    }

    public void setIs_cash(int is_cash) {
        this.is_cash = is_cash;
    }

    public List<TotalRepaymentInfo> getRepayment() {
        return repayment;
    }

    public void setRepayment(List<TotalRepaymentInfo> repayment) {
        this.repayment = repayment;
    }

    public float getTotal_money() {
        return total_money;
    }

    public void setTotal_money(float total_money) {
        this.total_money = total_money;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public float getTotal_feemoney() {
        return total_feemoney;
    }

    public void setTotal_feemoney(float total_feemoney) {
        this.total_feemoney = total_feemoney;
    }
}
