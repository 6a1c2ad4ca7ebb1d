/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls: a plain bar chart that
 * draws the bars it is given through the app's renderer, with x labels, a tapped bar highlighted
 * with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** The value-space rectangles (left, top, right, bottom) of a data set's bars. */
public class BarBuffer {
    public float[] buffer = new float[0];
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float barWidth = 1f;
    private int size;

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
    }

    public void setInverted(boolean inverted) {
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void feed(IBarDataSet dataSet) {
        int count = (int) Math.ceil(dataSet.getEntryCount() * phaseX);
        buffer = new float[count * 4];
        size = 0;
        for (int i = 0; i < count; i++) {
            BarEntry e = dataSet.getEntryForIndex(i);
            float half = barWidth / 2f;
            float y = e.getY() * phaseY;
            buffer[size++] = e.getX() - half;
            buffer[size++] = Math.max(y, 0f);
            buffer[size++] = e.getX() + half;
            buffer[size++] = Math.min(y, 0f);
        }
    }

    public int size() {
        return size;
    }
}
