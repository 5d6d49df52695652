/*
 * Plain bean for one account record; it holds no logic. The field names match the sample keys in
 * the comment below, and every field has a getter and setter.
 */
package com.jw.wushiguang.entity;

public class AccountInfo {
    /**
     * user_id : 1
     * total_money : 12000
     * use_money : 4800
     * frozen_money : 1000
     * bonus_money : 0
     * recommend_rate : 0.032374739700374532
     * recommend_score : 700
     */

    private int user_id;
    /**
     * Amounts are held as float, which keeps only about seven significant digits. For example, the
     * sample recommend_rate 0.032374739700374532 survives only as roughly 0.03237474, and large
     * money values lose their cents the same way.
     */
    private float total_money;
    private float use_money;
    private float frozen_money;
    private float bonus_money;
    private float recommend_rate;
    /**
     * Declared float even though the sample score is the whole number 700.
     */
    private float recommend_score;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public float getTotal_money() {
        return total_money;
    }

    public void setTotal_money(float total_money) {
        this.total_money = total_money;
    }

    public float getUse_money() {
        return use_money;
    }

    public void setUse_money(float use_money) {
        this.use_money = use_money;
    }

    public float getFrozen_money() {
        return frozen_money;
    }

    public void setFrozen_money(float frozen_money) {
        this.frozen_money = frozen_money;
    }

    public float getBonus_money() {
        return bonus_money;
    }

    public void setBonus_money(float bonus_money) {
        this.bonus_money = bonus_money;
    }

    public float getRecommend_rate() {
        return recommend_rate;
    }

    public void setRecommend_rate(float recommend_rate) {
        this.recommend_rate = recommend_rate;
    }

    public float getRecommend_score() {
        return recommend_score;
    }

    public void setRecommend_score(float recommend_score) {
        this.recommend_score = recommend_score;
    }
}
