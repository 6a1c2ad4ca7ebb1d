/*
 * Maps axis positions to labels by truncating the value to a list index, returning an empty string
 * at or past the end of the list and the number itself as text while no list is set.
 */
package com.quarinor.waterglass.models.home.barchart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

/**
 * SafeStringAxisFormatter
 */

public class SafeStringAxisFormatter implements IAxisValueFormatter {

    private BarLineChartBase<?> chart;
    private ArrayList<String> labels;

    public SafeStringAxisFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return labels != null ? value >= labels.size() ? ""
                : labels.get((int) value) : "" + value;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}
