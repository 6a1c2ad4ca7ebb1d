/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** ChartData of bars */
public class a_2 {
    final List<BarDataSet> dataSets = new ArrayList<>();
    float barWidth = 0.85f;

    /** getDataSetByIndex */
    public com.github.mikephil.charting.e.b.a_2 a(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /** getBarWidth */
    public float a() {
        return barWidth;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
