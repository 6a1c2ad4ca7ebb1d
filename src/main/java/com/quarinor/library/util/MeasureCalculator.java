/*
 * Computes a capped integer from a step count and two integer codes.
 */
package com.quarinor.library.util;

public class MeasureCalculator {

    public static int calculate(int steps, int sex, int weight) {
        // Example: steps 1000, sex 1 and weight 1 give 1003.85, cut to 1003, plus 300 for 1303.
        // Weight codes outside 0 to 2 add nothing.
        int calories = (int) ((steps * sex / 996.16) * 1000);

        if (weight == 0) {
            calories = calories + 100;
        } else if (weight == 1) {
            calories = calories + 300;
        } else if (weight == 2) {
            calories = calories + 400;
        }

        if (calories >= 9999) {
            return 9999;
        }
        return calories;
    }

}
