/*
 * Draws a full background ring and, on top of it, a progress arc starting at startAngle. Progress
 * is kept as sweepAngle in degrees. setProgress and animateProgress run a 500 ms linear integer
 * ValueAnimator on a 0–100 scale. Each new value notifies the listener, maps to degrees and
 * triggers a redraw. onMeasure sets the drawing rect, inset so the stroke stays inside the view.
 */
package com.quarinor.waterglass.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quarinor.waterglass.R;

public class RoundProgressBar extends View {

    private Paint bgPaint;
    private Paint progressPaint;
    private int bgColor;
    private int progressColor;

    private float progressWidth;
    private RectF rect;
    private int radius;
    private float bgWidth;
    private int startAngle;
    private int sweepAngle = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Canvas angles run clockwise from three o'clock, so the default of 90 starts the arc at
        // the bottom.
        startAngle = typedArray.getInteger(R.styleable.RoundProgressBar_startAngle, 90);
        bgColor = typedArray.getColor(R.styleable.RoundProgressBar_bgColor, Color.parseColor("#80ffffff"));
        progressColor = typedArray.getColor(R.styleable.RoundProgressBar_progressColor, 0xffffffff);
        bgWidth = typedArray.getDimension(R.styleable.RoundProgressBar_bgWidth, dpToPx(6));
        progressWidth = typedArray.getDimension(R.styleable.RoundProgressBar_progressWidth, dpToPx(6));
        typedArray.recycle();

        initPaints();
    }

    /**
     * 将dp转换为px
     */
    private int dpToPx(int dp) {
        // Rounds half away from zero; for example, 6dp at density 2.75 gives 16.5 + 0.5, which
        // truncates to 17px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgWidth);
        bgPaint.setColor(bgColor);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(progressColor);
        rect = new RectF();
    }

    /**
     * Holds only the latest animator, which cancelAnimation acts on.
     */
    ValueAnimator animator;

    public void cancelAnimation() {
        if (animator != null) {
            // Removing the update listeners stops the animator from changing sweepAngle or calling
            // the progress listener.
            animator.removeAllUpdateListeners();
        }
    }

    public void animateProgress(float procent, ProgressListener progressListener) {
        cancelAnimation();
        // Maps degrees back to the 0–100 scale with truncating integer division; for example, 180°
        // becomes 50.
        int currentProgress = sweepAngle * 100 / 360;
        // A procent of 0.75 animates from the current value to 75.
        animateTo(currentProgress, (int) (100 * procent), 100, 500, progressListener);

    }

    public void animateTo(int currentProgress, int newProgress, final int maxProgress,
                          int duration, final ProgressListener listener) {
        animator = ValueAnimator.ofInt(currentProgress, newProgress);
        animator.setDuration(duration).start();
        animator.setInterpolator(new LinearInterpolator());
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // currentValue drops repeated frames with the same integer, so the listener and
                // the redraw fire once per distinct value.
                if (value != currentValue) {
                    currentValue = value;
                    if (listener != null) {
                        listener.onProgressChanged(value);
                    }
                    // For example, value 75 with maxProgress 100 gives 270°.
                    int progress = (int) (value * 360.0 / maxProgress);
                    sweepAngle = progress;
                    postInvalidate();
                    Log.d("sample.user", "roundbar" + value);

                }


            }
        });
    }

    /**
     * Shared across animations, so a new animation's first value is compared with the last value
     * of the previous one.
     */
    int currentValue = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        // drawArc with useCenter false draws only the stroke, sweeping sweepAngle degrees
        // clockwise from startAngle.
        super.onDraw(canvas);
        //绘制背景圆环
        canvas.drawOval(rect, bgPaint);
        //绘制进度
        canvas.drawArc(rect, startAngle, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The ternary gives bgWidth in full when it is the wider stroke, and half of progressWidth
        // otherwise; with both at the default 6dp and density 2 (12px), padding is 6px.
        int padding = (int) (bgWidth > progressWidth ? bgWidth : progressWidth / 2f);

        // radius is half the smaller side of the view.
        if (getMeasuredHeight() > getMeasuredWidth()) {
            radius = getMeasuredWidth() / 2;
        } else {
            radius = getMeasuredHeight() / 2;
        }


        // The rect covers the whole view minus the padding on each side, so a non-square view
        // draws an oval.
        rect.left = padding;
        rect.top = padding;
        rect.right = getMeasuredWidth() - padding;
        rect.bottom = getMeasuredHeight() - padding;
    }

    /**
     * 设置进度
     */
    public void setProgress(float percent) {
        // Zero jumps straight to an empty arc with no animation; any other value animates upward
        // from 0, not from the current progress.
        if (percent == 0f) {
            sweepAngle = 0;
            cancelAnimation();
            postInvalidate();
        } else {
            cancelAnimation();
            // For example, a percent of 0.4 animates from 0 to 40, which moves sweepAngle from 0°
            // to 144°.
            animateTo(0, (int) (100 * percent), 100, 500, null);
        }
    }

    public interface ProgressListener {
        /**
         * Receives each distinct animated value on the 0–100 scale.
         */
        public void onProgressChanged(int value);
    }
}
