/*
 * Converts between the English keys for marital status, gender and exercise level and their
 * Chinese display labels, in both directions, and adds two small string helpers. Each converter
 * compares the whole string exactly, so any unknown or differently cased input falls through.
 * Empty, null or unmatched input gives null, except in genderLabelToKey, which returns an empty
 * string in both cases.
 */
package com.quarinor.waterglass.common.utils;

import android.text.TextUtils;

public class LabelMapper {
    public static String maritalKeyToLabel(String originKey) {
        String result = null;
        if (TextUtils.isEmpty(originKey)) {
            return result;
        }
        // TextUtils.equals would treat two nulls as equal, but null never reaches this point
        // because of the empty check above.
        if (TextUtils.equals("single", originKey)) {
            result = "单身";
        } else if (TextUtils.equals("loving", originKey)) {
            result = "恋爱中";
        } else if (TextUtils.equals("married", originKey)) {
            result = "已婚";
        }
        return result;
    }

    /**
     * Encodes a boolean as the string flag "1" or "0".
     */
    public static String booleanToFlag(boolean origin) {
        return origin ? "1" : "0";
    }

    public static String maritalLabelToKey(String originKey) {
        String result = null;
        if (TextUtils.isEmpty(originKey)) {
            return result;
        }
        if (TextUtils.equals("单身", originKey)) {
            result = "single";
        } else if (TextUtils.equals("恋爱中", originKey)) {
            result = "loving";
        } else if (TextUtils.equals("已婚", originKey)) {
            result = "married";
        }
        return result;
    }

    /**
     * 转换性别键为中文名称
     */
    public static String genderKeyToLabel(String originKey) {
        String result = null;
        if (TextUtils.isEmpty(originKey)) {
            return result;
        }
        if (TextUtils.equals("male", originKey)) {
            result = "男";
        } else if (TextUtils.equals("female", originKey)) {
            result = "女";
        }
        return result;
    }

    public static String exerciseKeyToLabel(String originKey) {
        String result = null;
        if (TextUtils.isEmpty(originKey)) {
            return result;
        }
        if (TextUtils.equals("little", originKey)) {
            result = "基本不运动";
        } else if (TextUtils.equals("sometimes", originKey)) {
            result = "偶尔运动";
        } else if (TextUtils.equals("offen", originKey)) {
            // The key is spelled offen here and exerciseLabelToKey returns the same spelling, so
            // the two methods stay inverse.
            result = "经常规律性运动";
        }
        return result;
    }

    public static String exerciseLabelToKey(String originLabel) {
        String result = null;
        if (TextUtils.isEmpty(originLabel)) {
            return result;
        }
        if (TextUtils.equals("基本不运动", originLabel)) {
            result = "little";
        } else if (TextUtils.equals("偶尔运动", originLabel)) {
            result = "sometimes";
        } else if (TextUtils.equals("经常规律性运动", originLabel)) {
            result = "offen";
        }
        return result;
    }

    public static String genderLabelToKey(String originLabel) {
        String result = "";
        if (TextUtils.isEmpty(originLabel)) {
            return result;
        }
        if ("女".equals(originLabel)) {
            result = "female";
        } else if ("男".equals(originLabel)) {
            result = "male";
        }
        return result;
    }

    /**
     * Returns the text before the first lowercase c, or the whole string if it has no c, and null
     * for empty input; "12cm" gives "12".
     */
    public static String prefixBeforeC(String originString) {
        return TextUtils.isEmpty(originString) ? null : originString
                .split("c")[0];
    }

    /**
     * Same rule with lowercase k; "3km" gives "3".
     */
    public static String prefixBeforeK(String originString) {
        return TextUtils.isEmpty(originString) ? null : originString
                .split("k")[0];
    }

}
