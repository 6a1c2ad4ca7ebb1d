/*
 * Draws bars whose fill depends on a parallel list of integer values: a pink oval for zero, a
 * warm-to-pink gradient below 100, and the data set's color at 100 or more. Entries from fromIndex
 * up to toIndex - 1 are filled, entries at or past toIndex are plain grey tracks, and earlier ones
 * are skipped. With more than seven entries, the bar at toIndex - 1 goes through drawTrack as a
 * grey track filled in proportion to its value; with seven or fewer, bars get value labels
 * instead. drawHighlighted writes a label at the content top with a dashed line down to the bar.
 * setValues must be called before drawing, and toIndex is zero until set.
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

import java.util.ArrayList;

/**
 * RoundedBarRenderer
 */

public class RoundedBarRenderer extends BarChartRenderer {

    private final int warmColor = Color.rgb(255, 195, 136);
    private final int pinkColor = Color.rgb(255, 167, 192);
    private final int cyanColor = Color.rgb(102, 216, 235);
    private final int trackColor = Color.rgb(240, 240, 240);
    /**
     * Zero-value color, used for the oval, its label and the highlight text of a zero bar.
     */
    private final int zeroColor = Color.rgb(255, 167, 192);
    private final int markerColor = Color.rgb(109, 109, 109);

    private Paint trackPaint;
    private Paint valuePaint;
    private Paint zeroPaint;
    private Paint markerPaint;

    /**
     * fromIndex and toIndex form the half-open entry range [fromIndex, toIndex) drawn filled; a
     * highlight outside it cancels all highlight drawing.
     */
    private int fromIndex;
    private int toIndex;
    private float yOffset = 0.0f;
    /**
     * One value per entry index, compared with 0 and 100 to pick the bar style; an empty list
     * makes every filled bar take the zero style.
     */
    private ArrayList<Integer> values;
    /**
     * When true, drawTrack draws an empty-text label, which leaves only the dashed line from
     * content top to the bar.
     */
    private boolean showMarkers = true;
    /**
     * Gap between the bar top (less half a bar width) and the value label; also sets the lower
     * edge of the white cover in drawLabelWithTicks.
     */
    private int labelGap;
    private int cornerRadius;
    /**
     * Shown instead of the entry's own value when the highlighted bar is at toIndex - 1.
     */
    private int lastLabel;
    /**
     * Entry index whose value label is not drawn in small data sets; -1 matches no index.
     */
    private int hiddenIndex = -1;
    private RectF barRect = new RectF();
    /**
     * Pink base color serves as the highlight text color for bars under 100; its shader is
     * replaced for each such bar.
     */
    private Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // bar对应的坐标
    float barLeft, barTop, barRight, barBottom;
    // 数据点数量较少时，显示数值标签
    boolean smallDataset;

    public RoundedBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);

        this.gradientPaint.setStyle(Paint.Style.FILL);
        this.gradientPaint.setColor(pinkColor);

        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setColor(trackColor);

        this.valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.zeroPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.zeroPaint.setColor(zeroColor);

        this.markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.markerPaint.setColor(markerColor);
    }

    /**
     * 绘制数值标注
     */
    private void drawLabelWithTicks(Canvas canvas, float x, float y, String text, Paint paint) {
        // Centres text on x near the content top, then draws a dashed line down to the bar top; y
        // arrives unshifted, as drawTrack adds yOffset back and drawHighlighted passes
        // mBarRect.top.
        float w = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();

        // 标注文字的y坐标
        float textY = mViewPortHandler.contentTop() + (fm.bottom - fm.top) / 2 + fm.bottom;

        // bar的y坐标
        float barY = y - yOffset;

        // In small data sets a white block, as wide as the text, from 100 px above mBarRect.top
        // down to labelGap plus half the corner radius above the bar hides the value label drawn
        // in drawDataSet.
        if (smallDataset) {
            // 用白色矩形遮住柱子上方的区域
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            canvas.drawRect(x - w / 2, mBarRect.top - 100, x + w / 2, barY - labelGap - cornerRadius / 2, p);
        }

        canvas.drawText(text, x - w / 2, textY, paint);

        // 绘制标注文字到数据点的虚线引导线
        int count = (int) ((barY - textY) / 6);
        mRenderPaint.setStrokeWidth(3);
        // count is the number of 6 px steps from the text to the bar, and only odd steps are
        // drawn: textY 40 and barY 100 give count 10 and dashes 46-52, 58-64, up to 94-100.
        for (int i = 0; i < count; i++) {
            if (i % 2 == 1) {
                canvas.drawLine(x, textY + 6 * i, x, textY + 6 * (i + 1), paint);
            }
        }
    }

    /**
     * 绘制背景条和按比例填充的色块
     */
    private void drawTrack(Canvas canvas, int value, int cover) {
        // value acts as a percentage: below 100 a full grey track is drawn, then gradientPaint
        // fills from the extended bottom up value% of the bar height. With top 100 and bottom 300,
        // value 40 starts the fill at 220; value 0 leaves a blob 7/18 of the width above and below
        // the bottom. At 100 or more only the marker line is drawn here.
        if (value < 100) {
            canvas.drawRoundRect(
                    new RectF(barLeft, barTop, barRight, barBottom + (barRight - barLeft) * 7 / 18),
                    cornerRadius, cornerRadius, trackPaint);

            canvas.drawRoundRect(new RectF(
                            barLeft, value == 0 ? barBottom - (barRight - barLeft) * 7 / 18 : barBottom + value * 0.01f * (barTop - barBottom),
                            barRight, barBottom + (barRight - barLeft) * 7 / 18),
                    cornerRadius, cornerRadius, gradientPaint);
        }

        if (showMarkers) {
            // barTop already includes the yOffset shift, so adding it back lets drawLabelWithTicks
            // subtract it again.
            drawLabelWithTicks(canvas, (barLeft + barRight) / 2, barTop + yOffset, "", markerPaint);
        }
    }

    public void setValueTextSize(float size) {
        this.valuePaint.setTextSize(size);
    }

    public void setToIndex(int index) {
        this.toIndex = index;
    }

    /**
     * Sets the barLeft to barBottom fields for each bar, and the track and label helpers read them
     * during this loop.
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0f;
        final float phaseX = mAnimator.getPhaseX();
        final float phaseY = mAnimator.getPhaseY();

        // Seven entries or fewer switch from the partial track on the last bar to value labels on
        // every bar.
        if (dataSet.getEntryCount() <= 7) {
            smallDataset = true;
        } else {
            smallDataset = false;
        }

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidth = mChart.getBarData().getBarWidth() / 2f;
            float left = 0;

            int iMax = Math.min((int) Math.ceil(dataSet.getEntryCount() * phaseX), dataSet.getEntryCount());

            for (int j = 0; j < iMax; j++) {

                float x = dataSet.getEntryForIndex(j).getX();

                left = x - barWidth;
                float right = x + barWidth;

                barRect.left = left;
                barRect.right = right;

                trans.rectValueToPixel(barRect);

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
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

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

            // Shared fields rather than locals, because drawTrack reads them.
            barLeft = buffer.buffer[j];
            barTop = buffer.buffer[j + 1] - yOffset;
            barRight = buffer.buffer[j + 2];
            barBottom = buffer.buffer[j + 3] - yOffset;

            BarEntry e = dataSet.getEntryForIndex(j / 4);
            String text = "" + (int) e.getY();

            // Entries before fromIndex draw nothing, not even a track.
            if (j / 4 < fromIndex) {
                continue;
            }

            // Entries at or past toIndex show only the grey track.
            if (j / 4 >= toIndex) {
                c.drawRoundRect(
                        new RectF(barLeft, barTop, barRight, barBottom + (barRight - barLeft) * 7 / 18),
                        cornerRadius, cornerRadius, trackPaint);

                continue;
            }

            // Zero style: in a large set the last filled bar first gets its track and marker line,
            // then the pink oval on top.
            if (values.isEmpty() || values.get(j / 4) == 0) {
                // 值为0
                if (!smallDataset && j / 4 == toIndex - 1) {
                    drawTrack(c, 0, (int) e.getY());
                }

                c.drawOval(barLeft, barBottom - (barRight - barLeft) * 7 / 18,
                        barRight, barBottom + (barRight - barLeft) * 7 / 18, zeroPaint);

                if (smallDataset && j / 4 != hiddenIndex) {
                    c.drawText(text,
                            (barRight + barLeft - zeroPaint.measureText(text)) / 2,
                            barTop - (barRight - barLeft) / 2 - labelGap, zeroPaint);
                }
            } else if (values.get(j / 4) < 100) {
                // 值小于100
                LinearGradient lg = new LinearGradient(
                        barLeft, barBottom, barLeft, barTop,
                        warmColor, pinkColor, Shader.TileMode.CLAMP);

                // Gradient from warm at the bottom to pink at the top, recreated per bar because
                // it uses that bar's pixels.
                gradientPaint.setShader(lg);

                // The last filled bar of a large set gets a partially filled track instead of a
                // full gradient bar.
                if (!smallDataset && j / 4 == toIndex - 1) {
                    drawTrack(c, values.get(j / 4), (int) e.getY());
                } else {
                    // the bar
                    c.drawRoundRect(
                            new RectF(barLeft, barTop, barRight, barBottom + (barRight - barLeft) * 7 / 18),
                            cornerRadius, cornerRadius, gradientPaint);
                }

                if (smallDataset && j / 4 != hiddenIndex) {
                    c.drawText(text,
                            (barRight + barLeft - gradientPaint.measureText(text)) / 2,
                            barTop - (barRight - barLeft) / 2 - labelGap, gradientPaint);
                }
            } else {
                // 值达到100
                if (!smallDataset && j / 4 == toIndex - 1) {
                    // drawTrack draws no track for values of 100 or more, only the marker line;
                    // the full bar drawn next covers the slot.
                    drawTrack(c, values.get(j / 4), (int) e.getY());
                }

                // the bar
                c.drawRoundRect(
                        new RectF(barLeft, barTop, barRight, barBottom + (barRight - barLeft) * 7 / 18),
                        cornerRadius, cornerRadius, mRenderPaint);

                if (smallDataset && j / 4 != hiddenIndex) {
                    c.drawText(text,
                            (barRight + barLeft - mRenderPaint.measureText(text)) / 2,
                            barTop - (barRight - barLeft) / 2 - labelGap, mRenderPaint);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();

        for (Highlight high : indices) {
            // Any highlight with x below fromIndex or above toIndex - 1 stops the method before
            // anything is drawn, e.g. with range [2, 10) an x of 10 cancels all highlights.
            if (high.getX() < fromIndex || high.getX() + 1f > toIndex) {
                return;
            }
        }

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

            prepareBarHighlight(e.getX(), y1, y2, barData.getBarWidth() / 2f, trans);

            setHighlightDrawPos(high, mBarRect);

            float textX = (mBarRect.right + mBarRect.left) / 2;
            String text = String.valueOf((int) e.getY());

            // 被点击的bar对应颜色的字体
            if (values.isEmpty() || values.get((int) e.getX()) == 0) {
                // Text color follows the bar thresholds, looking up values by the entry's x, so x
                // must be a whole index into the list.
                valuePaint.setColor(zeroPaint.getColor());
            } else if (values.get((int) e.getX()) < 100) {
                valuePaint.setColor(gradientPaint.getColor());
            } else {
                valuePaint.setColor(mRenderPaint.getColor());
            }

            // The last filled bar shows lastLabel in place of its own value.
            if (e.getX() == toIndex - 1) {
                drawLabelWithTicks(c, textX, mBarRect.top, String.valueOf(lastLabel), valuePaint);
            } else {
                drawLabelWithTicks(c, textX, mBarRect.top, text, valuePaint);
            }
        }
    }

    public void setValues(ArrayList<Integer> values) {
        this.values = values;
    }

    public void setShowMarkers(boolean show) {
        this.showMarkers = show;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public void setFromIndex(int index) {
        this.fromIndex = index;
    }

    /**
     * Applies one size to all three paints that draw value labels in drawDataSet.
     */
    public void setBarTextSize(int size) {
        this.gradientPaint.setTextSize(size);
        this.zeroPaint.setTextSize(size);
        mRenderPaint.setTextSize(size);
    }

    public void setMarkerTextSize(int size) {
        this.markerPaint.setTextSize(size);
    }

    public void setLastLabel(int label) {
        this.lastLabel = label;
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    public void setLabelGap(int gap) {
        this.labelGap = gap;
    }
}
