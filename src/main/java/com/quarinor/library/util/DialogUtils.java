/*
 * Shows a message in a dialog with a single OK button that only dismisses it.
 */
package com.quarinor.library.util;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtils {

    /**
     * 显示一条提示信息，页面已关闭时不显示
     */
    public static void showMessage(Activity activity, int messageId) {
        // Skipping a null or finishing activity keeps show from attaching a dialog to a window
        // that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
