/*
 * Stand-in for the Tencent X5 web view SDK (not served), under the names the app calls (its
 * obfuscated ones included). It hands on to android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.h;

/** WebChromeClient */
public class l {

    /** onProgressChanged */
    public void a(WebView view, int progress) {
    }

    /** onJsPrompt */
    public boolean a(WebView view, String url, String message, String defaultValue, h result) {
        return false;
    }
}
