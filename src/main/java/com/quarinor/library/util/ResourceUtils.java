/*
 * Looks up a view id resource by its name at runtime.
 */
package com.quarinor.library.util;

import android.content.Context;

public class ResourceUtils {

    /**
     * 按名称取得控件id
     */
    public static int getResId(Context context, String name) {
        // getIdentifier returns 0 when the app's package has no id of that name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
