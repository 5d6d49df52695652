/*
 * Holds three lists from one reply: scrollpic_list, goods_category and goods_hot_list. Each list
 * is null until it is set, so callers need to check before iterating. Note the declared element
 * types: goods_category holds HotSaleGoods and goods_hot_list holds NewGoods.
 */
package com.jw.wushiguang.entity;

import java.util.List;

public class HomePageData {
    /**
     * These fields are package-private, so classes in the same package can read them directly
     * without going through the getters.
     */
    List<BannerEntity> scrollpic_list;
    List<HotSaleGoods> goods_category;
    List<NewGoods> goods_hot_list;

    public List<BannerEntity> getScrollpic_list() {
        return scrollpic_list;
    }

    public void setScrollpic_list(List<BannerEntity> scrollpic_list) {
        this.scrollpic_list = scrollpic_list;
    }

    public List<HotSaleGoods> getGoods_category() {
        return goods_category;
    }

    public void setGoods_category(List<HotSaleGoods> goods_category) {
        this.goods_category = goods_category;
    }

    public List<NewGoods> getGoods_hot_list() {
        return goods_hot_list;
    }

    public void setGoods_hot_list(List<NewGoods> goods_hot_list) {
        this.goods_hot_list = goods_hot_list;
    }
}
