/*
 * Computes page counts and item offsets for a paged member list. Page 1 starts at 0, page 2 at 50,
 * and each page n after that at (n - 2) * 200. pageCount, pageCountText and parsePageCount apply
 * the same count rule to an int or to a string. A string that is not a number counts as zero, and
 * pageCountText also maps empty text to "1".
 */
package com.quarinor.waterglass.common.utils;

import android.text.TextUtils;

/**
 * 分页相关的工具类
 */
public class PageUtils {
    /**
     * 根据成员总数计算页数
     *
     * @param count 成员总数
     */
    public static int pageCount(int count) {
        if (count < 50) {
            return 1;
        } else {
            // Integer division drops the remainder before 2 is added; for example, 50 gives 2 and
            // 250 gives 3.
            return (count / 200) + 2;
        }
    }

    /**
     * 根据成员总数计算页数，为空时返回"1"
     *
     * @param countStr 成员总数
     */
    public static String pageCountText(String countStr) {
        if (TextUtils.isEmpty(countStr)) {
            return "1";
        }
        int count = 0;
        try {
            count = Integer.valueOf(countStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String result;
        if (count < 50) {
            result = "1";
        } else {
            result = ((count / 200) + 2) + "";
        }
        return result;
    }


    /*
        根据页码计算数据起始索引：第一页为0，第二页为50，之后每页+200
     */
    public static int itemOffsetForPage(int page) {
        if (page == 1) {
            return 0;
        } else if (page == 2) {
            return 50;
        } else {
            return (page - 2) * 200;
        }
    }

    /*
        解析成员总数字符串并计算页数
     */
    public static int parsePageCount(String countStr) {
        int count = 0;
        try {
            count = Integer.valueOf(countStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (count < 50) {
            return 1;
        } else {
            return ((count / 200) + 2);
        }
    }

    /*
        小于8 返回 count-1
        8-15 返回7
        16-31 返回8
        32-63 返回9
        其余返回0
     */
    public static int bucketIndex(int count) {
        // Counts below 8 map to count - 1, so 0 gives -1; counts of 64 and above give 0.
        if (count < 8) {
            return count - 1;
        } else if (count <= 15 & count >= 8) {
            return 7;
        } else if ((count <= 31 & count >= 16)) {
            return 8;
        } else if ((count <= 63 & count >= 32)) {
            return 9;
        }
        return 0;
    }

    public static int remainingOnPage(int count) {
        // Example: 250 items give 3 pages, page 4 starts at 400, so 150 is returned.
        return itemOffsetForPage(pageCount(count) + 1) - count;
    }
}
