/*
 * Reports whether any of a set of runtime permissions is still denied, checking each one against
 * the application context it holds.
 */
package com.quarinor.library.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        // Keeps the application context, so a checker built from an activity does not hold on to
        // that activity.
        this.context = context.getApplicationContext();
    }

    private boolean isPermissionDenied(String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Stops at the first denied permission. An empty list returns false, and so does a list where
     * every check passes.
     */
    public boolean hasMissingPermission(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }
}
