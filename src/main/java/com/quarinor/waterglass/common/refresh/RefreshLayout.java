package com.quarinor.waterglass.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.quarinor.waterglass.common.utils.DisplayUtils;

/**
 * 下拉刷新容器：内容已在顶部时向下拉动，超过刷新头的高度后松手即开始刷新
 */
public class RefreshLayout extends FrameLayout {
    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;

    private RefreshHeader header;
    private View headerView;
    private RefreshListener refreshListener;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private float offset;
    private int state = IDLE;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = DisplayUtils.dpToPx(context, 60);
    }

    public void setHeadView(RefreshHeader header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header.getView();
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance));
        header.onReset();
        moveTo(0);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void moveTo(float y) {
        offset = y;
        if (content() != null) {
            content().setTranslationY(y);
        }
        if (headerView != null) {
            headerView.setTranslationY(y - triggerDistance);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (header == null || state == REFRESHING) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            View content = content();
            if (event.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                state = PULLING;
                if (refreshListener != null) {
                    refreshListener.onPrepare();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != PULLING) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float y = Math.max(0, (event.getY() - downY) / 2);
                moveTo(Math.min(y, triggerDistance * 2));
                header.onPulling(Math.min(1f, offset / triggerDistance));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= triggerDistance) {
                    state = REFRESHING;
                    moveTo(triggerDistance);
                    header.onRefreshing();
                    if (refreshListener != null) {
                        refreshListener.onRefreshing();
                    }
                } else {
                    reset();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 结束刷新：刷新头显示结果，停留它的动画时长后收起
     */
    public void finishRefreshing(boolean success) {
        if (state != REFRESHING) {
            return;
        }
        header.onFinish(success);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, header.getDuration());
    }

    private void reset() {
        state = IDLE;
        moveTo(0);
        if (header != null) {
            header.onReset();
        }
    }
}
