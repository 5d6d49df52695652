/*
 * A goods card built in code, with four String fields and a getter and setter for each. This
 * includes goods_id, which is an int in GoodsDetail and HotSaleGoods.
 */
package com.jw.wushiguang.entity;

public class GoodsEntity {
    private String goodsTitle;
    /**
     * goodsMoney is text, so any sum needs parsing first.
     */
    private String goodsMoney;
    private String goodsUrl;
    private String goods_id;

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(String goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
