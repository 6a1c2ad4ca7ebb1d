/*
 * Draws a week or month chart of daily drink volumes with a bar chart library, plus loading, no
 * data and refresh views. setHistoryBean keeps the first bean it sees for each mode. It builds one
 * label, volume and progress per day, starting from the first entry's date, and hands them to
 * drawBars. drawBars fills a data set and passes the progresses, the start and end indexes and the
 * last label value to the custom renderer and marker. Days past the data are padded with the last
 * entry's goal volume and zero progress. Touch handling takes rightward drags from the chart and
 * hides markers when a non-drag touch is released.
 */
package com.quarinor.waterglass.models.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.DisplayUtils;
import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.common.views.LoadingView;
import com.quarinor.waterglass.models.home.Bean.HistoryDrinkBean;
import com.quarinor.waterglass.models.home.barchart.RoundedBarRenderer;
import com.quarinor.waterglass.models.home.barchart.StringAxisFormatter;
import com.quarinor.waterglass.models.home.barchart.ValueMarker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HistoryDrinkBarChart extends RelativeLayout {
    private static final int BAR_COLOR = Color.rgb(183, 229, 255);
    /**
     * The three per-day lists are rebuilt on each setHistoryBean call and passed by reference to
     * drawBars, which may change the value at its end index in place.
     */
    ArrayList<String> labels = new ArrayList<>();
    ArrayList<Integer> drinkVolumes = new ArrayList<>();
    ArrayList<Integer> drinkProgresses = new ArrayList<>();
    /**
     * X position of the last ACTION_DOWN seen by onInterceptTouchEvent.
     */
    float touchStartX;
    private Context context;
    private BarChart barChart;
    private LoadingView loadingView;
    private RefreshListener refreshListener;
    private RoundedBarRenderer barRenderer;
    private ValueMarker marker;
    private BarData barData;
    private TextView monthTitle;
    private TextView refreshButton;
    private LinearLayout weekTitleLayout;
    private LinearLayout noDataLayout;
    private boolean weekMode = true;
    private StringAxisFormatter axisFormatter;
    private HistoryDrinkBean monthBean;
    private HistoryDrinkBean weekBean;

    /**
     * Bar width input in dp per bar: 9 in week mode and 4 in month mode, set by setBarType.
     */
    private int visibleBarCount = 9;
    /**
     * Turns true once a move goes more than 40 px right of the down point, and stays true until
     * the next down.
     */
    boolean dragging = false;

    public HistoryDrinkBarChart(Context context) {
        this(context, null);
    }

    public HistoryDrinkBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(this.context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.barchart_history_drink, this, true);
        barChart = (BarChart) findViewById(R.id.barchart_history);
        monthTitle = (TextView) findViewById(R.id.tv_title_month);
        weekTitleLayout = (LinearLayout) findViewById(R.id.ll_week_title);
        loadingView = (LoadingView) findViewById(R.id.iv_loading);
        loadingView.setLoadingScaleBitmap(R.mipmap.loading_1, 38, 38);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_not_get_data);
        refreshButton = (TextView) findViewById(R.id.data_refresh);
        // The tap calls the listener and then shows loading; with no listener set, the tap does
        // nothing.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                    showLoading();
                }
            }
        });
        initChart();
        setBarType(weekMode);
    }

    /**
     * et is one past the last marked bar. values[et-1] goes to the renderer as the last label, and
     * in month mode it is raised to maxY when maxY is bigger, so that bar reaches the goal height.
     * st and et also go to the renderer as its index range.
     */
    private void drawBars(ArrayList<String> labels, ArrayList<Integer> values, ArrayList<Integer> progresses, int st, int et, int maxY) {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        // Skipped when et passes the list end, e.g. a week bean of 7 entries not ending today
        // gives et 8.
        if (et <= values.size()) {
            int tmpVal = values.get(et - 1);
            barRenderer.setLastLabel(tmpVal);
            if (!weekMode && maxY > tmpVal) {
                values.set(et - 1, maxY);
            }
        }
        for (int i = 0; i < values.size(); i++) {
            float val = values.get(i);
            yVals1.add(new BarEntry(i, val));
        }
        axisFormatter.setLabels(labels);

        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        set1.setColor(BAR_COLOR);
        set1.setDrawValues(true);
        set1.setHighlightEnabled(true);
        barRenderer.setValues(progresses);
        barRenderer.setFromIndex(st);
        barRenderer.setToIndex(et);
        // Anchors the marker at the left edge and the chart's current height.
        marker.setAnchor(0, barChart.getViewPortHandler().getChartHeight());
        marker.setValues(progresses);
        if (weekMode) {
            marker.setLabels(labels);
        }
        // Clears the old data set so only the new one is drawn.
        barData.clearValues();
        barData.addDataSet(set1);
        // Width is in x-axis units: the dp value in px times the bar count, over the view width in
        // px, falling back to the screen width before layout. E.g. 9 dp at density 2 is 18 px, and
        // 7 bars in a 720 px view give 18*7/720 = 0.175.
        barData.setBarWidth(DisplayUtils.dpToPx(context, visibleBarCount) * labels.size() * 1.0f / (this.getWidth() > 0 ? this.getWidth() : getResources().getDisplayMetrics().widthPixels));
        barChart.getXAxis().setLabelCount(labels.size(), false);
        barChart.setMaxVisibleValueCount(labels.size());
        barChart.setData(barData);
        barChart.setFitBars(true);
        barChart.notifyDataSetChanged();
        barChart.postInvalidate();
    }

    /**
     * Sets the fixed styling once. Labels come from axisFormatter at the bottom, both y axes are
     * hidden with a zero minimum and 30 percent headroom, zoom and legend are off, and sizes are
     * converted from dp and sp.
     */
    private void initChart() {
        axisFormatter = new StringAxisFormatter(barChart);
        XAxis xAxis = this.barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.rgb(106, 216, 235));
        xAxis.setTextSize(9f);
        xAxis.setTextColor(Color.parseColor("#c7c7c7"));
        xAxis.setYOffset(7f);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(axisFormatter);
        xAxis.setEnabled(true);
        barChart.setExtraBottomOffset(7.0f);
        marker = new ValueMarker(getContext());
        marker.setTextSize(DisplayUtils.spToPx(context, 12));
        marker.setRadius(DisplayUtils.dpToPx(context, 10));
        barChart.setMarker(marker);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setSpaceTop(30f);
        leftAxis.setEnabled(false);
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setDrawValueAboveBar(true);
        barChart.setNoDataTextColor(Color.rgb(74, 74, 74));
        barChart.setNoDataText("");
        barChart.getDescription().setEnabled(false);
        barData = new BarData();

        // Built from the chart's own animator and view port handler and installed as its renderer,
        // so drawBars can pass it progresses and the index range.
        barRenderer = new RoundedBarRenderer(barChart, barChart.getAnimator(), barChart.getViewPortHandler());
        barRenderer.setCornerRadius(DisplayUtils.dpToPx(context, 5f));
        barRenderer.setValueTextSize((float) DisplayUtils.spToPx(context, 14f));
        barRenderer.setBarTextSize(DisplayUtils.spToPx(context, 9f));
        barRenderer.setMarkerTextSize(DisplayUtils.spToPx(context, 9f));
        barRenderer.setYOffset(DisplayUtils.dpToPx(context, 4.5f));
        barRenderer.setLabelGap(DisplayUtils.dpToPx(context, 2f));
        barChart.setRenderer(barRenderer);
    }

    public void showLoading() {
        barChart.postInvalidate();
        noDataLayout.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * Hides both the no data and loading views, as done at the start of each setHistoryBean.
     */
    public void resetState() {
        noDataLayout.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Prefers the week bean over the month bean whatever the current mode; returns null until
     * setHistoryBean has stored one.
     */
    public HistoryDrinkBean getHistoryBean() {
        if (weekBean != null) {
            return weekBean;
        } else if (monthBean != null) {
            return monthBean;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            touchStartX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only a rightward move counts, e.g. from x 100 to 150 sets dragging, to 50 does not.
            if (ev.getX() - touchStartX > 40) {
                dragging = true;
            }
        }
        if (!dragging) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                barRenderer.setShowMarkers(false);
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * Changes only the titles and the bar width value; bars are not redrawn until the next
     * setHistoryBean.
     */
    public void setBarType(boolean value) {
        weekMode = value;
        if (weekMode) {
            visibleBarCount = 9;
            weekTitleLayout.setVisibility(VISIBLE);
            monthTitle.setVisibility(INVISIBLE);
        } else {
            visibleBarCount = 4;
            weekTitleLayout.setVisibility(INVISIBLE);
            monthTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置点击刷新时重新获取数据的回调
     */
    public void setDataRefresh(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 设置历史X天的数据，bean为数据
     */
    public void setHistoryBean(HistoryDrinkBean historyBean, boolean mode) {
        resetState();
        weekMode = mode;
        HistoryDrinkBean focusBean;
        // Only the first bean per mode is stored; later calls in the same mode draw the stored
        // bean and ignore the one passed in.
        if (weekMode) {
            if (weekBean == null) {
                this.weekBean = historyBean;
            }
            focusBean = weekBean;
        } else {
            if (monthBean == null) {
                this.monthBean = historyBean;
            }
            focusBean = monthBean;
        }
        labels.clear();
        drinkVolumes.clear();
        drinkProgresses.clear();
        int todayGoal = 0;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // Parses the first entry's yyyy-MM-dd date into calendar, which then gives the start
            // month, the start day and the month length. A parse failure is printed and leaves the
            // calendar at the current time.
            calendar.setTime(sdf.parse(focusBean.getData().get(0).getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int startIndex = 0;
        if (focusBean.getRegisterTime() != null) {
            // Whole days from the first entry's date to the registration time in ms, used as the
            // renderer's start index. E.g. registration 3.5 days after the first date gives 3, and
            // a registration before it gives zero or less.
            startIndex = (int) ((Long.parseLong(focusBean.getRegisterTime()) - calendar.getTimeInMillis())/(24*3600*1000));
        }
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DATE);
        int totalCount;
        if (weekMode) {
            totalCount = 7;
        } else {
            // Month mode makes one bar per day of the first entry's month, e.g. 30 for an April
            // date.
            totalCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        boolean todayContained = false;
        for (int i = 0; i < totalCount; i++) {
            // At the last data entry, takes its goal volume for padding and checks whether its
            // date appears in today's formatted date string.
            if (i == focusBean.getData().size() - 1) {
                todayGoal = Integer.valueOf(focusBean.getData().get(i).getGoalVolume());
                String dateStr = TextFormatUtils.formatDateTime(System.currentTimeMillis());
                todayContained = dateStr.contains(focusBean.getData().get(i).getDate());
            }

            if (i == 0) {
                if (weekMode) {
                    // The first label carries month and day in week mode; in month mode it is a
                    // space and the day.
                    labels.add(startMonth + "月"+startDay+"日");
                } else {
                    labels.add(" " + startDay);
                }
            } else {
                // startDay counts on from the first date and wraps to 1 past the month's last day,
                // with a month-and-day label for the next month and December wrapping to 1. E.g. a
                // week from 29 April gives 29, 30, the 1 May label, then 2, 3.
                startDay++;
                if (startDay <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    if (weekMode) {
                        labels.add(startDay+ "");
                    } else {
                        // Month mode prints only days 10, 20 and the last day and leaves blanks
                        // elsewhere, e.g. text at 10, 20 and 30 in April.
                        if (startDay == 10 || startDay == 20 || startDay == totalCount) {
                            labels.add(startDay + "");
                        } else {
                            labels.add(" ");
                        }
                    }
                } else if (startDay > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    startDay = 1;
                    labels.add((startMonth == 12 ? 1 : startMonth + 1) + "月"+startDay+"日");
                }
            }

            if (i < focusBean.getData().size()) {
                // todayContained turns true only at the last data entry, so only that entry's
                // label is replaced, and only in week mode.
                if (weekMode && todayContained) {
                    labels.set(i, "今天");
                }
                drinkVolumes.add(Integer.valueOf(focusBean.getData().get(i).getDrinkVolume()));

                // Progress is parsed from a string and truncated to int, e.g. 63.8 becomes 63.
                float progressFloat = Float.valueOf(focusBean.getData().get(i).getDrinkProgress());
                drinkProgresses.add((int) progressFloat);
            } else {
                // Days with no entry get the goal as their bar value and zero progress.
                drinkVolumes.add(todayGoal);
                drinkProgresses.add(0);
            }
        }
        // The end index is the data size when the last entry is today, or one more when it is not,
        // so the next padded day is included; e.g. 5 entries ending yesterday give 6.
        drawBars(labels, drinkVolumes, drinkProgresses, startIndex, todayContained ? focusBean.getData().size() : focusBean.getData().size() + 1, todayGoal);
        // The title shows the month of the first entry.
        setHistoryMonth(startMonth);
    }

    public void setHistoryMonth(int month) {
        monthTitle.setText(month + "月");
    }

    /**
     * Shows the no data layout over the chart and hides loading.
     */
    public void setNoDataText(String messageContent) {
        barChart.postInvalidate();
        noDataLayout.setVisibility(VISIBLE);
        hideLoading();
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
