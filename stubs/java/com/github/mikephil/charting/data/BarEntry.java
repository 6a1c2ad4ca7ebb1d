/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    /** isStacked: bars here are single values */
    public boolean d() {
        return false;
    }

    /** getPositiveSum */
    public float e() {
        return Math.max(b(), 0f);
    }

    /** getNegativeSum */
    public float f() {
        return -Math.min(b(), 0f);
    }

    /** getRanges */
    public com.github.mikephil.charting.d.j[] c() {
        return new com.github.mikephil.charting.d.j[]{new com.github.mikephil.charting.d.j(0f, b())};
    }
}
