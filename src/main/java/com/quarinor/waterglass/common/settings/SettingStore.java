/*
 * Reads and writes values in the private shared preferences file named "setting", fetched from the
 * application instance on every call. Booleans are stored as the strings "1" and "0", so
 * getBoolean is false for a missing key or any other text. getString returns an empty string for a
 * missing key.
 */
package com.quarinor.waterglass.common.settings;

import android.content.Context;

import com.quarinor.waterglass.HomeApplication;

public final class SettingStore {
    public static final void putString(String key, String value) {
        HomeApplication.getInstance().getSharedPreferences("setting",
                Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static final void putBoolean(String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getBoolean already sees the new value.
        HomeApplication.getInstance().getSharedPreferences("setting",
                Context.MODE_PRIVATE).edit().putString(key, value ? "1" : "0").apply();
    }

    public static final boolean getBoolean(String key) {
        return HomeApplication.getInstance().getSharedPreferences("setting",
                Context.MODE_PRIVATE).getString(key, "0").equals("1");
    }

    public static final String getString(String key) {
        return HomeApplication.getInstance().getSharedPreferences("setting",
                Context.MODE_PRIVATE).getString(key, "");
    }
}
