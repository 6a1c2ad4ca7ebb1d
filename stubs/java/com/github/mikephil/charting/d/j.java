/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.d;

/** Range of a stacked bar part. */
public class j {
    /** from */
    public float a;
    /** to */
    public float b;

    public j(float from, float to) {
        a = from;
        b = to;
    }
}
