/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.e.b;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** IBarDataSet */
public interface a_2 {
    /** getAxisDependency */
    YAxis.AxisDependency z();

    /** getBarBorderColor */
    int e();

    /** getBarBorderWidth */
    float d();

    /** getBarShadowColor */
    int c();

    /** getEntryCount */
    int B();

    /** getEntryForIndex */
    BarEntry e(int index);

    /** getColors */
    List<Integer> i();

    /** getColor */
    int j();

    /** getColor(index) */
    int a(int index);

    /** isHighlightEnabled */
    boolean m();

    /** getEntryForXValue */
    BarEntry b(float x, float y);

    /** getHighLightColor */
    int h();

    /** getHighLightAlpha */
    int f();
}
