/*
 * Small text helpers: date parsing and formatting with fixed patterns, a span that resizes a
 * suffix, byte decoding, and pattern checks for phone numbers and nicknames. Each date method
 * builds its own SimpleDateFormat, using the default locale and time zone, so no formatter state
 * is shared between calls.
 */
package com.quarinor.waterglass.common.utils;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.quarinor.account.utils.CharsetConstants;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextFormatUtils {

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f"};


    public static long parseDefaultDateTime(String input) {
        return parseDate("yyyy-MM-dd HH:mm:ss", input);
    }

    @SuppressLint("SimpleDateFormat")
    public static long parseDate(String rule, String input) {
        // Any exception, including a malformed pattern or unparsable input, leaves the result at
        // 0.
        long result = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(rule);
            Date date = format.parse(input);
            result = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static SpannableString spanWithRelativeSize(String prefix, String subfix, float baseTextSize,
                                                       float relativeTextSize) {
        String originStr = "" + prefix + subfix;
        SpannableString result = new SpannableString(originStr);
        // The suffix is scaled by the ratio of the two sizes; with a base of 14 and a relative
        // size of 28, the suffix draws at 2.0 times the size.
        float ratio = relativeTextSize / baseTextSize;
        RelativeSizeSpan span = new RelativeSizeSpan(ratio);
        int start = prefix.length();
        int end = start + subfix.length();
        result.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Format yyyy-MM-dd HH:mm:ss.
     *
     * @param timeMillis the time millis
     * @return the string
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long timeMillis) {
        java.util.Date dt = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return sdf.format(dt);
    }

    public static String bytesToUtf8(byte[] origin) {
        return decodeBytes(origin, CharsetConstants.DEFAULT_CHARSET);
    }

    private static String decodeBytes(byte[] origin, Charset charset) {
        // A null array returns null; otherwise the bytes are decoded with the given charset.
        return origin == null ? null : new String(origin, charset);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long timeMillis) {
        // The long is passed straight to format, which DateFormat accepts as a Number of epoch
        // milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(timeMillis);
    }

    /**
     * 根据字符串匹配
     *
     * @param phone       telephone string
     * @return           match result
     */
    public static boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits: a 1, then 3 to 9, then nine more digits; empty or null input
        // is rejected before matching.
        String regex = "^1[3-9][0-9]\\d{8}$";
        return !TextUtils.isEmpty(phone) && phone.matches(regex);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(timeMillis);
    }

    public static boolean isValidNickname(String nickname) {
        // Trims first, then requires 1 to 25 characters, each a CJK ideograph in the listed range,
        // an ASCII letter or digit, an underscore, a parenthesis, or one from the surrogate
        // ranges; a null nickname throws here.
        String str = nickname.toString().trim();
        String pattern = "^[\\u4E00-\\u9FA5a-zA-Z0-9_()\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]{1,25}$";
        boolean matched = str.matches(pattern);
        return matched;
    }
}
