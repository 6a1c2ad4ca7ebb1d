/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.data.BarEntry;

/** BarBuffer: the value-space rectangles (left, top, right, bottom) of a data set's bars. */
public class b {
    /** the buffer */
    public float[] b = new float[0];
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float barWidth = 1f;
    private int size;

    /** set phases */
    public void a(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    /** set data set index */
    public void a(int index) {
    }

    /** set inverted */
    public void a(boolean inverted) {
    }

    /** set bar width */
    public void a(float barWidth) {
        this.barWidth = barWidth;
    }

    /** feed the data set */
    public void a(com.github.mikephil.charting.e.b.a_2 dataSet) {
        int count = (int) Math.ceil(dataSet.B() * phaseX);
        b = new float[count * 4];
        size = 0;
        for (int i = 0; i < count; i++) {
            BarEntry e = dataSet.e(i);
            float half = barWidth / 2f;
            float y = e.b() * phaseY;
            b[size++] = e.i() - half;
            b[size++] = Math.max(y, 0f);
            b[size++] = e.i() + half;
            b[size++] = Math.min(y, 0f);
        }
    }

    /** size */
    public int b() {
        return size;
    }
}
