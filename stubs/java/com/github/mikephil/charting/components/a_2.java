/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.components;

/** AxisBase */
public class a_2 extends ComponentBase {
    public int lineColor;
    public float textSize = 10f;
    public int textColor = 0xff000000;
    public float yOffset;
    public boolean drawGridLines = true;
    public com.github.mikephil.charting.c.c formatter;
    public int labelCount = 6;

    /** setAxisLineColor */
    public void a(int color) {
        lineColor = color;
    }

    /** setDrawGridLines */
    public void a(boolean draw) {
        drawGridLines = draw;
    }

    /** setValueFormatter */
    public void a(com.github.mikephil.charting.c.c formatter) {
        this.formatter = formatter;
    }

    /** setLabelCount */
    public void a(int count, boolean force) {
        labelCount = count;
    }

    /** setTextColor */
    public void d(int color) {
        textColor = color;
    }

    /** setYOffset (dp) */
    public void d(float offset) {
        yOffset = offset;
    }

    /** setTextSize (dp) */
    public void e(float size) {
        textSize = size;
    }
}
