/*
 * A lazily created shared helper that reports the active network's availability and type name
 * through ConnectivityManager.
 */
package com.quarinor.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    static NetworkHelper instance;
    protected Context context;

    protected NetworkHelper(Context ctx) {
        context = ctx;
    }

    public static NetworkHelper getInstance(Context ctx) {
        // Only the first caller's context is kept, and later contexts are ignored. That context
        // stays referenced by the static field.
        if (instance == null) {
            instance = new NetworkHelper(ctx);
        }
        return instance;
    }

    public boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // Having no active network counts as not connected.
        return info != null ? info.isAvailable() : false;
    }

    public boolean isWifi() {
        // Compares case-insensitively against the type name, which is empty when offline, so
        // having no network gives false.
        return "WIFI".equalsIgnoreCase(getNetworkTypeName());
    }

    public String getNetworkTypeName() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isAvailable())
            return "";

        return info.getTypeName();
    }

    protected NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return null;

        return cm.getActiveNetworkInfo();
    }
}
