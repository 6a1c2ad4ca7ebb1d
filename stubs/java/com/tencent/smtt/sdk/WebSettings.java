/*
 * Stand-in for the Tencent X5 web view SDK (not served), under the names the app calls (its
 * obfuscated ones included). It hands on to android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

public class WebSettings {
    public enum LayoutAlgorithm {
        NARROW_COLUMNS
    }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    /** setCacheMode */
    public void a(int mode) {
        settings.setCacheMode(mode);
    }

    /** setAllowFileAccess */
    public void a(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    /** setJavaScriptCanOpenWindowsAutomatically */
    public void b(boolean allow) {
        settings.setJavaScriptCanOpenWindowsAutomatically(allow);
    }

    /** setBuiltInZoomControls */
    public void c(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    /** setUseWideViewPort */
    public void d(boolean use) {
        settings.setUseWideViewPort(use);
    }

    /** setDomStorageEnabled */
    public void e(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    /** setJavaScriptEnabled */
    public void f(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    /** setLoadWithOverviewMode */
    public void g(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    /** setLayoutAlgorithm */
    public void a(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }
}
