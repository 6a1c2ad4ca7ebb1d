/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarDataSet implements com.github.mikephil.charting.e.b.a_2 {
    private final List<BarEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(0xff8ceaff));
    private boolean drawValues = true;
    private int highlightColor = 0xff000000;
    private float valueTextSize = 17f;
    private boolean highlightEnabled = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** setColor */
    public void b(int color) {
        colors = new ArrayList<>(Collections.singletonList(color));
    }

    /** setDrawValues */
    public void b(boolean draw) {
        drawValues = draw;
    }

    /** setHighLightColor */
    public void c(int color) {
        highlightColor = color;
    }

    /** setValueTextSize */
    public void a(float size) {
        valueTextSize = size;
    }

    /** setHighlightEnabled */
    public void a(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public YAxis.AxisDependency z() {
        return YAxis.AxisDependency.LEFT;
    }

    @Override
    public int e() {
        return 0xff000000;
    }

    @Override
    public float d() {
        return 0f;
    }

    @Override
    public int c() {
        return 0xffd7d7d7;
    }

    @Override
    public int B() {
        return entries.size();
    }

    @Override
    public BarEntry e(int index) {
        return entries.get(index);
    }

    @Override
    public List<Integer> i() {
        return colors;
    }

    @Override
    public int j() {
        return colors.get(0);
    }

    @Override
    public int a(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public boolean m() {
        return highlightEnabled;
    }

    @Override
    public BarEntry b(float x, float y) {
        BarEntry closest = null;
        for (BarEntry e : entries) {
            if (closest == null || Math.abs(e.i() - x) < Math.abs(closest.i() - x)) {
                closest = e;
            }
        }
        return closest;
    }

    @Override
    public int h() {
        return highlightColor;
    }

    @Override
    public int f() {
        return 120;
    }

    public float getYMax() {
        float max = 0f;
        for (BarEntry e : entries) {
            max = Math.max(max, e.b());
        }
        return max;
    }
}
