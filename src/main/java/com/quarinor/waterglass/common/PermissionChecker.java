package com.quarinor.waterglass.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检测.
 */
public class PermissionChecker {
    private final Context context;

    /**
     * Instantiates a new Permission checker.
     *
     * @param context the context
     */
    public PermissionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Checks whether any of the given permissions is denied.
     *
     * @return true if at least one permission is denied
     */
    public boolean hasDeniedPermission(String... strings) {
        boolean isDenied = false;
        for (String permission : strings) {
            if (isPermissionDenied(permission)) {
                isDenied = true;
                break;
            }
        }
        return isDenied;
    }

}
