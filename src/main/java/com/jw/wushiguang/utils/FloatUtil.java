package com.jw.wushiguang.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on amounts: the values are added as the decimals they print as, so
 * 1000.5f + 30.1f gives 1030.6 rather than a binary rounding error.
 */
public class FloatUtil {

    public static double add(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double sub(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
