/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls: a plain bar chart that
 * draws the bars it is given through the app's renderer, with x labels, a tapped bar highlighted
 * with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(0xff8ceaff));
    private boolean drawValues = true;
    private int highlightColor = 0xff000000;
    private float valueTextSize = 17f;
    private boolean highlightEnabled = true;

    /**
     * A null list is kept, so later calls throw; the library substitutes an empty list.
     */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        colors = new ArrayList<>(Collections.singletonList(color));
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public void setHighLightColor(int color) {
        highlightColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    @Override
    public int getBarBorderColor() {
        return 0xff000000;
    }

    @Override
    public float getBarBorderWidth() {
        return 0f;
    }

    @Override
    public int getBarShadowColor() {
        return 0xffd7d7d7;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public BarEntry getEntryForXValue(float x, float y) {
        BarEntry closest = null;
        for (BarEntry e : entries) {
            if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                closest = e;
            }
        }
        return closest;
    }

    @Override
    public int getHighLightColor() {
        return highlightColor;
    }

    @Override
    public int getHighLightAlpha() {
        return 120;
    }

    /**
     * Starts at 0, so all-negative data gives 0, unlike the library.
     */
    public float getYMax() {
        float max = 0f;
        for (BarEntry e : entries) {
            max = Math.max(max, e.getY());
        }
        return max;
    }
}
