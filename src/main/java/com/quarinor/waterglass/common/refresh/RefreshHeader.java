package com.quarinor.waterglass.common.refresh;

import android.view.View;

/**
 * 下拉刷新头
 */
public interface RefreshHeader {

    /**
     * 重置刷新头
     */
    void onReset();

    /**
     * >>> 下拉状态变化
     * 设置刷新头中的刷新条的进度
     * <p>
     *
     * @param ratio 下拉的百分比, 值的范围 [0, 1], 当大于1时，按1处理
     */
    void onPulling(float ratio);

    /**
     * >>> 完成刷新
     *
     * @param success 是否成功
     */
    void onFinish(boolean success);

    /**
     * >>> 开始刷新
     */
    void onRefreshing();

    /**
     * 重置刷新头视图
     */
    void resetView();

    /**
     * 获取刷新头视图
     */
    View getView();

    /**
     * 完成后动画时长
     */
    long getDuration();
}
