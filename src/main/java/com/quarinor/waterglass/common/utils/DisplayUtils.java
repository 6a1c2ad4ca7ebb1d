/*
 * Converts dp and sp to pixels with rounding, and reads a battery level byte.
 */
package com.quarinor.waterglass.common.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 10 dp at
        // density 2.625 gives 26.75, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 水杯电量特征值：第一个字节为 0-100 的电量
     */
    public static int parseBatteryLevel(byte[] value) {
        // Masking with 0xff reads the byte as unsigned; null or empty input yields 0.
        return value == null || value.length == 0 ? 0 : value[0] & 0xff;
    }
}
