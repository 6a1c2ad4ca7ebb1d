/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls: a plain bar chart that
 * draws the bars it is given through the app's renderer, with x labels, a tapped bar highlighted
 * with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPort);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarChartRenderer renderer;
    private IMarker marker;
    private Highlight highlight;
    private BarData data;
    private String noDataText = "";
    private float extraBottomOffset;
    private boolean dragEnabled = true;
    private float scaleX = 1f;
    private float startX;
    private float downX;
    private float downStartX;
    private boolean dragging;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new BarChartRenderer(this, animator, viewPort);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPort;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /**
     * In MPAndroidChart these switches turn pinch, double-tap and scale gestures on or off; this
     * stub ignores them and allows only zoom() and drag.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * The library uses these to place and cap the drawn value labels and to widen the x range so
     * edge bars fit; this stub ignores all three calls.
     */
    public void setDrawValueAboveBar(boolean above) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setNoDataTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setRenderer(BarChartRenderer renderer) {
        this.renderer = renderer;
    }

    public void setData(BarData data) {
        this.data = data;
        highlight = null;
    }

    public void setFitBars(boolean fit) {
    }

    @Override
    public BarData getData() {
        return data;
    }

    @Override
    public BarData getBarData() {
        return data;
    }

    public void notifyDataSetChanged() {
        highlight = null;
        invalidate();
    }

    /** scales the visible x range by scaleX */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        this.scaleX = Math.max(1f, this.scaleX * scaleX);
        clampStart();
        invalidate();
    }

    /** the given x becomes the left edge of the window, as far as it can go */
    public void moveViewToX(float x) {
        startX = x - 0.5f;
        clampStart();
        invalidate();
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        // The library keeps one transformer for each y axis; this stub returns the same one for
        // either side.
        return transformer;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return false;
    }

    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        return false;
    }

    private int entryCount() {
        int count = 0;
        if (data != null) {
            for (BarDataSet set : data.getDataSets()) {
                count = Math.max(count, set.getEntryCount());
            }
        }
        return count;
    }

    private float visibleRange() {
        return Math.max(1, entryCount()) / scaleX;
    }

    private void clampStart() {
        float min = -0.5f;
        float max = Math.max(min, entryCount() - 0.5f - visibleRange());
        startX = Math.max(min, Math.min(startX, max));
    }

    private void layoutWindow() {
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(xAxis.textSize * density);
        float labels = xAxis.enabled ? textPaint.getTextSize() + xAxis.yOffset * density : 0;
        viewPort.setContent(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - labels - extraBottomOffset * density, getHeight());
        float yMax = 0f;
        for (BarDataSet set : data.getDataSets()) {
            yMax = Math.max(yMax, set.getYMax());
        }
        float yMin = axisLeft.getAxisMinimum();
        float yRange = Math.max(1f, (yMax - yMin) * (1f + axisLeft.getSpaceTop() / 100f));
        clampStart();
        transformer.setWindow(startX, visibleRange(), yMin, yRange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0 || getWidth() == 0) {
            if (!noDataText.isEmpty()) {
                canvas.drawText(noDataText, (getWidth() - textPaint.measureText(noDataText)) / 2, getHeight() / 2f, textPaint);
            }
            return;
        }
        layoutWindow();
        canvas.save();
        canvas.clipRect(viewPort.getContentRect().left, 0, viewPort.getContentRect().right, getHeight());
        renderer.drawData(canvas);
        if (xAxis.enabled && xAxis.formatter != null) {
            textPaint.setColor(xAxis.textColor);
            float y = viewPort.contentBottom() + xAxis.yOffset * getResources().getDisplayMetrics().density + textPaint.getTextSize();
            for (int k = 0; k < entryCount(); k++) {
                String label = xAxis.formatter.getFormattedValue(k, xAxis);
                if (label != null && !label.isEmpty()) {
                    float x = transformer.pixelX(k);
                    canvas.drawText(label, x - textPaint.measureText(label) / 2, y, textPaint);
                }
            }
        }
        if (highlight != null) {
            renderer.drawHighlighted(canvas, new Highlight[]{highlight});
            BarDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
            BarEntry e = set.getEntryForXValue(highlight.getX(), highlight.getY());
            if (marker != null && e != null) {
                marker.refreshContent(e, highlight);
                marker.draw(canvas, highlight.getDrawX(), highlight.getDrawY());
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getDataSetCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downStartX = startX;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging && dragEnabled && scaleX > 1f) {
                    // a zoomed chart drags itself; otherwise a pager around it may take the swipe
                    getParent().requestDisallowInterceptTouchEvent(true);
                    startX = downStartX - (event.getX() - downX) / viewPort.getContentRect().width() * visibleRange();
                    clampStart();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(event.getX());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float pixelX) {
        layoutWindow();
        int index = Math.round(transformer.valueX(pixelX));
        BarDataSet set = data.getDataSets().get(0);
        if (index < 0 || index >= set.getEntryCount() || !set.isHighlightEnabled()) {
            highlight = null;
        } else {
            BarEntry e = set.getEntryForIndex(index);
            highlight = new Highlight(e.getX(), e.getY(), 0);
        }
        invalidate();
    }
}
