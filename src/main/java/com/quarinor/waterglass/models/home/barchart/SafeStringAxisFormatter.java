package com.quarinor.waterglass.models.home.barchart;

import com.github.mikephil.charting.charts.BarLineChartBase;

import java.util.ArrayList;

/**
 * SafeStringAxisFormatter
 */

public class SafeStringAxisFormatter implements com.github.mikephil.charting.c.c {

    private BarLineChartBase<?> chart;
    private ArrayList<String> labels;

    public SafeStringAxisFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String a(float value, com.github.mikephil.charting.components.a_2 axis) {
        return labels != null ? value >= labels.size() ? ""
                : labels.get((int) value) : "" + value;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}
