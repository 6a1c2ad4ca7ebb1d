/*
 * Draws a horizontal progress bar as two filled rounded rectangles: the whole view in the
 * background color, then the same shape cut to the progress percentage of the width in the
 * progress color. Colors come from optional XML attributes with gray and green defaults. The
 * corner radius is half the measured height, set in onMeasure, and setProgress clamps its input to
 * 0..100 before scheduling a redraw.
 */
package com.quarinor.waterglass.models.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quarinor.waterglass.R;

public class RoundedRectProgressBar extends View {
    private int backgroundColor;
    private int progressColor;
    private float cornerRadius;
    private Paint paint;
    /**
     * Percent filled; setProgress keeps it within 0..100.
     */
    int progress;

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progress = 0;
        backgroundColor = Color.GRAY;
        progressColor = Color.GREEN;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RoundedRectProgressBar, defStyleAttr, 0);
        // Walks only the attributes actually set, so unset ones keep the defaults assigned above.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case R.styleable.RoundedRectProgressBar_bgColor:
                    backgroundColor = typedArray.getColor(index, Color.GRAY);
                    break;
                case R.styleable.RoundedRectProgressBar_progressColor:
                    progressColor = typedArray.getColor(index, Color.GREEN);
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), cornerRadius, cornerRadius, paint);

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        // Fill width is width*progress/100 in float: a 300-pixel bar at 40 gets a right edge at
        // 120.
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth() * progress / 100.0F, getMeasuredHeight()),
                cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeHeight = getMeasuredHeight();
        // Integer division before widening: a 25-pixel height gives a radius of 12, making both
        // ends nearly semicircular.
        cornerRadius = sizeHeight / 2;
    }

    public void setProgress(int progress) {
        if (progress > 100) {
            this.progress = 100;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }

        // postInvalidate queues the redraw on the UI thread, so setProgress may be called from
        // other threads.
        postInvalidate();
    }

}
