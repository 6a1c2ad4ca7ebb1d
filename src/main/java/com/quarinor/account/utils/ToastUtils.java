/*
 * Shows short toasts through one shared Toast. The Toast is created from the application context
 * on first use and then reused, with only its text updated.
 */
package com.quarinor.account.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description:吐丝工具类
 */

public class ToastUtils {

  private static Toast toast;

  public static void showToast(Context context, int contentId) {
    if (context != null) {
      if (toast == null) {
        // Only the application context is kept, so the cached toast holds no activity. Later calls
        // use their context only for the null check.
        toast = Toast.makeText(context.getApplicationContext(), contentId, Toast.LENGTH_SHORT);
      }
      toast.setText(contentId);
      toast.show();
    }
  }

  public static void showToast(Context context, String content) {
    if (context != null) {
      if (toast == null) {
        toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
      }
      toast.setText(content);
      toast.show();
    }
  }

}
