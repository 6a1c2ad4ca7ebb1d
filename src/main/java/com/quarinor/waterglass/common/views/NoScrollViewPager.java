/*
 * A ViewPager whose swiping is off by default, because noScroll starts true. On the page at
 * limitPosition it also refuses a gesture once any rightward move has been seen since that
 * gesture's ACTION_DOWN. Both touch methods share lastX and movedRight, so a gesture's state
 * carries from interception into touch handling.
 */
package com.quarinor.waterglass.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * com.quarinor.waterglass.common.views.
 *
 * @file 禁止viewpager滑动
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = true;
    private float lastX;
    private boolean movedRight = false;
    private int limitPosition = 0;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // lastX is set only on ACTION_DOWN, so each move is compared with the down point. For
        // example, down at x=200 and a move to 195 leaves the flag clear, but a move to 210
        // latches movedRight for the rest of the gesture.
        if (getCurrentItem() == limitPosition) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                movedRight = false;
                lastX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (ev.getX() - lastX > 0) {
                    movedRight = true;
                }
                if (movedRight) {
                    return false;
                }
            }
        }
        // Outside the rightward case, ViewPager's own interception runs only when noScroll is
        // false.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same check repeats here because touch events can reach this method without passing
        // through interception.
        if (getCurrentItem() == limitPosition) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                movedRight = false;
                lastX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (ev.getX() - lastX > 0) {
                    movedRight = true;
                }
                if (movedRight) {
                    return false;
                }
            }
        }
        return !noScroll && super.onTouchEvent(ev);
    }

    /**
     * The default of 0 applies the rightward block to the first page.
     */
    public void setLimitPosition(int limitPosition) {
        this.limitPosition = limitPosition;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
