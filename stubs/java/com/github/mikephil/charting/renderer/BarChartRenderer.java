/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls: a plain bar chart that
 * draws the bars it is given through the app's renderer, with x labels, a tapped bar highlighted
 * with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each data set's bars and the highlighted bar. */
public class BarChartRenderer {
    protected BarDataProvider mChart;
    /** bar rectangle of the highlight */
    protected RectF mBarRect = new RectF();
    /** one per data set */
    protected BarBuffer[] mBarBuffers = new BarBuffer[0];
    protected Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ViewPortHandler mViewPortHandler;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(Color.BLACK);
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /** draws every data set, from the chart's onDraw */
    public void drawData(Canvas canvas) {
        BarData data = mChart.getBarData();
        int count = data.getDataSets().size();
        if (mBarBuffers.length != count) {
            mBarBuffers = new BarBuffer[count];
            for (int k = 0; k < count; k++) {
                mBarBuffers[k] = new BarBuffer();
            }
        }
        for (int k = 0; k < count; k++) {
            drawDataSet(canvas, data.getDataSetByIndex(k), k);
        }
    }

    protected void drawDataSet(Canvas canvas, IBarDataSet dataSet, int index) {
        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(buffer.buffer);
        // Draws every bar, with no shadow, border or skipping of bars outside the content area as
        // the library does.
        for (int k = 0; k < buffer.size(); k += 4) {
            mRenderPaint.setColor(dataSet.getColor(k / 4));
            canvas.drawRect(buffer.buffer[k], buffer.buffer[k + 1], buffer.buffer[k + 2], buffer.buffer[k + 3], mRenderPaint);
        }
    }

    public void drawHighlighted(Canvas canvas, Highlight[] indices) {
        for (Highlight high : indices) {
            IBarDataSet set = mChart.getBarData().getDataSetByIndex(high.getDataSetIndex());
            BarEntry e = set == null ? null : set.getEntryForXValue(high.getX(), high.getY());
            // Highlighting is not checked with isHighlightEnabled here, unlike the library, which
            // skips such data sets.
            if (e == null || !isInBoundsX(e, set)) {
                continue;
            }
            prepareBarHighlight(e.getX(), e.getY(), 0f, mChart.getBarData().getBarWidth() / 2f, mChart.getTransformer(set.getAxisDependency()));
            setHighlightDrawPos(high, mBarRect);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            canvas.drawRect(mBarRect, mHighlightPaint);
        }
    }

    protected boolean isInBoundsX(BarEntry e, IBarDataSet set) {
        // Compares the entry's x with the entry count, where the library compares its index with
        // the count times the animator's x phase.
        return e != null && e.getX() >= 0 && e.getX() < set.getEntryCount();
    }

    /** the bar's rectangle in pixels into mBarRect */
    protected void prepareBarHighlight(float x, float y1, float y2, float barWidthHalf, Transformer trans) {
        mBarRect.set(x - barWidthHalf, Math.max(y1, y2), x + barWidthHalf, Math.min(y1, y2));
        trans.rectValueToPixel(mBarRect);
    }

    protected void setHighlightDrawPos(Highlight high, RectF bar) {
        high.setDraw(bar.centerX(), bar.top);
    }
}
