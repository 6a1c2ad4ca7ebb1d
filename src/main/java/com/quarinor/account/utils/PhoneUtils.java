/*
 * Regex checks for phone numbers and passwords; every check goes through matches, which treats
 * null as no match.
 */
package com.quarinor.account.utils;

import java.util.regex.Pattern;

/**
 * 手机号和密码的格式校验
 */
public class PhoneUtils {

    /**
     * 是否为有效的手机号码：1开头的11位数字
     */
    public static boolean isValidMobile(String mobile) {
        // The whole string must match, and the second digit must be 3 to 9, so "13812345678"
        // passes but "12812345678" fails.
        return matches("1[3-9][0-9]{9}", mobile);
    }

    /**
     * 密码须为6-20位字母或数字，不符合时返回true
     */
    public static boolean isInvalidPassword(String password) {
        // Because matches returns false for null, a null password counts as invalid.
        return !matches("[0-9A-Za-z]{6,20}", password);
    }

    public static boolean matches(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }
}
