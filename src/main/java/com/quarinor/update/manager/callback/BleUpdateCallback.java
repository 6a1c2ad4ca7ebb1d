package com.quarinor.update.manager.callback;

import com.quarinor.update.models.BleVersion;

public interface BleUpdateCallback extends AppUpdateCallback {
    /**
     * 检查设备更新结果
     * 错误码
     * 121：当前固件是最新
     * 122: 没有网络
     * 123：获取数据失败
     *
     * @param bleVersion 固件版本信息
     * @param code       状态码
     */
    void onResult(BleVersion bleVersion, String code);

}
