/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls: a plain bar chart that
 * draws the bars it is given through the app's renderer, with x labels, a tapped bar highlighted
 * with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Chart values to pixels in the visible window. */
public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    public void setWindow(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange;
        this.yMin = yMin;
        this.yRange = yRange;
    }

    public float pixelX(float x) {
        return viewPort.content.left + (x - xMin) / xRange * viewPort.content.width();
    }

    public float pixelY(float y) {
        return viewPort.content.bottom - (y - yMin) / yRange * viewPort.content.height();
    }

    public float valueX(float pixel) {
        return xMin + (pixel - viewPort.content.left) / viewPort.content.width() * xRange;
    }

    public void rectValueToPixel(RectF r) {
        r.set(pixelX(r.left), pixelY(r.top), pixelX(r.right), pixelY(r.bottom));
    }

    /** pairs of (x, y) */
    public void pointValuesToPixel(float[] points) {
        for (int k = 0; k + 1 < points.length; k += 2) {
            points[k] = pixelX(points[k]);
            points[k + 1] = pixelY(points[k + 1]);
        }
    }
}
