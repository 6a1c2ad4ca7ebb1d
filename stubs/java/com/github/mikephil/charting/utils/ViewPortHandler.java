/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls: a plain bar chart that
 * draws the bars it is given through the app's renderer, with x labels, a tapped bar highlighted
 * with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The content area of the chart, in pixels. */
public class ViewPortHandler {
    final RectF content = new RectF();
    float chartHeight;

    public void setContent(float left, float top, float right, float bottom, float height) {
        content.set(left, top, right, bottom);
        chartHeight = height;
    }

    public RectF getContentRect() {
        return content;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentBottom() {
        return content.bottom;
    }

    public boolean isInBoundsLeft(float x) {
        return content.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        return content.right >= (int) (x * 100f) / 100f - 1;
    }

    public float getChartHeight() {
        return chartHeight;
    }
}
