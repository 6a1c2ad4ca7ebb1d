/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.c;

/** IAxisValueFormatter */
public interface c {
    /** getFormattedValue */
    String a(float value, com.github.mikephil.charting.components.a_2 axis);
}
