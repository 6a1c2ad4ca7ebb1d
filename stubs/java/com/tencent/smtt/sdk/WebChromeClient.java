/*
 * Stand-in for the Tencent X5 web view SDK (not served), under the names the app calls. It hands on
 * to android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int progress) {
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }
}
