/*
 * Reports whether external storage is mounted by comparing its current state to MEDIA_MOUNTED.
 */
package com.quarinor.waterglass.common.utils;

import android.os.Environment;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
