/*
 * Read-only repayment plan holding float totals for amount, interest and deduct, an int rate_id, a
 * list of per-installment RepaymentInfo rows and a list of name/value RepaymentConfigs. The nested
 * classes are static, so they can be built without a RepaymentPlan instance.
 */
package com.jw.wushiguang.entity;

import java.util.List;

public class RepaymentPlan {
    private float amount;
    private float interest;
    private float deduct;
    private int rate_id;
    /**
     * Null when unassigned; each element holds one installment's time and amounts.
     */
    private List<RepaymentInfo> repayment;
    private List<RepaymentConfigs> configs;

    public float getAmount() {
        return amount;
    }

    public float getInterest() {
        return interest;
    }

    public float getDeduct() {
        return deduct;
    }

    public int getRate_id() {
        return rate_id;
    }

    public List<RepaymentInfo> getRepayment() {
        return repayment;
    }

    public List<RepaymentConfigs> getConfigs() {
        return configs;
    }

    /**
     * Unlike the float totals of the outer class, every amount here is a String, so arithmetic
     * needs parsing.
     */
    public static class RepaymentInfo {
        private String repay_time;
        private String repaymoney;
        private String capital;
        private String interest;

        public String getRepay_time() {
            return repay_time;
        }

        public String getRepaymoney() {
            return repaymoney;
        }

        public String getCapital() {
            return capital;
        }

        public String getInterest() {
            return interest;
        }
    }

    /**
     * Generic name/value string pairs; this class interprets none of the keys.
     */
    public static class RepaymentConfigs {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
