/*
 * Draws bars as rounded rectangles filled with a vertical gradient from the data set's color to a
 * fixed cyan, in place of the default BarChartRenderer drawing. drawDataSet turns each entry into
 * a pixel rectangle through the shared BarBuffer and Transformer and raises it by yOffset. It
 * draws a zero value as a grey oval and, when the set allows highlighting, writes the integer
 * value above the bar. drawHighlighted works out the same bar's rectangle and draws a white strip
 * over the label area, a dashed line from the canvas top, a dot at the content top and the value
 * in white. yOffset, labelOffset, dotSize and cornerRadius stay zero until their setters are
 * called.
 */
package com.quarinor.waterglass.models.home.barchart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * GradientBarRenderer
 */

public class GradientBarRenderer extends BarChartRenderer {

    private final int cyanColor = Color.rgb(102, 216, 235);
    /**
     * Fill color of the oval drawn for an entry whose value is zero.
     */
    private final int trackColor = Color.rgb(240, 240, 240);

    /**
     * Pixels by which bar top and bottom are raised in drawDataSet and the highlight position in
     * drawHighlighted; borders still use the unshifted buffer coordinates.
     */
    private float yOffset = 0.0f;
    /**
     * Extra pixels between the bar top (less half a bar width) and the baseline of the value
     * label.
     */
    private int labelOffset;
    /**
     * Diameter of the dot drawn at the content top for a highlighted bar; it is halved with
     * integer division, so a size of 15 spans 7 px each side of the centre but 15 px in height.
     */
    private int dotSize;
    private int cornerRadius;

    /**
     * Reused for every shadow rectangle: left and right are set in value space and converted, then
     * top and bottom are overwritten with the content bounds in pixels.
     */
    private RectF barRect = new RectF();
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint trackPaint;
    private Paint highlightPaint;

    public GradientBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);

        this.labelPaint.setColor(cyanColor);
        this.labelPaint.setStrokeWidth(5);

        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setColor(trackColor);

        this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightPaint.setColor(Color.WHITE);
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public void setLabelTextSize(int size) {
        this.labelPaint.setTextSize(size);
    }

    /**
     * Called by the base renderer once per data set; shadows are drawn first so the bars paint
     * over them.
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0f;
        final float phaseX = mAnimator.getPhaseX();
        final float phaseY = mAnimator.getPhaseY();
        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidth = mChart.getBarData().getBarWidth() / 2f;
            float left = 0;

            // Limits shadows to entries revealed by the x animation, e.g. 10 entries at phase 0.35
            // gives ceil(3.5) = 4.
            int iMax = Math.min((int) Math.ceil(dataSet.getEntryCount() * phaseX), dataSet.getEntryCount());

            for (int j = 0; j < iMax; j++) {

                float x = dataSet.getEntryForIndex(j).getX();

                left = x - barWidth;
                float right = x + barWidth;

                barRect.left = left;
                barRect.right = right;

                trans.rectValueToPixel(barRect);

                // Skips bars wholly left of the viewport; breaking on the right bound assumes
                // entries are ordered by x.
                if (!mViewPortHandler.isInBoundsLeft(barRect.right)) {
                    continue;
                }

                if (!mViewPortHandler.isInBoundsRight(barRect.left)) {
                    break;
                }

                barRect.top = mViewPortHandler.contentTop();
                barRect.bottom = mViewPortHandler.contentBottom();

                c.drawRect(barRect, mShadowPaint);
            }
        }

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];
        // Phases, set index, inversion and width must all be set before feed, which fills the
        // buffer from them.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);

        // Converts the buffer in place, four floats per entry: left, top, right, bottom.
        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // Steps one bar at a time; j / 4 is the entry index matching these four coordinates.
        for (int j = 0; j < buffer.size(); j += 4) {

            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }

            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            float barLeft = buffer.buffer[j];
            float barTop = buffer.buffer[j + 1] - yOffset;
            float barRight = buffer.buffer[j + 2];
            float barBottom = buffer.buffer[j + 3] - yOffset;

            BarEntry e = dataSet.getEntryForIndex(j / 4);
            // The label truncates toward zero, so 2.9 shows as "2".
            String text = "" + (int) e.getY();

            // Centres the text on the bar, e.g. left 100, right 136 and text width 20 give x =
            // 108; with top 300 and labelOffset 8 the baseline is 300 - 18 - 8 = 274.
            if (dataSet.isHighlightEnabled()) {
                c.drawText(text, (barRight + barLeft - labelPaint.measureText(text)) / 2,
                        barTop - (barRight - barLeft) / 2 - labelOffset, labelPaint);
            }

            // A zero entry has equal top and bottom, so the oval is the bar's width wide and 7/18
            // of it above and below, e.g. 36 px wide gives a 36 by 28 oval.
            if (e.getY() == 0.0f) {
                c.drawOval(new RectF(barLeft,
                        barTop - (barRight - barLeft) * 7 / 18,
                        barRight,
                        barBottom + (barRight - barLeft) * 7 / 18),
                        trackPaint);
            } else {
                // A new gradient is needed for each bar because its end points are the bar's own
                // pixels; it runs from the extended bottom in the set's color to the top in the
                // fixed cyan, and stays set on mRenderPaint after the loop.
                LinearGradient lg = new LinearGradient(
                        barLeft, barBottom + (barRight - barLeft) * 7 / 18, barLeft, barTop,
                        dataSet.getColor(), Color.rgb(106, 217, 236), Shader.TileMode.CLAMP);

                mRenderPaint.setShader(lg);

                // the bar
                c.drawRoundRect(
                        new RectF(barLeft, barTop, barRight, barBottom + (barRight - barLeft) * 7 / 18),
                        cornerRadius, cornerRadius, mRenderPaint);
            }

            // Border uses the raw buffer values, not the yOffset-shifted ones.
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mBarBorderPaint);
            }
        }
    }

    /**
     * Repeats the base class's highlight rectangle calculation, then replaces its drawing with a
     * strip, dashed line, dot and text.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();

        for (Highlight high : indices) {
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }

            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set)) {
                continue;
            }

            Transformer trans = mChart.getTransformer(set.getAxisDependency());

            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());

            // Only a stacked entry with a stack index uses the stack ranges; otherwise the bar
            // spans from its value down to zero.
            boolean isStack = high.getStackIndex() >= 0 && e.isStacked();

            final float y1;
            final float y2;

            if (isStack) {

                if (mChart.isHighlightFullBarEnabled()) {
                    y1 = e.getPositiveSum();
                    y2 = -e.getNegativeSum();
                } else {
                    Range pos = e.getRanges()[high.getStackIndex()];

                    y1 = pos.from;
                    y2 = pos.to;
                }

            } else {
                y1 = e.getY();
                y2 = 0f;
            }

            // Fills mBarRect with the highlighted bar in pixels, and setHighlightDrawPos stores
            // its position on the Highlight for markers.
            prepareBarHighlight(e.getX(), y1, y2, barData.getBarWidth() / 2f, trans);

            setHighlightDrawPos(high, mBarRect);

            float barCenterX = (mBarRect.right + mBarRect.left) / 2;
            // Same point drawDataSet uses for the label, less labelOffset: the raised top minus
            // half the bar width.
            float barTop = mBarRect.top - yOffset - (mBarRect.right - mBarRect.left) / 2;

            // Number of 10 px steps from y = 0 down to barTop; only even steps are drawn, so
            // barTop 95 gives h = 9 and dashes at 0-10, 20-30, up to 80-90.
            int h = (int) (barTop / 10);
            // White strip 40 px tall ending at barTop and 40 px wider than the bar on each side,
            // covering the band where the value label sits.
            c.drawRect(mBarRect.left - 40, barTop - 40, mBarRect.right + 40, barTop, highlightPaint);
            // The dashed line and dot use mRenderPaint, so they take the color and gradient shader
            // left by the last bar drawn.
            mRenderPaint.setStrokeWidth(3);
            for (int i = 0; i < h; i++) {
                if (i % 2 == 0) {
                    c.drawLine(barCenterX, 10 * i, barCenterX, 10 * (i + 1), mRenderPaint);
                }
            }

            c.drawOval(new RectF(
                    barCenterX - dotSize / 2,
                    mViewPortHandler.contentTop(),
                    barCenterX + dotSize / 2,
                    mViewPortHandler.contentTop() + dotSize), mRenderPaint
            );

            // White text centred on the dot: the baseline is placed so the text's font box is
            // centred on contentTop + dotSize / 2.
            String text = String.valueOf((int) e.getY());
            float textWidth = highlightPaint.measureText(text);
            Paint.FontMetrics fm = highlightPaint.getFontMetrics();

            c.drawText(text,
                    barCenterX - textWidth / 2,
                    mViewPortHandler.contentTop()
                            + dotSize / 2
                            + (fm.bottom - fm.top) / 2 - fm.bottom,
                    highlightPaint);
        }
    }

    /**
     * Read by drawDataSet when placing value labels.
     */
    public void setLabelOffset(int offset) {
        this.labelOffset = offset;
    }

    public void setDotSize(int size) {
        this.dotSize = size;
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    /**
     * Text size of the white value drawn on the highlight dot.
     */
    public void setHighlightTextSize(int size) {
        this.highlightPaint.setTextSize(size);
    }
}
