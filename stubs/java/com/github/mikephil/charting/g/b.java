/*
 * Stand-in for MPAndroidChart (not served), under the names the app calls (the obfuscated ones of
 * its build included): a plain bar chart that draws the bars it is given through the app's renderer,
 * with x labels, a tapped bar highlighted with its marker, and horizontal zoom and drag.
 */
package com.github.mikephil.charting.g;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarEntry;

/** BarChartRenderer: draws each data set's bars and the highlighted bar. */
public class b {
    /** the chart */
    protected com.github.mikephil.charting.e.a.a_2 a;
    /** bar rectangle of the highlight */
    protected RectF b = new RectF();
    /** bar buffers, one per data set */
    protected com.github.mikephil.charting.b.b[] c = new com.github.mikephil.charting.b.b[0];
    /** shadow paint */
    protected Paint d = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** bar border paint */
    protected Paint e_3 = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** animator */
    protected com.github.mikephil.charting.a.a_2 g;
    /** render paint */
    protected Paint h = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** highlight paint */
    protected Paint i_2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** view port */
    protected com.github.mikephil.charting.h.j o;

    public b(com.github.mikephil.charting.e.a.a_2 chart, com.github.mikephil.charting.a.a_2 animator,
             com.github.mikephil.charting.h.j viewPortHandler) {
        a = chart;
        g = animator;
        o = viewPortHandler;
        h.setStyle(Paint.Style.FILL);
        i_2.setColor(Color.BLACK);
        e_3.setStyle(Paint.Style.STROKE);
    }

    /** draws every data set, from the chart's onDraw */
    public void drawData(Canvas canvas) {
        com.github.mikephil.charting.data.a_2 data = a.getBarData();
        int count = data.getDataSets().size();
        if (c.length != count) {
            c = new com.github.mikephil.charting.b.b[count];
            for (int k = 0; k < count; k++) {
                c[k] = new com.github.mikephil.charting.b.b();
            }
        }
        for (int k = 0; k < count; k++) {
            a(canvas, data.a(k), k);
        }
    }

    /** drawDataSet */
    protected void a(Canvas canvas, com.github.mikephil.charting.e.b.a_2 dataSet, int index) {
        com.github.mikephil.charting.b.b buffer = c[index];
        buffer.a(g.b(), g.a());
        buffer.a(a.getBarData().a());
        buffer.a(dataSet);
        a.a(dataSet.z()).a(buffer.b);
        for (int k = 0; k < buffer.b(); k += 4) {
            h.setColor(dataSet.a(k / 4));
            canvas.drawRect(buffer.b[k], buffer.b[k + 1], buffer.b[k + 2], buffer.b[k + 3], h);
        }
    }

    /** drawHighlighted */
    public void a(Canvas canvas, com.github.mikephil.charting.d.d[] indices) {
        for (com.github.mikephil.charting.d.d high : indices) {
            com.github.mikephil.charting.e.b.a_2 set = a.getBarData().a(high.f());
            BarEntry e = set == null ? null : set.b(high.a(), high.b());
            if (e == null || !a(e, set)) {
                continue;
            }
            a(e.i(), e.b(), 0f, a.getBarData().a() / 2f, a.a(set.z()));
            a(high, b);
            i_2.setColor(set.h());
            i_2.setAlpha(set.f());
            canvas.drawRect(b, i_2);
        }
    }

    /** isInBoundsX */
    protected boolean a(BarEntry e, com.github.mikephil.charting.e.b.a_2 set) {
        return e != null && e.i() >= 0 && e.i() < set.B();
    }

    /** prepareBarHighlight: the bar's rectangle in pixels into b */
    protected void a(float x, float y1, float y2, float barWidthHalf, com.github.mikephil.charting.h.g trans) {
        b.set(x - barWidthHalf, Math.max(y1, y2), x + barWidthHalf, Math.min(y1, y2));
        trans.a(b);
    }

    /** setHighlightDrawPos */
    protected void a(com.github.mikephil.charting.d.d high, RectF bar) {
        high.setDraw(bar.centerX(), bar.top);
    }
}
