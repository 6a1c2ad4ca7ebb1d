/*
 * Maps axis positions to labels by truncating the value to a list index, e.g. 2.7 gives
 * labels.get(2); with no list set it returns the number as text, such as "3.0".
 */
package com.quarinor.waterglass.models.home.barchart;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

/**
 * StringAxisFormatter
 */

public class StringAxisFormatter implements IAxisValueFormatter {

    private BarLineChartBase<?> chart;
    private ArrayList<String> labels;

    public StringAxisFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return labels != null ? labels.get((int) value) : "" + value;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}
