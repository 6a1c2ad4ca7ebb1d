/*
 * Draws a white text of one to three dots that changes every 600 ms while the view is attached to
 * a window, as a waiting animation. A runnable advances a frame counter modulo 3, picks the dot
 * text, redraws and reposts itself. Attaching starts the runnable and detaching removes it.
 */
package com.quarinor.waterglass.models.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quarinor.waterglass.common.utils.DisplayUtils;

public class PointView extends View {
    private String text = "";
    /**
     * Frame values 1, 2 and 0 map to one, two and three dots. It starts at 0, so the first tick
     * shows one dot and the text is empty until then.
     */
    private int frame = 0;
    private Paint paint;

    // Cycles through one, two and three dots
    private Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            frame++;
            frame = frame % 3;
            if (frame == 1) {
                text = ".";
            } else if (frame == 2) {
                text = "..";
            } else {
                text = "...";
            }
            postInvalidate();
            postDelayed(dotsRunnable, 600);
        }
    };

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(DisplayUtils.spToPx(getContext(), 12));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(dotsRunnable, 600);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(dotsRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline sits the paint's descent above the bottom, so the glyphs stay inside the
        // view.
        canvas.drawText(text, 0, getHeight() - paint.descent(), paint);
    }
}
