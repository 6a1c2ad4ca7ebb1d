/*
 * Turns a numeric distance string, scaled by 1000, into display text; null counts as zero, and
 * non-numeric text makes Float.valueOf throw.
 */
package com.quarinor.waterglass.common.utils;

/**
 * The Class DistanceFormatter.
 */
public class DistanceFormatter {

    /**
     * Format distance.
     *
     * @param distance the distance
     * @return the string
     */
    public static String formatDistance(String distance) {

        String result = "";
        float distanceValue = 0;
        if (distance == null) {
            distanceValue = 0;
        } else {
            distanceValue = Float.valueOf(distance) * 1000;
        }

        if (distanceValue < 100) {
            result = "100米以内";
        } else if (distanceValue >= 100 && distanceValue < 1000) {
            result = (int) distanceValue + "米";
        } else if (distanceValue > 1000 && distanceValue < 50000) {
            // For example, "1.5" scales to 1500 and rounds to 1.5; exactly 1000 skips this branch,
            // and the last branch prints 1.
            result = Math.round(distanceValue / 1000 * 10) * 1.0f / 10 + "公里";
        } else {
            result = (int) (distanceValue / 1000) + "公里";
        }
        return result;
    }
}
