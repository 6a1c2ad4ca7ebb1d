package com.quarinor.waterglass.common.refresh;

/**
 * 刷新准备与开始的回调接口
 */

public interface RefreshListener {
    /**
     * 准备
     */
    void onPrepare();

    /**
     * 开始刷新
     */
    void onRefreshing();
}
