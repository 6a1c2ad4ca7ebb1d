package com.quarinor.waterglass.models.home.barchart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.h.g;
import com.github.mikephil.charting.h.i;
import com.github.mikephil.charting.h.j;

import java.util.ArrayList;

/**
 * RoundedBarRenderer
 */

public class RoundedBarRenderer extends com.github.mikephil.charting.g.b {

    private final int warmColor = Color.rgb(255, 195, 136);
    private final int pinkColor = Color.rgb(255, 167, 192);
    private final int cyanColor = Color.rgb(102, 216, 235);
    private final int trackColor = Color.rgb(240, 240, 240);
    private final int zeroColor = Color.rgb(255, 167, 192);
    private final int markerColor = Color.rgb(109, 109, 109);

    private Paint trackPaint;
    private Paint valuePaint;
    private Paint zeroPaint;
    private Paint markerPaint;

    private int fromIndex;
    private int toIndex;
    private float yOffset = 0.0f;
    private ArrayList<Integer> values;
    private boolean showMarkers = true;
    private int labelGap;
    private int cornerRadius;
    private int lastLabel;
    private int hiddenIndex = -1;
    private RectF barRect = new RectF();
    private Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // bar对应的坐标
    float barLeft, barTop, barRight, barBottom;
    // 数据点数量较少时，显示数值标签
    boolean smallDataset;

    public RoundedBarRenderer(com.github.mikephil.charting.e.a.a_2 chart, com.github.mikephil.charting.a.a_2 animator, j viewPortHandler) {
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
        float w = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();

        // 标注文字的y坐标
        float textY = o.f() + (fm.bottom - fm.top) / 2 + fm.bottom;

        // bar的y坐标
        float barY = y - yOffset;

        if (smallDataset) {
            // 用白色矩形遮住柱子上方的区域
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            canvas.drawRect(x - w / 2, b.top - 100, x + w / 2, barY - labelGap - cornerRadius / 2, p);
        }

        canvas.drawText(text, x - w / 2, textY, paint);

        // 绘制标注文字到数据点的虚线引导线
        int count = (int) ((barY - textY) / 6);
        h.setStrokeWidth(3);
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
            drawLabelWithTicks(canvas, (barLeft + barRight) / 2, barTop + yOffset, "", markerPaint);
        }
    }

    public void setValueTextSize(float size) {
        this.valuePaint.setTextSize(size);
    }

    public void setToIndex(int index) {
        this.toIndex = index;
    }

    @Override
    protected void a(Canvas c, com.github.mikephil.charting.e.b.a_2 dataSet, int index) {

        g trans = a.a(dataSet.z());

        e_3.setColor(dataSet.e());
        e_3.setStrokeWidth(i.a(dataSet.d()));

        final boolean drawBorder = dataSet.d() > 0f;
        final float phaseX = g.b();
        final float phaseY = g.a();

        if (dataSet.B() <= 7) {
            smallDataset = true;
        } else {
            smallDataset = false;
        }

        // draw the bar shadow before the values
        if (a.d()) {
            d.setColor(dataSet.c());

            float barWidth = a.getBarData().a() / 2f;
            float left = 0;

            int iMax = Math.min((int) Math.ceil(dataSet.B() * phaseX), dataSet.B());

            for (int j = 0; j < iMax; j++) {

                float x = dataSet.e(j).i();

                left = x - barWidth;
                float right = x + barWidth;

                barRect.left = left;
                barRect.right = right;

                trans.a(barRect);

                if (!o.g(barRect.right)) {
                    continue;
                }

                if (!o.h(barRect.left)) {
                    break;
                }

                barRect.top = o.f();
                barRect.bottom = o.i();

                c.drawRect(barRect, d);
            }
        }

        // initialize the buffer
        com.github.mikephil.charting.b.b buffer = this.c[index];
        buffer.a(phaseX, phaseY);
        buffer.a(index);
        buffer.a(a.d(dataSet.z()));
        buffer.a(a.getBarData().a());
        buffer.a(dataSet);

        trans.a(buffer.b);

        final boolean isSingleColor = dataSet.i().size() == 1;

        if (isSingleColor) {
            h.setColor(dataSet.j());
        }

        for (int j = 0; j < buffer.b(); j += 4) {

            if (!o.g(buffer.b[j + 2])) {
                continue;
            }

            if (!o.h(buffer.b[j])) {
                break;
            }

            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                h.setColor(dataSet.a(j / 4));
            }

            barLeft = buffer.b[j];
            barTop = buffer.b[j + 1] - yOffset;
            barRight = buffer.b[j + 2];
            barBottom = buffer.b[j + 3] - yOffset;

            BarEntry e = dataSet.e(j / 4);
            String text = "" + (int) e.b();

            if (j / 4 < fromIndex) {
                continue;
            }

            if (j / 4 >= toIndex) {
                c.drawRoundRect(
                        new RectF(barLeft, barTop, barRight, barBottom + (barRight - barLeft) * 7 / 18),
                        cornerRadius, cornerRadius, trackPaint);

                continue;
            }

            if (values.isEmpty() || values.get(j / 4) == 0) {
                // 值为0
                if (!smallDataset && j / 4 == toIndex - 1) {
                    drawTrack(c, 0, (int) e.b());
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

                gradientPaint.setShader(lg);

                if (!smallDataset && j / 4 == toIndex - 1) {
                    drawTrack(c, values.get(j / 4), (int) e.b());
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
                    drawTrack(c, values.get(j / 4), (int) e.b());
                }

                // the bar
                c.drawRoundRect(
                        new RectF(barLeft, barTop, barRight, barBottom + (barRight - barLeft) * 7 / 18),
                        cornerRadius, cornerRadius, h);

                if (smallDataset && j / 4 != hiddenIndex) {
                    c.drawText(text,
                            (barRight + barLeft - h.measureText(text)) / 2,
                            barTop - (barRight - barLeft) / 2 - labelGap, h);
                }
            }
        }
    }

    @Override
    public void a(Canvas c, com.github.mikephil.charting.d.d[] indices) {
        com.github.mikephil.charting.data.a_2 barData = a.getBarData();

        for (com.github.mikephil.charting.d.d high : indices) {
            if (high.a() < fromIndex || high.a() + 1f > toIndex) {
                return;
            }
        }

        for (com.github.mikephil.charting.d.d high : indices) {

            com.github.mikephil.charting.e.b.a_2 set = barData.a(high.f());

            if (set == null || !set.m()) {
                continue;
            }

            BarEntry e = set.b(high.a(), high.b());

            if (!a(e, set)) {
                continue;
            }

            g trans = a.a(set.z());

            i_2.setColor(set.h());
            i_2.setAlpha(set.f());

            boolean isStack = high.g() >= 0 && e.d();

            final float y1;
            final float y2;

            if (isStack) {

                if (a.e()) {
                    y1 = e.e();
                    y2 = -e.f();
                } else {
                    com.github.mikephil.charting.d.j pos = e.c()[high.g()];

                    y1 = pos.a;
                    y2 = pos.b;
                }

            } else {
                y1 = e.b();
                y2 = 0f;
            }

            a(e.i(), y1, y2, barData.a() / 2f, trans);

            a(high, b);

            float textX = (b.right + b.left) / 2;
            String text = String.valueOf((int) e.b());

            // 被点击的bar对应颜色的字体
            if (values.isEmpty() || values.get((int) e.i()) == 0) {
                valuePaint.setColor(zeroPaint.getColor());
            } else if (values.get((int) e.i()) < 100) {
                valuePaint.setColor(gradientPaint.getColor());
            } else {
                valuePaint.setColor(h.getColor());
            }

            if (e.i() == toIndex - 1) {
                drawLabelWithTicks(c, textX, b.top, String.valueOf(lastLabel), valuePaint);
            } else {
                drawLabelWithTicks(c, textX, b.top, text, valuePaint);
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

    public void setBarTextSize(int size) {
        this.gradientPaint.setTextSize(size);
        this.zeroPaint.setTextSize(size);
        this.h.setTextSize(size);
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
