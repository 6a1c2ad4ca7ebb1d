/*
 * Adds pull-to-refresh and pull-up loading to a FrameLayout. It intercepts vertical drags that
 * begin once the scroll target cannot scroll further. A pull down moves the content and a header
 * together through PULLING_DOWN, REFRESHING and back to IDLE. A pull up moves nothing and only
 * reveals the footer in LOADING_MORE. The owner must call finishRefresh or finishLoadMore to
 * return to IDLE. An optional empty or error view can cover the content.
 */
package com.quarinor.waterglass.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quarinor.waterglass.common.utils.DisplayUtils;

/**
 * 下拉刷新、上拉加载更多的容器。内容在顶部时下拉超过刷新头的高度后松手，回调 onPrepare（刷新）；
 * 允许加载更多时，内容在底部再上拉，回调 onRefreshing（加载更多）
 */
public class RefreshLayout extends FrameLayout {
    /**
     * The state field takes one of these values; new drags are intercepted only in IDLE.
     */
    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING_MORE = 4;

    private RefreshHeader header;
    private View headerView;
    private View footView;
    private View scrollView;
    private View stateView;
    private RefreshListener refreshListener;
    /** 有加载更多的视图时默认可以上拉加载更多 */
    private boolean canLoadMore = true;
    /**
     * Smallest drag, in pixels, that counts as a pull rather than a tap.
     */
    private final int touchSlop;
    /**
     * 60dp in pixels, for example 180px at density 3. It is both the header height and the release
     * threshold.
     */
    private final int triggerDistance;
    /**
     * Recorded on ACTION_DOWN in onInterceptTouchEvent and reused by onTouchEvent, so each drag is
     * measured from the first touch.
     */
    private float downY;
    /**
     * Current translation of the content: 0 at rest and triggerDistance while refreshing.
     */
    private float offset;
    private int state = IDLE;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = DisplayUtils.dpToPx(context, 60);
        // 界面没有设置刷新头时用默认的刷新头
        setHeadView(new RefreshHeadView(context));
    }

    public void setHeadView(RefreshHeader header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header.getView();
        // The header is triggerDistance tall. moveTo(0) then shifts it up by that height, so it
        // sits just above the content, out of view.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance));
        header.onReset();
        moveTo(0);
    }

    public void setFootView(RefreshFootView footView) {
        if (this.footView != null) {
            removeView(this.footView);
        }
        this.footView = footView;
        // The footer stays hidden until a pull up is released past the threshold.
        footView.setVisibility(GONE);
        addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * 判断能否继续滚动的视图，默认为内容视图
     */
    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    private View content() {
        // The header, footer and empty view are children too, so the content is the first child
        // that is none of them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footView && child != stateView) {
                return child;
            }
        }
        return null;
    }

    private View scrollTarget() {
        return scrollView != null ? scrollView : content();
    }

    private void moveTo(float y) {
        offset = y;
        if (content() != null) {
            // For example, y equal to triggerDistance pushes the content down one header height
            // and brings the header's translation to 0, showing it fully.
            content().setTranslationY(y);
        }
        if (headerView != null) {
            headerView.setTranslationY(y - triggerDistance);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state != IDLE) {
            // While pulling, refreshing or loading more, touches are left to the children until
            // reset.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            View target = scrollTarget();
            float dy = event.getY() - downY;
            // A pull down starts when the finger has moved more than touchSlop downward and the
            // target cannot scroll further up, or when there is no target. Pull downs are checked
            // before pull ups.
            if (header != null && dy > touchSlop && (target == null || !target.canScrollVertically(-1))) {
                state = PULLING_DOWN;
                return true;
            }
            // A pull up also needs loading more to be enabled and a footer to be set.
            if (canLoadMore && footView != null && -dy > touchSlop && (target == null || !target.canScrollVertically(1))) {
                state = PULLING_UP;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != PULLING_DOWN && state != PULLING_UP) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (state == PULLING_DOWN) {
                    // The content follows half the drag, capped at twice triggerDistance. With
                    // 180px, a 300px drag gives offset 150 and header progress of about 0.83, and
                    // an 800px drag stops at 360.
                    moveTo(Math.min(Math.max(0, dy / 2), triggerDistance * 2));
                    header.onPulling(Math.min(1f, offset / triggerDistance));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull down triggers only once offset reaches triggerDistance, which takes twice
                // that drag; the content then snaps to exactly one header height.
                if (state == PULLING_DOWN && offset >= triggerDistance) {
                    state = REFRESHING;
                    moveTo(triggerDistance);
                    header.onRefreshing();
                    if (refreshListener != null) {
                        refreshListener.onPrepare();
                    }
                } else if (state == PULLING_UP && -dy > triggerDistance) {
                    state = LOADING_MORE;
                    footView.setVisibility(VISIBLE);
                    if (refreshListener != null) {
                        refreshListener.onRefreshing();
                    }
                } else {
                    // Shorter pulls snap back to rest.
                    reset();
                }
                break;
            default:
                break;
        }
        // Consuming the event keeps the rest of the gesture coming to this method.
        return true;
    }

    /**
     * 结束刷新：刷新头显示结果，停留它的动画时长后收起
     */
    public void finishRefresh(boolean success) {
        // Calls outside REFRESHING are ignored.
        if (state != REFRESHING) {
            return;
        }
        header.onFinish(success);
        // The state stays REFRESHING during the delay, so no new pull can start before the header
        // has shown its result.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, header.getDuration());
    }

    public void finishLoadMore(boolean success) {
        if (state == LOADING_MORE) {
            reset();
        }
    }

    /**
     * 显示空数据或出错时的视图，代替内容
     */
    public void showEmptyView(View view) {
        hideEmptyView();
        stateView = view;
        // A view that already has a parent is only made visible, not added. Because content()
        // skips stateView, pulls still move the real content underneath it.
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        if (stateView != null) {
            stateView.setVisibility(GONE);
            // The view is removed only if this layout is its parent; otherwise it is just hidden.
            if (stateView.getParent() == this) {
                removeView(stateView);
            }
            stateView = null;
        }
    }

    private void reset() {
        // Returning to IDLE lets drags be intercepted again; the content and header go back to
        // rest, the footer hides and the header resets.
        state = IDLE;
        moveTo(0);
        if (footView != null) {
            footView.setVisibility(GONE);
        }
        if (header != null) {
            header.onReset();
        }
    }
}
