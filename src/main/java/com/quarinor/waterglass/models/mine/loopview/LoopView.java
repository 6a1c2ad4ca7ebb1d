/*
 * Draws a vertical picker wheel of strings: the selected item sits at the vertical centre between
 * two divider lines, with neighbours above and below in smaller, lighter text. While dragging,
 * every row is shifted by the finger's offset. On release, the distance is rounded to whole rows
 * and moveBy shifts selected by that many, wrapping around the list or clamping at its ends, then
 * tells the listener. Row height comes from the centre text size and the line spacing multiplier,
 * and measuring asks for visibleCount rows.
 */
package com.quarinor.waterglass.models.mine.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：选中项居中显示在两条分隔线之间，上下拖动切换，默认首尾相接循环滚动
 */
public class LoopView extends View {
    /**
     * The list is stored as given, so the caller's later changes show at the next draw.
     */
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    /**
     * Index into items. setItems resets it to 0, and setCurrentPosition and moveBy keep it within
     * range.
     */
    private int selected;
    private float lineSpacingMultiplier = 2f;
    private int visibleCount = 5;
    private String tipsText = "";
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outer2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LoopViewListener listener;
    private float downY;
    /**
     * Current drag displacement in pixels, added to every row's y while drawing and reset to 0 on
     * release.
     */
    private float offset;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(20);
        setCenterTextColor(Color.BLACK);
        setOuterTextColor(Color.GRAY);
        setOuter2TextColor(Color.LTGRAY);
        setDividerColor(Color.GRAY);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outer2Paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items;
        selected = 0;
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored, and so is any position while the list is empty.
        if (position >= 0 && position < items.size()) {
            selected = position;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        invalidate();
    }

    /** 文字大小，单位 sp */
    public void setTextSize(float size) {
        // The size is converted from sp to pixels. At a scaledDensity of 3, 20 sp gives 60 px for
        // the centre row, 48 px for its neighbours and 42 px for rows further out.
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px * 0.8f);
        outer2Paint.setTextSize(px * 0.7f);
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
    }

    public void setOuterTextColor(int color) {
        outerPaint.setColor(color);
    }

    public void setOuter2TextColor(int color) {
        outer2Paint.setColor(color);
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    /** 选中项后面显示的单位文字 */
    public void setmTipsText(String text) {
        tipsText = text == null ? "" : text;
    }

    public void setListener(LoopViewListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // A 60 px centre text with multiplier 2 gives a row height of 180 px.
        return centerPaint.getTextSize() * (1 + lineSpacingMultiplier);
    }

    /** 与选中项相隔 distance 的项，不循环时超出范围返回 null */
    private String itemAt(int distance) {
        // With looping, the double modulo keeps the index non-negative: selected 1, distance -3
        // and 5 items give -2, then ((-2 % 5) + 5) % 5 = 3. Without looping, an out-of-range index
        // returns null and that row stays blank.
        int index = selected + distance;
        if (loop && !items.isEmpty()) {
            index = ((index % items.size()) + items.size()) % items.size();
        }
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 180 px request 900 px; resolveSize then fits that to the parent's height
        // spec.
        int height = (int) (itemHeight() * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        float item = itemHeight();
        // The dividers sit half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, center - item / 2, getWidth(), center - item / 2, dividerPaint);
        canvas.drawLine(0, center + item / 2, getWidth(), center + item / 2, dividerPaint);
        // One extra row is drawn beyond each edge so rows sliding in during a drag are already
        // there; visibleCount 5 gives distances -3 to 3.
        for (int distance = -visibleCount / 2 - 1; distance <= visibleCount / 2 + 1; distance++) {
            String text = itemAt(distance);
            if (text == null) {
                continue;
            }
            float y = center + distance * item + offset;
            // The centre row uses the largest paint, the rows next to it the middle one, and all
            // further rows the smallest.
            Paint paint = distance == 0 ? centerPaint : Math.abs(distance) == 1 ? outerPaint : outer2Paint;
            String shown = distance == 0 ? text + tipsText : text;
            // Ascent is negative, so subtracting the mean of ascent and descent centres each line
            // of text vertically on y.
            canvas.drawText(shown, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // This stops a parent such as a scrolling container from taking over the vertical
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The sign is flipped because dragging down shows earlier items. A 400 px drag
                // down with 180 px rows gives round(-2.22) = -2, so the selection moves back two.
                // A drag under half a row rounds to 0.
                int steps = Math.round(-(event.getY() - downY) / itemHeight());
                // The offset is cleared before moveBy redraws, so the new selection lands exactly
                // on the centre row.
                offset = 0;
                moveBy(steps);
                return true;
            default:
                return true;
        }
    }

    /** 向下（正数）或向上移动若干项，停下后通知选中项 */
    private void moveBy(int steps) {
        // An empty list returns here, which also avoids the modulo by zero below.
        if (items.isEmpty()) {
            return;
        }
        int target = selected + steps;
        if (loop) {
            target = ((target % items.size()) + items.size()) % items.size();
        } else {
            // Clamping example: 10 items, selected 8 and steps 5 give 13, which becomes 9.
            target = Math.max(0, Math.min(items.size() - 1, target));
        }
        selected = target;
        invalidate();
        // The listener is told whenever steps is non-zero, including when clamping left the index
        // where it was, and is not told for taps or short drags.
        if (listener != null && steps != 0) {
            listener.onItemSelected(this, selected);
        }
    }
}
