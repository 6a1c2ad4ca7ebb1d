package com.quarinor.update.manager.callback;

public interface AppUpdateCallback {

    /**
     * 更新下载进度通知
     *
     * @param progress 当前进度
     */
    void onProgress(int progress);

    /**
     * 下载错误提示
     *
     * @param msg 错误提示
     */
    void onError(String msg);

    /**
     * 请求或下载未成功时回调,需要外部去处理
     */
    void onFinish();
}
