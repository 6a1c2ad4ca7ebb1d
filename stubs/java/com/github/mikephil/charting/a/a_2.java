/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.a;

/** ChartAnimator: no animation here, the phases stay at 1. */
public class a_2 {
    /** phase Y */
    public float a() {
        return 1f;
    }

    /** phase X */
    public float b() {
        return 1f;
    }
}
