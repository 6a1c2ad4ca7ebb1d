/*
 * Adapts RefreshLayout to the fishpond screen by giving it a header built on HeaderRefreshView and
 * by translating its refresh callbacks to a BaseRefreshListener. The anonymous RefreshHeader
 * forwards each layout state to the header view. finishRefresh and finishRefreshFailed call
 * finishRefresh with true and false respectively.
 */
package com.quarinor.waterglass.models.fishpond.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.quarinor.waterglass.common.refresh.RefreshHeader;
import com.quarinor.waterglass.common.refresh.RefreshLayout;
import com.quarinor.waterglass.common.refresh.RefreshListener;

/**
 * 鱼塘的下拉刷新：刷新头为 HeaderRefreshView，刷新成功时显示完成图标
 */
public class FishPullToRefreshLayout extends RefreshLayout {

    public FishPullToRefreshLayout(Context context) {
        this(context, null);
    }

    public FishPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One header view per layout; the RefreshHeader below captures it and uses it for all of
        // its states.
        final HeaderRefreshView headerView = new HeaderRefreshView(context);
        setHeadView(new RefreshHeader() {
            @Override
            public void onReset() {
                headerView.finishing(0, 0);
            }

            @Override
            public void onPulling(float ratio) {
                // The pull ratio is forwarded unchanged, with 1 as the second argument.
                headerView.progress(ratio, 1);
            }

            @Override
            public void onFinish(boolean success) {
                // On success the header shows its success state; on failure it takes the same path
                // as onReset.
                if (success) {
                    headerView.showSuccess();
                } else {
                    headerView.finishing(0, 0);
                }
            }

            @Override
            public void onRefreshing() {
                headerView.begin();
            }

            @Override
            public void resetView() {
                headerView.normal();
            }

            @Override
            public View getView() {
                return headerView.getView();
            }

            @Override
            public long getDuration() {
                return 1000;
            }
        });
    }

    public void setRefreshListener(final BaseRefreshListener listener) {
        // onPrepare maps to refresh() and onRefreshing maps to loadMore(). The listener passed in
        // must be non-null, because both calls dereference it.
        setRefreshListener(new RefreshListener() {
            @Override
            public void onPrepare() {
                listener.refresh();
            }

            @Override
            public void onRefreshing() {
                listener.loadMore();
            }
        });
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    public void finishRefreshFailed() {
        finishRefresh(false);
    }

    public void setChildScrollView(View view) {
        // Hands the scrollable child to RefreshLayout through setScrollView.
        setScrollView(view);
    }
}
