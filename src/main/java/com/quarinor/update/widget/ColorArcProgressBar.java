/*
 * Draws a grey 270-degree arc track with a blue arc over it whose length follows a 0–100 value,
 * and writes the whole-number percentage in the middle of the view.
 */
package com.quarinor.update.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度条：显示 0-100 的进度
 */
public class ColorArcProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float current;

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8dp in pixels, for example 24px at density 3. The text size uses
        // scaledDensity, so it follows the font-size setting.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.rgb(224, 224, 224));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(30, 136, 229));
        textPaint.setColor(Color.rgb(30, 136, 229));
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentValues(float value) {
        // Values outside 0–100 are clamped, so 130 becomes 100 and -5 becomes 0.
        current = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the bounds by the stroke width keeps the thick stroke inside the view edges.
        float inset = trackPaint.getStrokeWidth();
        arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arc, 135, 270, false, trackPaint);
        // The sweep scales from the same 135-degree start: a value of 50 gives 135 degrees. The
        // label truncates, so 42.7 shows 42%.
        canvas.drawArc(arc, 135, 270 * current / 100f, false, progressPaint);
        canvas.drawText((int) current + "%", getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
