/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.e.a;

import com.github.mikephil.charting.components.YAxis;

/** BarDataProvider */
public interface a_2 {
    com.github.mikephil.charting.data.a_2 getBarData();

    /** getTransformer */
    com.github.mikephil.charting.h.g a(YAxis.AxisDependency axis);

    /** isDrawBarShadowEnabled */
    boolean d();

    /** isInverted */
    boolean d(YAxis.AxisDependency axis);

    /** isHighlightFullBarEnabled */
    boolean e();
}
