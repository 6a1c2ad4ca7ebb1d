/*
 * Supplies a pull-to-refresh header that only shows a loading animation: it ignores pull progress
 * and finish results, shows the animation while refreshing and hides it on reset. getView inflates
 * the layout lazily and looks up the loading view, so it must run before onRefreshing or
 * resetView.
 */
package com.quarinor.waterglass.common.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.views.LoadingView;

/**
 * 只显示加载动画的刷新头
 */

public class LoadingRefreshHeader implements RefreshHeader {

    private Context context;
    private View headerView;
    private LoadingView loadingView;


    public LoadingRefreshHeader(Context context) {
        this.context = context;
    }


    /**
     * 重置刷新头
     */
    @Override
    public void onReset() {
        resetView();
    }

    /**
     * >>> 下拉状态变化，此刷新头不做处理
     *
     * @param ratio 下拉的百分比
     */
    @Override public void onPulling(float ratio) {
    }

    /**
     * 0 dark
     * 1  blue
     * */
    public void setStyle(int style){
        // Ensures the layout is inflated and loadingView is set, so a style can be applied before
        // the header is shown.
        getView();
        // Style 0 picks the white bitmap; any other value, not only 1, picks blue.
        if(style == 0){
            loadingView.setLoadingBitmap(R.mipmap.loading_white);
        }else {
            loadingView.setLoadingBitmap(R.mipmap.loading_blue);
        }
    }

    @Override public void onFinish(boolean success) {

    }

    /**
     * >>> 开始刷新
     */
    @Override public void onRefreshing() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 重置刷新头视图
     */
    @Override public void resetView() {
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取刷新头视图
     *
     */
    @Override public View getView() {
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.layout_head_loading_only, null, false);
            loadingView = (LoadingView) headerView.findViewById(R.id.loading);
        }
        return headerView;
    }

    /**
     * 完成后动画时长
     */
    @Override public long getDuration() {
        // Zero means no finish animation to wait for.
        return 0;
    }
}
