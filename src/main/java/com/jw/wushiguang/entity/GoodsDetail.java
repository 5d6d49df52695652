/*
 * Read-only goods detail: prices and fees as floats, plus the main and detail image lists and the
 * repaylist of FenQiInfo entries.
 */
package com.jw.wushiguang.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsDetail implements Serializable {
    private int goods_id;
    private String goods_name;
    private String goods_img;
    /**
     * The amounts are floats, so values such as 0.1 are stored only approximately.
     */
    private float goods_price;
    private float express_fee;
    private float back_price;
    private int style;
    /**
     * These lists stay null, not empty, when the reply omits them.
     */
    private List<GoodsImage> image_main;
    private List<GoodsImage> image_details;
    private List<FenQiInfo> repaylist;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public float getExpress_fee() {
        return express_fee;
    }

    public float getBack_price() {
        return back_price;
    }

    public int getStyle() {
        return style;
    }

    public List<GoodsImage> getImage_main() {
        return image_main;
    }

    public List<GoodsImage> getImage_details() {
        return image_details;
    }

    public List<FenQiInfo> getRepaylist() {
        return repaylist;
    }
}
