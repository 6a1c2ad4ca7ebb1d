/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.data;

public class BarData extends a_2 {

    /** clearValues */
    public void j() {
        dataSets.clear();
    }

    /** addDataSet */
    public void a(BarDataSet dataSet) {
        dataSets.add(dataSet);
    }

    /** setBarWidth */
    public void a(float width) {
        barWidth = width;
    }

    /** getDataSetCount */
    public int d() {
        return dataSets.size();
    }
}
