/*
 * A ScrollView whose first child scrolls away while the views inside it shrink as the scroll
 * offset grows. After inflation, the first child is kept as headView and its first child as
 * contentView. The first intercepted touch records contentView's size and the maximum scroll. A
 * mostly vertical swipe of more than 20 pixels snaps to the end of the range or back toward the
 * top, and every scroll change rescales contentView's children through setZoom.
 */
package com.quarinor.waterglass.models.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Description:仿魅族的滑动效果，重写后的
 *
 */
public class ZoomHeadScroll extends ScrollView {
    /**
     * Head height minus this view's height, measured on the first intercepted touch; while it is
     * still 0, it is measured again.
     */
    private int maxScrollY = 0;//scroll的最大值


    private View headView;//滑动出去的view
    private View contentView;//需要放大的view,用来拿下面正在滑动的view的高度部分

    /**
     * Size of contentView before any scaling; once both values are set, contentView's layout
     * params are fixed to them.
     */
    private int contentWidth;//原来的宽度
    private int contentHeight;//原来的高度
    int downY = 0;//用来确定是上滑还是下滑以及到那个页面
    int downX = 0;//存起来只是为了防止微小的横向移动让两个子View上下移动

    public ZoomHeadScroll(Context context) {
        super(context);

    }

    public ZoomHeadScroll(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ZoomHeadScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * The first child is cast to ViewGroup, and setZoom later casts contentView as well.
     */
    private void initViews() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (getChildAt(0) != null) {
            headView = getChildAt(0);//第一层是headView
            ViewGroup headGroup = (ViewGroup) getChildAt(0);
            if (headGroup.getChildAt(0) != null) {
                contentView = headGroup.getChildAt(0);
            }
        }


    }

    private void measureViews() {
        //第一次量一下原始高度和宽度
        if (!(contentWidth > 0 && contentHeight > 0)) {
            contentWidth = contentView.getMeasuredWidth();
            contentHeight = contentView.getMeasuredHeight();
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = contentWidth;
            params.height = contentHeight;
            contentView.setLayoutParams(params);
        }


        if (maxScrollY == 0) {
            maxScrollY = headView.getMeasuredHeight() - getHeight();

        }


    }


    /**
     * 设置放大缩小效果
     *
     * @param scrollValue 滑动的y值
     */
    private void setZoom(int scrollValue) {
        // With contentView 1000 px high, a last child 200 px high and a scroll of 100: the showing
        // height is 900, so firstChildScaleRate is 0.9, lastChildRatio is 0.2, lastChildScaleRate
        // is (200 - 10) / 200 = 0.95, middleScaleRate is (800 - 90) / 800 ≈ 0.89 and whiteSpace is
        // 50.
        int showingContentHeight = contentView.getHeight() - scrollValue;
        ViewGroup vg = ((ViewGroup) contentView);
        View lastChild = vg.getChildAt(vg.getChildCount() - 1);
        float firstChildScaleRate = Float.valueOf(showingContentHeight) * 1.0f / Float.valueOf(contentView.getHeight());
        float lastChildRatio = lastChild.getHeight() * 1.0f / contentView.getHeight();
        float lastChildScaleRate = Float.valueOf(lastChild.getHeight() - scrollValue * lastChildRatio * 0.5f) / Float.valueOf(
                lastChild.getHeight());
        float middleScaleRate = Float.valueOf((contentView.getHeight() - lastChild.getHeight()) - (scrollValue - scrollValue * lastChildRatio * 0.5f)) / Float.valueOf(
                (contentView.getHeight() - lastChild.getHeight()));
        float whiteSpace = (1 - firstChildScaleRate) * contentView.getHeight() / 2f;

        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            // The first child also moves down by the scroll, less half the height it lost to
            // scaling; a lone child takes this branch, and a zero duration applies each change at
            // once.
            if (i == 0) {
                child.animate().
                        scaleX(middleScaleRate).scaleY(middleScaleRate).
                        translationY(scrollValue - ((1 - middleScaleRate) * child.getHeight() / 2f)).setDuration(0).start();

            } else if (i != vg.getChildCount() - 1) {
                // Middle children share the first child's scale and shift down by whiteSpace.
                child.animate().scaleX(middleScaleRate).scaleY(middleScaleRate).
                        translationY(whiteSpace).setDuration(0).start();

            } else {
                // The last child shrinks by half its share of the scroll, and shifting it by half
                // its lost height keeps its bottom edge in place.
                lastChild.animate().scaleX(lastChildScaleRate).scaleY(lastChildScaleRate)
                        .translationY((1 - lastChildScaleRate) * lastChild.getHeight() / 2f).setDuration(0).start();

            }

        }
    }


    @Override
    protected void onFinishInflate() {
        // Children exist once inflation has finished, so headView and contentView are looked up
        // here.
        initViews();
        super.onFinishInflate();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs on every touch event, but its guards only measure while the values are unset.
        measureViews();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Only swipes more vertical than horizontal snap, and movement of 20 px or less is
                // ignored; returning true consumes the release.
                if (Math.abs(ev.getX() - downX) < Math.abs(ev.getY() - downY)) {
                    if (ev.getY() - downY < -20) {//向上滑
                        smoothScrollTo(0, maxScrollY);
                        return true;
                    } else if (ev.getY() - downY > 20) {//向下滑
                        smoothScrollTo(0, -maxScrollY);
                        return true;
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 测量方法（一般在测量方法中进行高度与宽度的数据处理）
     * widthMeasureSpec:父view传过来宽度的表示
     * heightMeasureSpec:父view传过来高度的信息
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    /**
     * @param l left
     * @param t top
     * @param oldl oldLeft
     * @param oldt oldTop
     *
     */

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rescales contentView's children for each new vertical offset t.
        setZoom(t);
    }


}
