/*
 * Reads the system property ro.miui.ui.version.name once, when the class loads, through reflection
 * on android.os.SystemProperties. It reports whether that value is non-empty.
 */
package com.quarinor.account.utils;

import java.lang.reflect.Method;

public final class MiuiChecker {

  /**
   * Stays false if the reflective lookup throws or the property is empty.
   */
  private static boolean miui;

  static {
    try {
      Class<?> clz = Class.forName("android.os.SystemProperties");
      Method getString = clz.getDeclaredMethod("get", String.class);

      String name = (String) getString.invoke(clz, "ro.miui.ui.version.name");
      miui = name != null && name.length() > 0;

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static boolean isMiuiDevice() {
    return miui;
  }
}
