/*
 * Detects once, when the class loads, whether the system has a non-empty ro.miui.ui.version.name
 * property.
 */
package com.quarinor.library.util;

import java.lang.reflect.Method;

/**
 * 检测miui系统
 */
public final class MiuiUtils {

    private static boolean miuiDetected = false;
    // 检测是否为miui版本
    static {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure leaves the flag false.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method getMethod = spClz.getDeclaredMethod("get", String.class);
            String firstMiuiId = (String) getMethod.invoke(spClz, "ro.miui.ui.version.name");
            miuiDetected = null != firstMiuiId && firstMiuiId.length() > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isMiui() {
        return miuiDetected;
    }

}
