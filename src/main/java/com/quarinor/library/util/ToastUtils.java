/*
 * Shows short toasts through one shared Toast instance. It is created on first use with the
 * application context and then reused, so each new message replaces the text of that same toast.
 */
package com.quarinor.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static Toast toast;


    public static void showToast(Context context, int stringId) {
        // A resource id of 0 is skipped.
        if (context == null || stringId == 0) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT);
        }
        toast.setText(stringId);
        toast.show();
    }

    public static void showToastWithGravity(Context context, int stringId, int gravity) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT);
            // Gravity is set only when the shared toast is first created here. If another method
            // created it first, the gravity argument has no effect.
            toast.setGravity(gravity, 0, 0);
        }
        toast.setText(stringId);
        toast.show();
    }

    public static void showToastText(Context context, String string) {
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT);
        }
        toast.setText(string);
        toast.show();
    }
}
