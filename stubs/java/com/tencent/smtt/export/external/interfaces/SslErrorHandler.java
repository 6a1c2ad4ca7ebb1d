/*
 * Stand-in for the Tencent X5 web view SDK (not served), under the names the app calls. It hands on
 * to android.webkit.WebView.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
}
