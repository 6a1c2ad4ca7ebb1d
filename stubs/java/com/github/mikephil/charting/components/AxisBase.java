/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls: a plain bar chart that
 * draws the bars it is given through the app's renderer, with x labels, a tapped bar highlighted
 * with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    public int lineColor;
    public float textSize = 10f;
    public int textColor = 0xff000000;
    public float yOffset;
    public boolean drawGridLines = true;
    public IAxisValueFormatter formatter;
    public int labelCount = 6;

    public void setAxisLineColor(int color) {
        lineColor = color;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** dp */
    public void setYOffset(float offset) {
        yOffset = offset;
    }

    /** dp */
    public void setTextSize(float size) {
        textSize = size;
    }
}
