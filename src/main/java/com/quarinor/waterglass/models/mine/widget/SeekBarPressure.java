/*
 * Draws a two-thumb range slider over a scale of 0 to 80. Each thumb sits under a label box
 * showing its value as a whole number, and a tip string is centred between the thumbs. Positions
 * are kept as pixel x offsets of the thumb centres: onMeasure turns the stored lowValue and
 * highValue into offsets, touch handling moves the offsets directly, and onDraw turns offsets back
 * into progressLow and progressHigh and reports them to the listener. Dragging a thumb keeps a gap
 * of about 10 units by pushing the other thumb. The programmaticChange flag keeps values set
 * through the setters from being reported back.
 */
package com.quarinor.waterglass.models.mine.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.DisplayUtils;

import java.math.BigDecimal;

/**
 * 双滑块水温条
 */

public class SeekBarPressure extends View {
    private Context context;

    private Drawable trackDrawable;
    private Drawable lowThumb;
    private Drawable highThumb;
    private Drawable lowLabelDrawable;
    private Drawable highLabelDrawable;

    private OnSeekBarChangeListener changeListener;
    /**
     * Track length in pixels; starts as the track image's width, then onMeasure sets it to 280 dp.
     */
    private int viewWidth;
    private int trackHeight;
    private int thumbWidth;
    private int thumbHeight;
    private int labelWidth;
    private int labelHeight;

    private String tipText;

    /**
     * Values last computed from the offsets in onDraw, on the 0..80 scale.
     */
    private double progressLow;
    private double progressHigh;
    private static final int[] PRESSED_STATE_SET = {
            android.R.attr.state_pressed, android.R.attr.state_window_focused};
    private static final int[] EMPTY_STATE = new int[]{};

    //触摸模块判断
    private double offsetLow = 0;
    /**
     * X of the high thumb centre, as offsetLow is for the low one; both range from
     * thumbWidth/2+labelWidth/2 to that plus rangeWidth.
     */
    private double offsetHigh = 0;
    /**
     * Pixel span of the 0..80 scale, the track length minus one thumb width.
     */
    private int rangeWidth = 0;
    /**
     * Minimum drag gap between the thumbs in pixels, the span of 10 scale units.
     */
    private double duration = 0;
    private int verticalOffset = 50;
    private int highTextSize = 14;
    private int lowTextSize = 14;
    private int touchArea = 0; //0=条内其他位置 1=low 2=high 3=low侧 4=high侧 5=区域外  触发区域
    /**
     * Source of both offsets on each measure pass; touch handling changes only the offsets, not
     * these.
     */
    private double lowValue = 0;
    private double highValue = 80;
    /**
     * Cleared only on ACTION_DOWN, and only when a listener is set.
     */
    private boolean programmaticChange = false; //为true表示程序设置值


    public SeekBarPressure(Context context) {
        this(context, null);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPressure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Resources resources = getResources();
        trackDrawable = resources.getDrawable(R.mipmap.seekbarpressure_bg_normal); //默认中间条
        lowThumb = resources.getDrawable(R.mipmap.seekbarpressure_thumb);  //thumb
        highThumb = resources.getDrawable(R.mipmap.seekbarpressure_thumb);

        lowLabelDrawable = resources.getDrawable(R.mipmap.bg_showtempreture);  //设置温度框
        highLabelDrawable = resources.getDrawable(R.mipmap.bg_showtempreture);

        lowThumb.setState(EMPTY_STATE);
        highThumb.setState(EMPTY_STATE);

        viewWidth = trackDrawable.getIntrinsicWidth(); //中间条宽度
        trackHeight = trackDrawable.getIntrinsicHeight(); //中间条高度
        thumbWidth = lowThumb.getIntrinsicWidth();
        thumbHeight = lowThumb.getIntrinsicHeight();
        labelWidth = lowLabelDrawable.getIntrinsicWidth();
        labelHeight = lowLabelDrawable.getIntrinsicHeight();

        // highTextSize sizes both thumb numbers, and lowTextSize sizes the tip text.
        highTextSize = DisplayUtils.spToPx(this.context, 18);
        lowTextSize = DisplayUtils.spToPx(this.context, 14);

        tipText = resources.getString(R.string.seekbar_tip_text);
    }

    //Math.round 取整，而BigDecimal可以控制小数点后位数
    public static double roundToTwoDecimals(double value) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded HALF_UP to
        // two places, so 7.128 becomes 7.13.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //测量尺寸并计算滑块位置
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);

        // The track is fixed at 280 dp whatever the spec, and the scale follows from it: with
        // thumbWidth 60, labelWidth 120 and 840 px, rangeWidth is 780 and duration is 7800/80 = 97
        // after integer division.
        viewWidth = DisplayUtils.dpToPx(context, 280); //中间条宽度

        offsetHigh = measuredWidth - thumbWidth / 2;
        offsetLow = thumbWidth / 2 + labelWidth / 2;

        rangeWidth = viewWidth - thumbWidth; //与 setMeasuredDimension 的宽度 labelWidth + viewWidth 一致
        duration = rangeWidth * 10 / 80;

        // Value to pixels: value*rangeWidth/80 + thumbWidth/2 + labelWidth/2, so in that example
        // 40 gives 390 + 30 + 60 = 480; the half label keeps room for the label box left of the
        // lowest position.
        offsetLow = roundToTwoDecimals((lowValue - 0.0) * rangeWidth / 80 + thumbWidth / 2 + labelWidth / 2);
        offsetHigh = roundToTwoDecimals((highValue - 0.0) * rangeWidth / 80 + thumbWidth / 2 + labelWidth / 2);
        // Size is track plus one label width, by label height plus thumb height, whatever the spec
        // allows.
        setMeasuredDimension(labelWidth + viewWidth, labelHeight + thumbHeight);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    //重写，在view中绘制内容
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint highPaint = new Paint();
        highPaint.setTextAlign(Paint.Align.CENTER);
        highPaint.setColor(Color.rgb(106, 173, 236)); //字体颜色
        highPaint.setTextSize(highTextSize);

        Paint lowPaint = new Paint();
        lowPaint.setTextAlign(Paint.Align.CENTER);
        lowPaint.setColor(Color.rgb(74, 74, 74));  //字体颜色
        lowPaint.setTextSize(lowTextSize);

        int offsetTop = verticalOffset + thumbHeight / 2 - trackHeight / 2 + trackHeight;

        //绘制背景 Line
        trackDrawable.setBounds(labelWidth / 2, labelHeight + thumbHeight / 2 - trackHeight / 2, viewWidth + labelWidth / 2,
                labelHeight + thumbHeight / 2 + trackHeight / 2);
        // The track spans x from labelWidth/2 to viewWidth+labelWidth/2 and is centred vertically
        // on the thumb row, which sits below the label row.
        trackDrawable.draw(canvas);

        //绘制thumb变化
        lowThumb.setBounds((int) (offsetLow - thumbWidth / 2), labelHeight,
                (int) (offsetLow + thumbWidth / 2), labelHeight + thumbHeight);
        // Each thumb is centred on its offset within the band from labelHeight to
        // labelHeight+thumbHeight; the int casts drop fractions.
        lowThumb.draw(canvas);
        highThumb.setBounds((int) (offsetHigh - thumbWidth / 2), labelHeight,
                (int) (offsetHigh + thumbWidth / 2), labelHeight + thumbHeight);
        highThumb.draw(canvas);

        //绘制label(水温块)
        lowLabelDrawable.setBounds((int) (offsetLow - labelWidth / 2), 0, (int) (offsetLow + labelWidth / 2), labelHeight);
        // Labels fill the top labelHeight pixels, centred on the same offsets as their thumbs.
        lowLabelDrawable.draw(canvas);
        highLabelDrawable.setBounds((int) (offsetHigh - labelWidth / 2), 0, (int) (offsetHigh + labelWidth / 2), labelHeight);
        highLabelDrawable.draw(canvas);

        //绘制温度
        progressLow = roundToTwoDecimals((offsetLow - thumbWidth / 2 - labelWidth / 2) * 80 / (rangeWidth) - 0.0);
        progressHigh = roundToTwoDecimals((offsetHigh - thumbWidth / 2 - labelWidth / 2) * 80 / (rangeWidth) - 0.0);
        int gap = DisplayUtils.dpToPx(context, 2);
        int highBottom = DisplayUtils.dpToPx(context, 23);
        // Numbers are truncated to int and drawn on a baseline 23 dp down; the low one shifts 2 dp
        // left, while the -2 and +2 dp on the high one cancel.
        canvas.drawText("" + (int) progressLow, (int) offsetLow - gap, highBottom, highPaint);
        canvas.drawText("" + (int) progressHigh, (int) offsetHigh - gap + DisplayUtils.dpToPx(context, 2), highBottom, highPaint);

        int lowBottom = DisplayUtils.dpToPx(context, 12);
        // The tip text is centred midway between the thumbs, with its baseline 12 dp above the top
        // edge of the track.
        canvas.drawText(tipText, (int) (offsetLow + (offsetHigh - offsetLow) / 2), labelHeight + thumbHeight / 2 - trackHeight / 2 - lowBottom, lowPaint);

        // Runs on every draw, not only on touch, so the listener may receive the same values
        // repeatedly; draws after a setter call are not reported while programmaticChange is true.
        if ((changeListener != null) && !programmaticChange) {
            changeListener.onProgressChanged(this, progressLow, progressHigh);
        }
    }

    /**
     * @return 返回总宽度
     */
    private int measureWidth(int pWidthMeasureSpec) {
        // AT_MOST gives the smaller of the spec size and the track plus label width, EXACTLY gives
        // the spec size, and UNSPECIFIED gives 0.
        int result = 0;

        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);

        int width = viewWidth + labelWidth;

        if (widthMode == MeasureSpec.AT_MOST) {
            result = Math.min(widthSize, width);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            result = widthSize;
        }

        return result;
    }

    /**
     * Same rule as measureWidth, applied to label height plus thumb height.
     */
    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;

        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

        int height = labelHeight + thumbHeight;

        if (heightMode == MeasureSpec.AT_MOST) {
            result = Math.min(heightSize, height);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            result = heightSize;
        }

        return result;
    }

    /**
     * Both getters reflect the last draw, so after a setter they change only once onDraw has run.
     */
    public double getProgressHigh() {
        return progressHigh;
    }

    public double getProgressLow() {
        return progressLow;
    }


    /**
     * 一下内容就是模仿系统SeekBar实现滑动监听器
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN classifies the touch; a press on the track rather than on a thumb makes the
        // thumb on that side jump to the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (changeListener != null) {
                changeListener.onStartTrackingTouch();
                programmaticChange = false;
            }

            // Region codes follow the touchArea field: 1 and 2 are the thumbs, 3 and 4 the track
            // on the low and high side.
            touchArea = getTouchedThumb(event);
            Log.d("seekbar", "ACTION_DOWN e.getX: " + event.getX() + "mFlag: " + touchArea);

            if (touchArea == 1) {
                lowThumb.setState(PRESSED_STATE_SET);
            } else if (touchArea == 2) {
                highThumb.setState(PRESSED_STATE_SET);
            } else if (touchArea == 3) {
                lowThumb.setState(PRESSED_STATE_SET);
                // The low thumb jumps to x, held at the left end (90 in the example) or at most
                // one gap short of the right end (773), leaving room for the high thumb.
                if (event.getX() < 0
                        || event.getX() <= thumbWidth / 2 + labelWidth / 2) {
                    offsetLow = thumbWidth / 2 + labelWidth / 2;
                } else if (event.getX() > viewWidth
                        - thumbWidth / 2 - duration - labelWidth / 2) {
                    offsetLow = thumbWidth / 2 + rangeWidth
                            - duration + labelWidth / 2;
                } else {
                    offsetLow = roundToTwoDecimals(event.getX());
                }
            } else if (touchArea == 4) {
                highThumb.setState(PRESSED_STATE_SET);
                // The high thumb jumps to x, held between one gap past the left end (187 in the
                // example) and the right end (870).
                if (event.getX() < 0
                        || event.getX() <= thumbWidth / 2 + duration + labelWidth / 2) {
                    offsetHigh = thumbWidth / 2 + duration + labelWidth / 2;
                } else if (event.getX() >= viewWidth
                        - thumbWidth / 2 - labelWidth / 2) {
                    offsetHigh = rangeWidth + thumbWidth / 2 + labelWidth / 2;
                } else {
                    offsetHigh = roundToTwoDecimals(event.getX());
                }
            }
            refresh();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only a drag that began on a thumb moves anything; regions 3 and 4 made their jump on
            // ACTION_DOWN.
            Log.d("seekbar", "ACTION_MOVE mOffsetLow = " + offsetLow + " mOffsetHigh = " + offsetHigh + " mDuration = " + duration);
            if (touchArea == 1) {
                // The low thumb is pinned at the left end, or near the right edge it is held one
                // gap short of the right end with the high thumb placed at the right end.
                if (event.getX() < 0
                        || event.getX() <= thumbWidth / 2 + labelWidth / 2) {
                    offsetLow = thumbWidth / 2 + labelWidth / 2;
                } else if (event.getX() >= viewWidth - thumbWidth / 2
                        - duration + labelWidth / 2) {
                    offsetLow = labelWidth / 2 + thumbWidth / 2 + rangeWidth
                            - duration;
                    offsetHigh = offsetLow + duration;
                } else {
                    // Otherwise the low thumb follows x; if the gap falls to duration or less, the
                    // high thumb is pushed to exactly one gap away, or to the right end if that
                    // would pass it.
                    offsetLow = roundToTwoDecimals(event.getX());
                    if (offsetHigh - offsetLow <= duration) {
                        if (offsetLow <= rangeWidth + thumbWidth / 2 + labelWidth / 2
                                - duration) {
                            offsetHigh = offsetLow + duration;
                        } else {
                            offsetHigh = rangeWidth + thumbWidth / 2 + labelWidth / 2;
                        }
                    }
                }
            } else if (touchArea == 2) {
                // Left of one gap past the left end, both thumbs snap to the left end and to one
                // gap beyond it.
                if (event.getX() < thumbWidth / 2
                        + duration + labelWidth / 2) {
                    offsetLow = thumbWidth / 2 + labelWidth / 2;
                    offsetHigh = thumbWidth / 2 + duration + labelWidth / 2;
                } else if (event.getX() > viewWidth - thumbWidth / 2 + labelWidth / 2) {
                    offsetHigh = thumbWidth / 2 + labelWidth / 2 + rangeWidth;
                } else {
                    offsetHigh = roundToTwoDecimals(event.getX());
                    // Mirror of the low-thumb push: with duration 97, dragging high to 350 while
                    // low sits at 300 moves low to 253, or to the left end if there is no room.
                    if (offsetHigh - offsetLow <= duration) {
                        if (offsetHigh >= thumbWidth / 2 + labelWidth / 2 + duration) {
                            offsetLow = offsetHigh - duration;
                        } else {
                            offsetLow = thumbWidth / 2 + labelWidth / 2;
                        }
                    }
                }
            }
            refresh();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release clears the pressed state of both thumbs; the offsets stay where the drag
            // left them.
            lowThumb.setState(EMPTY_STATE);
            highThumb.setState(EMPTY_STATE);
            if (changeListener != null) {
                changeListener.onStopTrackingTouch();
            }
        }
        // Returning true for every event keeps the view receiving the rest of the gesture.
        return true;
    }

    //获取点击区域
    private int getTouchedThumb(MotionEvent event) {
        // Each hit box is the thumb row's height and thumbWidth/2+labelWidth/2 wide on either side
        // of the offset. Low is tested first, so it wins where the boxes overlap. Track presses
        // split at the midpoint of the two offsets, giving 3 on the left and 4 on the right. Other
        // points in the thumb row give 0, and any point outside it gives 5.
        if (event.getY() >= (labelHeight)
                && event.getY() <= (thumbHeight + labelHeight)
                && event.getX() >= offsetLow - thumbWidth / 2 - labelWidth / 2
                && event.getX() <= offsetLow + thumbWidth / 2 + labelWidth / 2) {
            return 1;
        } else if (event.getY() >= (labelHeight)
                && event.getY() <= (thumbHeight + labelHeight)
                && event.getX() >= offsetHigh - thumbWidth / 2 - labelWidth / 2
                && event.getX() <= offsetHigh + thumbWidth / 2 + labelWidth / 2) {
            return 2;
        } else if (event.getY() >= (labelHeight)
                && event.getY() <= (thumbHeight + labelHeight)
                && (event.getX() >= 0
                && event.getX() < offsetLow - thumbWidth / 2 - labelWidth / 2
                || event.getX() > offsetLow + thumbWidth / 2 + labelWidth / 2
                && event.getX() <= (offsetHigh + offsetLow) / 2)) {
            return 3;
        } else if (event.getY() >= (labelHeight)
                && event.getY() <= (thumbHeight + labelHeight)
                && (event.getX() > (offsetHigh + offsetLow) / 2 && event.getX() < offsetHigh
                - thumbWidth / 2 - labelWidth / 2
                || event.getX() > offsetHigh + thumbWidth / 2 + labelWidth / 2
                && event.getX() <= viewWidth + labelWidth / 2)) {
            return 4;
        } else if (event.getX() >= 0
                && event.getX() <= viewWidth + labelWidth / 2
                && event.getY() >= (labelHeight)
                && event.getY() <= (thumbHeight + labelHeight)) {
            return 0;
        } else {
            return 5;
        }
    }

    private void refresh() {
        invalidate();
    }

    /***
     * 设置滑动监听器
     * @param listener
     * */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
    }

    /**
     * 监听器方法
     */
    public interface OnSeekBarChangeListener {
        /**
         * Called from onDraw with both values on the 0..80 scale, rounded to two places.
         */
        void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

    /**
     * Takes a value on the 0..80 scale; requestLayout makes onMeasure rebuild both offsets from
     * lowValue and highValue, and the flag keeps the resulting draw from calling the listener.
     */
    public void setProgressHigh(double highValue) {
        this.highValue = highValue;
        programmaticChange = true; //程序人为调用属性
        requestLayout(); //滑块位置在 onMeasure 中按新值计算
        refresh();
    }

    /**
     * Same path as setProgressHigh, applied to the low thumb.
     */
    public void setProgressLow(double lowValue) {
        this.lowValue = lowValue;
        programmaticChange = true; //程序人为调用属性
        requestLayout(); //滑块位置在 onMeasure 中按新值计算
        refresh();
    }
}
