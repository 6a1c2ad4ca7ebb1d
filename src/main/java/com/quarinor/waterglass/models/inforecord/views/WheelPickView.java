/*
 * A vertical wheel picker that draws a list of strings with the selected one centred in full paint
 * and its neighbours faded above and below. It can also draw a unit label beside the selected text
 * and two lines at the thirds of the height. Dragging changes scrollOffset, which shifts every
 * row; once a drag crosses half a row step, the selection moves by one and the offset is pulled
 * back by a whole step. In loop mode the selection moves by rotating the list, otherwise by
 * changing selectedIndex. On release, a Timer task posts ticks to a Handler that eases the offset
 * back to zero and then reports the selected string to the listener.
 */
package com.quarinor.waterglass.models.inforecord.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WheelPickView extends View {

    /**
     * Called only when a release-settle animation finishes, not when setSelected changes the
     * selection.
     */
    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * Runs on the Timer thread and only posts an empty message, so offset changes and invalidate
     * happen on the handler's thread instead.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * The list passed to setData is kept by reference, so in loop mode the rotations in shiftUp
     * and shiftDown reorder the caller's own list.
     */
    private List<String> items;
    private int textColor;
    private int unitColor;
    private int selectedIndex;
    private float textSize = 24f;
    float unitY;
    float textY;
    private float textUnitSize; // 滚动项添加文本显示
    private float textUnitMargin; // 文本显示左边距

    /**
     * Raw pixels, not density-scaled; rows are itemHeight * 2.8 = 112 px apart, and onTouchEvent
     * uses the same step.
     */
    private float itemHeight = 40f;
    private int viewHeight;
    private int viewWidth;

    private int maxTextAlpha = 255;
    private int minTextAlpha = 127;
    private OnSelectListener onSelectListener;
    private boolean loop = true;
    private Paint textPaint, fadedPaint, unitPaint;
    private Timer timer;

    private float lastTouchY;
    /**
     * Pixel displacement applied to every drawn row; positive means dragged downward.
     */
    private float scrollOffset = 0;
    /**
     * Stays false until the first onMeasure, so onDraw never lays out rows against a zero width
     * and height.
     */
    private boolean measured = false;
    private ScrollTask scrollTask;

    private boolean canScroll = true; // 是否可以滚动
    private String textUnit;// 文本显示单位
    private boolean dashLine; // 虚线

    private Context context;

    public WheelPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        timer = new Timer();
        items = new ArrayList<String>();
        // Each attribute falls back to the default beside it, converted from sp or dp to pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPickView);

        textSize = a.getDimension(R.styleable.WheelPickView_wheelTextSize,
                DisplayUtils.spToPx(context, 24f));
        textUnitSize = a.getDimension(R.styleable.WheelPickView_unitTextSize,
                DisplayUtils.spToPx(context, 14f));
        textUnitMargin = a.getDimension(R.styleable.WheelPickView_unitMargin,
                DisplayUtils.dpToPx(context, 10f));
        textColor = a.getColor(R.styleable.WheelPickView_wheelTextColor, 0xFFFFFFFF);
        unitColor = a.getColor(R.styleable.WheelPickView_unitColor, 0xFFFFFFFF);
        minTextAlpha = a.getInteger(R.styleable.WheelPickView_minTextAlpha, 127);
        dashLine = a.getBoolean(R.styleable.WheelPickView_dashLine, true);
        // The TypedArray goes back to the pool once every value is read and must not be used after
        // this.
        a.recycle();

        // init data
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Style.FILL);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // Draws the neighbouring rows and the dash lines at minTextAlpha, which defaults to 127
        // out of 255.
        fadedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadedPaint.setStyle(Style.FILL);
        fadedPaint.setTextAlign(Align.CENTER);
        fadedPaint.setTextSize(textSize);
        fadedPaint.setColor(textColor);
        fadedPaint.setAlpha(minTextAlpha);

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setStyle(Style.FILL);
        unitPaint.setTextAlign(Align.CENTER);
        unitPaint.setTextSize(textUnitSize);
        unitPaint.setColor(unitColor);
    }

    private void notifySelected() {
        if (null != onSelectListener) {
            onSelectListener.onSelect(items.get(selectedIndex));
        }
    }

    // 更新展示的View
    private void drawItems(Canvas canvas) {
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Subtracting the mean of the font's top (negative) and bottom centres the glyphs on y
        // rather than putting the baseline there; e.g. top -30 and bottom 8 put the baseline 11 px
        // below y.
        textY = (float) (y - (fmi.top / 2.0 + fmi.bottom / 2.0));
        // 绘制新值
        canvas.drawText(items.get(selectedIndex), x, textY, textPaint);
        if (dashLine) {
            // 绘制虚线
            canvas.drawLine(0, viewHeight / 3, viewWidth, viewHeight / 3, fadedPaint);
            // 绘制虚线
            canvas.drawLine(0, viewHeight * 2 / 3, viewWidth, viewHeight * 2 / 3, fadedPaint);
        }
        // 文本显示单位
        if (null != textUnit) {
            Paint.FontMetricsInt fmiUnit = unitPaint.getFontMetricsInt();
            // Uses the middle without scrollOffset, so the unit stays still while the rows scroll
            // beside it.
            unitY = (float) (viewHeight / 2.0 - (fmiUnit.top / 2.0 + fmiUnit.bottom / 2.0));
            // Placed right of the selected text: half its measured width from the centre, plus
            // textUnitMargin.
            canvas.drawText(textUnit,
                    x + textPaint.measureText(items.get(selectedIndex)) / 2 + textUnitMargin, unitY,
                    unitPaint);
        }

        // 绘制上方data
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 绘制下方data
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int offset, int dir) {
        // Since dir * dir is 1, this reduces to the middle plus dir * offset * 112 plus
        // scrollOffset, so every row moves with the drag; e.g. with height 300 and no drag, the
        // row above sits at 38 and the one below at 262.
        float y = (float) (viewHeight / 2.0
                + (offset * itemHeight * 2.8f + dir * scrollOffset) * dir);
        Paint.FontMetricsInt fmi = fadedPaint.getFontMetricsInt();
        y = (float) (y - (fmi.top / 2.0 + fmi.bottom / 2.0));
        canvas.drawText(items.get(selectedIndex + dir * offset), (float) (viewWidth / 2.0), y,
                fadedPaint);
    }

    private void handleTouchDown(MotionEvent event) {
        // 如果数据只是开始不滚动
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With scrolling disabled this returns false without dispatching, so onTouchEvent never
        // sees the gesture.
        return canScroll && super.dispatchTouchEvent(event);
    }

    // 获取定位到的数据
    public String getSelected() {
        return items.get(selectedIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        measured = true;
        invalidate();
    }

    // 将第一项移到末尾
    private void shiftUp() {
        if (loop) {
            String first = items.get(0);
            items.remove(0);
            items.add(first);
        }
    }

    private void shiftDown() {
        if (loop) {
            String last = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, last);
        }
    }

    // 启动滚动
    private void startScroll() {
        // A release with almost no offset snaps to zero and ends without animating or notifying
        // the listener.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }

        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Any earlier task is cancelled first so only one drives the offset; the new task fires at
        // once and then every 10 ms.
        scrollTask = new ScrollTask(scrollHandler);
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that constructs the view.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset 10 px toward zero; under 10 px it snaps to zero, stops
            // the task and notifies, e.g. 35 goes to 25, 15, 5, then 0 with a notification.
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                if (null != scrollTask) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10;
            invalidate();
        }
    };

    // 触摸监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The move delta is added to the offset; the selection changes once it passes half
                // of the 112 px step, 56 px, either way.
                scrollOffset += (event.getY() - lastTouchY);
                if (scrollOffset > itemHeight * 2.8f / 2) {
                    // Dragging down selects the previous entry by rotating the list or, without
                    // looping, by lowering selectedIndex unless it is 0. Taking off a whole step
                    // keeps the rows visually in place; e.g. an offset of 60 becomes -52.
                    if (loop || selectedIndex != 0) {
                        if (!loop)
                            --selectedIndex;
                        shiftDown();
                        scrollOffset -= itemHeight * 2.8f;
                    } else {
                        // At the edge, only the touch position is updated, so the offset keeps
                        // growing past the limit until release pulls it back.
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                } else if (scrollOffset < -itemHeight * 2.8f / 2) {
                    // Dragging up selects the next entry and is refused whenever selectedIndex is
                    // the last index.
                    if (selectedIndex != items.size() - 1) {
                        if (!loop)
                            ++selectedIndex;
                        shiftUp();
                        scrollOffset += itemHeight * 2.8f;
                    } else {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                startScroll();
                break;
        }
        // Every event is consumed so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    // 设置可滚动的值
    public void setData(List<String> items) {
        // The initial selection is a quarter of the way in, e.g. index 2 for 10 entries; the list
        // must be non-empty before the next draw, since drawing reads items.get(selectedIndex).
        this.items = items;
        selectedIndex = items.size() / 4;
        invalidate();
    }

    // 设置定位到值
    public void setSelected(int selected) {
        // selected must be a valid index into the current list; the listener is not notified.
        selectedIndex = selected;
        if (loop) {
            // With looping, the list is rotated until the chosen entry sits at size / 2; e.g. 10
            // entries and selection 8 give distance -3, three shiftUp calls, and the entry ends at
            // index 5.
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    shiftUp();
                    --selectedIndex;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    shiftDown();
                    ++selectedIndex;
                }
            }
        }
        invalidate();
    }

    // 设置定位到值
    public void setSelected(String first) {
        // Picks the first equal entry; if none matches, the selection is unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(first)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Paint setters do not invalidate, so changes show on the next redraw; setColor also resets
     * fadedPaint's alpha to the colour's own, so call setMinTextAlpha afterwards.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        fadedPaint.setColor(textColor);
    }

    public void setUnitColor(int unitColor) {
        this.unitColor = unitColor;
        unitPaint.setColor(unitColor);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        fadedPaint.setTextSize(textSize);
    }

    public void setTextUnitSize(float unitSize) {
        this.textUnitSize = unitSize;
        unitPaint.setTextSize(unitSize);
    }

    public void setTextUnit(String unit) {
        this.textUnit = unit;
    }

    public void setTextUnitMarge(float marge) {
        this.textUnitMargin = marge;
    }

    public void setMinTextAlpha(int minTextAlpha) {
        this.minTextAlpha = minTextAlpha;
        fadedPaint.setAlpha(minTextAlpha);
    }

    /**
     * Affects later drags and setSelected calls; a list already rotated stays as it is.
     */
    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setDashLineEnable(boolean dashLine) {
        this.dashLine = dashLine;
    }
}
