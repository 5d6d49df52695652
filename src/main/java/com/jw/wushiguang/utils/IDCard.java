/*
 * Validates a Chinese resident ID number by its length: 18 characters must pass digit, province,
 * birth-date and weighted check-character tests, and 15 characters the same tests minus the check
 * character, with the year read as 19yy. Other lengths fail.
 */
package com.jw.wushiguang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 居民身份证号码校验（GB 11643）：18位号码校验省份代码、出生日期和最后一位校验码；
 * 15位老号码校验省份代码和出生日期（19yyMMdd）。
 */
public class IDCard {

    /**
     * 省、自治区、直辖市代码（号码前两位）
     */
    private static final List<String> PROVINCE_CODES = Arrays.asList(
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91");

    /**
     * 前17位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 加权和除以11的余数对应的校验码
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean verify(String idcard) {
        if (idcard.length() == 18) {
            return verify18(idcard);
        } else if (idcard.length() == 15) {
            return verify15(idcard);
        }
        return false;
    }

    private boolean verify18(String idcard) {
        // The last character is left out here because it may be X; only the first 17 must be
        // digits.
        String body = idcard.substring(0, 17);
        if (!body.matches("\\d{17}")) {
            return false;
        }
        if (!PROVINCE_CODES.contains(body.substring(0, 2))) {
            return false;
        }
        if (!isBirthday(body.substring(6, 14))) {
            return false;
        }
        // Each digit is multiplied by its position's weight and the products are summed; the
        // remainder mod 11 picks the expected last character, e.g. a sum of 200 gives 200 % 11 =
        // 2, so the number must end in X.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // Upper-casing lets a lower-case x match as well.
        char check = Character.toUpperCase(idcard.charAt(17));
        return check == CHECK_CODES[sum % 11];
    }

    private boolean verify15(String idcard) {
        if (!idcard.matches("\\d{15}")) {
            return false;
        }
        if (!PROVINCE_CODES.contains(idcard.substring(0, 2))) {
            return false;
        }
        // Characters 6 to 11 hold yyMMdd; prefixing 19 lets the same 8-character date test apply.
        return isBirthday("19" + idcard.substring(6, 12));
    }

    /**
     * yyyyMMdd 是真实存在、不晚于今天且不早于1900年的日期
     */
    private boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as month 13 or day 32 instead of
        // rolling them over.
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(yyyyMMdd);
        } catch (ParseException e) {
            return false;
        }
        return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !birthday.after(new Date());
    }
}
