/*
 * Holds one static flag, true by default, read through isEnabled and changed through setEnabled.
 */
package com.quarinor.update;

/**
 * 升级设置：强制升级时升级对话框不能取消
 */
public class UpdateConfig {
    private static boolean enabled = true;

    public static void setEnabled(boolean forceUpdate) {
        enabled = forceUpdate;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
