/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls: a plain bar chart that
 * draws the bars it is given through the app's renderer, with x labels, a tapped bar highlighted
 * with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.animation;

/** No animation here, the phases stay at 1. */
public class ChartAnimator {
    public float getPhaseY() {
        return 1f;
    }

    public float getPhaseX() {
        return 1f;
    }
}
