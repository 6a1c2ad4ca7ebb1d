/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.h;

import android.graphics.RectF;

/** ViewPortHandler: the content area of the chart, in pixels. */
public class j {
    final RectF content = new RectF();
    float chartHeight;

    public void setContent(float left, float top, float right, float bottom, float height) {
        content.set(left, top, right, bottom);
        chartHeight = height;
    }

    public RectF getContentRect() {
        return content;
    }

    /** contentTop */
    public float f() {
        return content.top;
    }

    /** contentBottom */
    public float i() {
        return content.bottom;
    }

    /** isInBoundsLeft */
    public boolean g(float x) {
        return content.left <= x + 1;
    }

    /** isInBoundsRight */
    public boolean h(float x) {
        return content.right >= (int) (x * 100f) / 100f - 1;
    }

    /** getChartHeight */
    public float n() {
        return chartHeight;
    }
}
