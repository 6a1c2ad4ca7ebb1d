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

/**
 * GradientBarRenderer
 */

public class GradientBarRenderer extends com.github.mikephil.charting.g.b {

    private final int cyanColor = Color.rgb(102, 216, 235);
    private final int trackColor = Color.rgb(240, 240, 240);

    private float yOffset = 0.0f;
    private int labelOffset;
    private int dotSize;
    private int cornerRadius;

    private RectF barRect = new RectF();
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint trackPaint;
    private Paint highlightPaint;

    public GradientBarRenderer(com.github.mikephil.charting.e.a.a_2 chart, com.github.mikephil.charting.a.a_2 animator, j viewPortHandler) {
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

    @Override
    protected void a(Canvas c, com.github.mikephil.charting.e.b.a_2 dataSet, int index) {

        g trans = a.a(dataSet.z());

        e_3.setColor(dataSet.e());
        e_3.setStrokeWidth(i.a(dataSet.d()));

        final boolean drawBorder = dataSet.d() > 0f;
        final float phaseX = g.b();
        final float phaseY = g.a();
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

            float barLeft = buffer.b[j];
            float barTop = buffer.b[j + 1] - yOffset;
            float barRight = buffer.b[j + 2];
            float barBottom = buffer.b[j + 3] - yOffset;

            BarEntry e = dataSet.e(j / 4);
            String text = "" + (int) e.b();

            if (dataSet.m()) {
                c.drawText(text, (barRight + barLeft - labelPaint.measureText(text)) / 2,
                        barTop - (barRight - barLeft) / 2 - labelOffset, labelPaint);
            }

            if (e.b() == 0.0f) {
                c.drawOval(new RectF(barLeft,
                        barTop - (barRight - barLeft) * 7 / 18,
                        barRight,
                        barBottom + (barRight - barLeft) * 7 / 18),
                        trackPaint);
            } else {
                LinearGradient lg = new LinearGradient(
                        barLeft, barBottom + (barRight - barLeft) * 7 / 18, barLeft, barTop,
                        dataSet.j(), Color.rgb(106, 217, 236), Shader.TileMode.CLAMP);

                h.setShader(lg);

                // the bar
                c.drawRoundRect(
                        new RectF(barLeft, barTop, barRight, barBottom + (barRight - barLeft) * 7 / 18),
                        cornerRadius, cornerRadius, h);
            }

            if (drawBorder) {
                c.drawRect(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2],
                        buffer.b[j + 3], e_3);
            }
        }
    }

    @Override
    public void a(Canvas c, com.github.mikephil.charting.d.d[] indices) {
        com.github.mikephil.charting.data.a_2 barData = a.getBarData();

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

            float barCenterX = (b.right + b.left) / 2;
            float barTop = b.top - yOffset - (b.right - b.left) / 2;

            int h = (int) (barTop / 10);
            c.drawRect(b.left - 40, barTop - 40, b.right + 40, barTop, highlightPaint);
            this.h.setStrokeWidth(3);
            for (int i = 0; i < h; i++) {
                if (i % 2 == 0) {
                    c.drawLine(barCenterX, 10 * i, barCenterX, 10 * (i + 1), this.h);
                }
            }

            c.drawOval(new RectF(
                    barCenterX - dotSize / 2,
                    o.f(),
                    barCenterX + dotSize / 2,
                    o.f() + dotSize), this.h
            );

            String text = String.valueOf((int) e.b());
            float textWidth = highlightPaint.measureText(text);
            Paint.FontMetrics fm = highlightPaint.getFontMetrics();

            c.drawText(text,
                    barCenterX - textWidth / 2,
                    o.f()
                            + dotSize / 2
                            + (fm.bottom - fm.top) / 2 - fm.bottom,
                    highlightPaint);
        }
    }

    public void setLabelOffset(int offset) {
        this.labelOffset = offset;
    }

    public void setDotSize(int size) {
        this.dotSize = size;
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    public void setHighlightTextSize(int size) {
        this.highlightPaint.setTextSize(size);
    }
}
