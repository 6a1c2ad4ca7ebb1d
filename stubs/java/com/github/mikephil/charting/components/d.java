/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

/** IMarker */
public interface d {
    /** draw */
    void a(Canvas canvas, float posX, float posY);

    /** refreshContent */
    void a(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.d.d highlight);
}
