/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls: a plain bar chart that
 * draws the bars it is given through the app's renderer, with x labels, a tapped bar highlighted
 * with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }

    float axisMinimum;
    float spaceTop = 10f;

    public void setAxisMinimum(float minimum) {
        axisMinimum = minimum;
    }

    /** percent */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
