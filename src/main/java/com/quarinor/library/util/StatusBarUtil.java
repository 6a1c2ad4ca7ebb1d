/*
 * Styles the status bar on Android 5.0 and later. setColor paints the bar a solid colour.
 * setStatusBar makes it transparent, lets content draw underneath, and can pad one view by the
 * bar's height. On older versions the window is left alone, but the padding is still applied.
 */
package com.quarinor.library.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 设置状态栏颜色（Android 5.0及以上）
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag must be cleared and bar-background drawing enabled, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 沉浸式状态栏：内容延伸到透明的状态栏下面；给出的视图（可为 null）加上状态栏高度的上边距
     */
    public static void setStatusBar(Activity activity, View paddingView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lays content out beneath the status
            // bar without hiding the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Padding is applied on every version, including those below 5.0, where the bar is not
        // made transparent.
        if (paddingView != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The height comes from the platform's status_bar_height dimension; if that resource
            // is missing, top is 0 and the padding stays the same.
            int top = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // The height is added to the existing top padding, so 24 px over 8 px gives 32 px, and
            // calling this twice on one view adds it twice.
            paddingView.setPadding(paddingView.getPaddingLeft(), paddingView.getPaddingTop() + top,
                    paddingView.getPaddingRight(), paddingView.getPaddingBottom());
        }
    }
}
