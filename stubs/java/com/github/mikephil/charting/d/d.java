/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.d;

/** Highlight: the tapped bar. */
public class d {
    private final float x;
    private final float y;
    private final int dataSetIndex;
    float drawX;
    float drawY;

    public d(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    /** getX */
    public float a() {
        return x;
    }

    /** getY */
    public float b() {
        return y;
    }

    /** getDataSetIndex */
    public int f() {
        return dataSetIndex;
    }

    /** getStackIndex: bars here are not stacked */
    public int g() {
        return -1;
    }

    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }
}
