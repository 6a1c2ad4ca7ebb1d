/*
 * Shows today's drinking volume as a bar chart with one bar per half hour, up to the current time.
 * The constructor inflates the layout and configures the chart once. setTodayDrinkBean sums each
 * timed drink into its half-hour slot and passes labels and totals to setHistoryData, which
 * refills the data set and re-zooms so about fourteen bars fit the view. The zoom factor carries
 * over between updates in valueScale.
 */
package com.quarinor.waterglass.models.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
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
import com.quarinor.waterglass.common.views.LoadingView;
import com.quarinor.waterglass.models.home.Bean.TodayDrinkBean;
import com.quarinor.waterglass.models.home.barchart.GradientBarRenderer;
import com.quarinor.waterglass.models.home.barchart.SafeStringAxisFormatter;
import com.quarinor.waterglass.models.home.barchart.TimeMarker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Description:按半小时统计当日饮水量
 *
 */
public class TodayDrinkBarChart extends RelativeLayout {

    /**
     * setHistoryData re-anchors this marker to the bottom of the chart on every update.
     */
    TimeMarker marker;
    private Context context;
    private SafeStringAxisFormatter xAxisFormatter;
    private LoadingView loadingView;
    private TextView noDrinkDataTip;
    private BarChart barChart;
    private BarData barData;
    /**
     * Current horizontal zoom factor, kept so that the next update can undo it before applying a
     * new one; 1 means no zoom.
     */
    private float valueScale = 1.0f;
    private TextView noDataTip;
    private ImageView noDataImage;

    private static final int BAR_COLOR = Color.rgb(183, 229, 255);

    /**
     * Formats epoch milliseconds as 24-hour HH:mm in the default time zone; setTodayDrinkBean
     * parses the hour and minute back out of this text.
     */
    private String formatTime(long time) {
        Date date = new Date(time);
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public TodayDrinkBarChart(Context context) {
        this(context, null);
    }

    public TodayDrinkBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(this.context);

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.barchart_today_drink, this, true);
        barChart = (BarChart) findViewById(R.id.barchart);
        loadingView = (LoadingView) findViewById(R.id.iv_loading);
        noDataImage = (ImageView) findViewById(R.id.iv_nodata);
        noDataTip = (TextView) findViewById(R.id.tv_nodata_tip);
        noDrinkDataTip = (TextView) findViewById(R.id.tv_no_drink_data);
        initChart();
    }

    private void initChart() {
        xAxisFormatter = new SafeStringAxisFormatter(barChart);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#00000000"));
        xAxis.setTextSize(9f);
        xAxis.setTextColor(Color.parseColor("#c7c7c7"));
        xAxis.setYOffset(5f);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setEnabled(true);
        // Fourteen labels, not forced, to match the fourteen bars that the zoom in setHistoryData
        // keeps in view.
        xAxis.setLabelCount(14, false);
        barChart.setExtraBottomOffset(2);


        marker = new TimeMarker();
        marker.setTextSize(DisplayUtils.spToPx(context, 9f));
        marker.setRadius(DisplayUtils.dpToPx(context, 3f));
        marker.setBoxHeight(DisplayUtils.dpToPx(context, 11f));
        barChart.setMarker(marker);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setSpaceTop(50.0f);

        barChart.getAxisRight().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setDragEnabled(true);
        barChart.getDescription().setEnabled(false);
        barChart.setNoDataTextColor(Color.rgb(74, 74, 74));
        // The chart draws no text when empty; setNoDataText shows the layout's own no-data image
        // and tip instead.
        barChart.setNoDataText("");
        barData = new BarData();
        GradientBarRenderer renderer = new GradientBarRenderer(barChart,
                barChart.getAnimator(), barChart.getViewPortHandler());

        renderer.setYOffset((float) DisplayUtils.dpToPx(context, 5f));
        renderer.setLabelTextSize(DisplayUtils.spToPx(context, 9f));
        renderer.setDotSize(DisplayUtils.dpToPx(context, 27f));
        renderer.setHighlightTextSize(DisplayUtils.spToPx(context, 10f));
        renderer.setLabelOffset(DisplayUtils.dpToPx(context, 2f));
        renderer.setCornerRadius(DisplayUtils.dpToPx(context, 4.5f));
        barChart.setRenderer(renderer);
    }


    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }


    /**
     * now the dataset data's length is 2*hour+(0 or 1) (depending on min number)
     */
    public void setHistoryData(ArrayList<String> labels, ArrayList<Integer> entriesValues, boolean isShowHighLight) {
        // Each entry's x is its list index, so labels.get(i) names the bar at x = i; labels and
        // values are expected to be the same length.
        loadingView.setVisibility(GONE);
        ArrayList<BarEntry> entries = new ArrayList<>();
        int i;
        for (i = 0; i < entriesValues.size(); i++) {
            entries.add(new BarEntry(i, entriesValues.get(i)));
        }

        xAxisFormatter.setLabels(labels);
        BarDataSet barDataset = new BarDataSet(entries, "Data Set");
        barDataset.setColor(BAR_COLOR);

        barDataset.setDrawValues(false);
        barDataset.setHighLightColor(R.color.quarinor_func_common_light_blue);
        barDataset.setValueTextSize(9f);
        barDataset.setHighlightEnabled(isShowHighLight);
        // The single BarData is emptied and refilled rather than replaced, so an earlier data set
        // never stays on the chart.
        barData.clearValues();
        barData.addDataSet(barDataset);
        // 还没有布局时按屏幕宽度（图表占满屏幕宽）
        barData.setBarWidth(DisplayUtils.dpToPx(context, 9f) * 14 * 1.0f / (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels));
        marker.setAnchor(0, barChart.getViewPortHandler().getChartHeight() - 1);
        barChart.setData(barData);
        barChart.setFitBars(true);
        barChart.notifyDataSetChanged();
        barChart.postInvalidate();
        // Undoes the previous zoom first, so the new factor applies to an unzoomed chart instead
        // of compounding.
        barChart.zoom(1 / valueScale, 1.0f, 0, 0);
        valueScale = Math.max(labels.size(), 1) / 14.0f; // never 0, as the next update zooms by 1 / valueScale
        // E.g. 34 labels at 17:00 give 34 / 14 ≈ 2.43, leaving about fourteen bars visible, and
        // the next line scrolls to the newest one.
        barChart.zoom(valueScale, 1.0f, 0, 0);
        barChart.moveViewToX(labels.size() - 1);


    }

    /**
     * The no-data image and tip appear only when the chart holds no data set; the loading view is
     * hidden in every case.
     */
    public void setNoDataText(String text) {
        if (barChart.getData() == null || barChart.getData().getDataSetCount() == 0) {
            noDataTip.setVisibility(VISIBLE);
            noDataImage.setVisibility(VISIBLE);
        }
        hideLoading();
    }

    public void setTodayDrinkBean(TodayDrinkBean todayDrinkBean) {
        //默认每半小时所用的tagName
        ArrayList<String> labels = new ArrayList<>();

        ArrayList<Integer> todayDrinkArr = new ArrayList<>();
        noDataImage.setVisibility(GONE);
        noDataTip.setVisibility(GONE);
        // The current time sets the number of slots: 14:45 gives 14 * 2 + 1 = 29, and 14:10 gives
        // 28.
        Date date = new Date(System.currentTimeMillis());
        String time = new SimpleDateFormat("HH:mm").format(date);
        int i;
        int segment = Integer.valueOf(time.split(":")[0]) * 2;
        if (Integer.valueOf(time.split(":")[1]) >= 30) {
            segment += 1;
        }
        // Slot i covers the half hour that starts i * 30 minutes after midnight, so only even
        // slots start on the hour and get a label: slot 2 covers 01:00 to 01:29 and is labeled
        // 1:00, while slot 3 gets an empty label.
        for (i = 1; i <= segment; i++) {
            if (i % 2 != 0) {
                labels.add("");
            } else {
                labels.add(i / 2 + ":00");
            }
            todayDrinkArr.add(0);
        }
        boolean isShowHighLight = true;
        if (todayDrinkBean.getData() != null
                && todayDrinkBean.getData().size() != 0) {
            noDrinkDataTip.setVisibility(GONE);

            for (TodayDrinkBean.DataBean dataBean : todayDrinkBean.getData()) {

                for (TodayDrinkBean.DataBean.ItemBean itemBean : dataBean.getItem()) {
                    // Each drink's ts is read as epoch milliseconds and mapped to a slot the same
                    // way; a ts or volume that is not numeric throws.
                    String itemBeanTs = formatTime(Long.parseLong(itemBean.getTs()));
                    int hour = Integer.valueOf(itemBeanTs.split(":")[0]) * 2;
                    if (Integer.valueOf(itemBeanTs.split(":")[1]) >= 30) {
                        hour += 1;
                    }
                    // Slot numbers outside 1 to the slot count are skipped, which covers drinks
                    // before 00:30 (slot 0) and any after the current slot; several drinks in one
                    // slot add up to one bar.
                    if (hour <= todayDrinkArr.size() && hour > 0) {
                        todayDrinkArr.set(hour - 1, todayDrinkArr.get(hour - 1)
                                + Integer.valueOf(itemBean.getDrinkVolume()));
                    }

                }
            }


        } else {
            // With no drink records, the zero bars are still drawn but highlighting is off.
            noDrinkDataTip.setVisibility(VISIBLE);
            isShowHighLight = false;
        }
        setHistoryData(labels, todayDrinkArr, isShowHighLight);
    }


}
