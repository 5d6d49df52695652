/*
 * The read-only reply for a buyback. It holds the order and goods, the resell amount, the bank
 * card, and the buyer company nested as BuybackCompany.
 */
package com.jw.wushiguang.entity;

public class BuybackInfo {
    private int order_id;
    private String goods_img;
    private String goods_name;
    /**
     * resell_money is a String, so callers must parse it before doing arithmetic, while
     * down_payment in the nested company is a float.
     */
    private String resell_money;
    private String bankname;
    private String bankcard;
    private BuybackCompany back_company;

    public int getOrder_id() {
        return order_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getResell_money() {
        return resell_money;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankcard() {
        return bankcard;
    }

    public BuybackCompany getBack_company() {
        return back_company;
    }

    /**
     * Static, so instances can be created without an outer BuybackInfo object, as filling the
     * nested back_company field requires.
     */
    public static class BuybackCompany {
        private int buyer_id;
        private String company_name;
        private String realname;
        private String address;
        private String phone;
        private float down_payment;

        public int getBuyer_id() {
            return buyer_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getRealname() {
            return realname;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public float getDown_payment() {
            return down_payment;
        }
    }
}
