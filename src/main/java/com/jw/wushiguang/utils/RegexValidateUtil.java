/*
 * Checks phone, QQ and email strings against fixed patterns; Pattern.matches requires the whole
 * string to match.
 */
package com.jw.wushiguang.utils;

import java.util.regex.Pattern;

public class RegexValidateUtil {

    /**
     * 手机号：1开头，第二位3-9，共11位数字
     */
    public static boolean checkCellphone(String cellphone) {
        return Pattern.matches("^1[3-9]\\d{9}$", cellphone);
    }

    /**
     * QQ号：5到11位数字，不能以0开头
     */
    public static boolean checkQQ(String qq) {
        return Pattern.matches("^[1-9]\\d{4,10}$", qq);
    }

    /**
     * 邮箱：name@domain.tld
     */
    public static boolean checkEmail(String email) {
        // Separators must sit between word characters, so two in a row, or a domain without a dot,
        // fail.
        return Pattern.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$", email);
    }
}
