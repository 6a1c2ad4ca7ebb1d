/*
 * Stand-in for the Tencent X5 web view SDK (not served), under the names the app calls (its
 * obfuscated ones included). It hands on to android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.j;
import com.tencent.smtt.export.external.interfaces.k;
import com.tencent.smtt.export.external.interfaces.l;

/** WebViewClient */
public class o {

    /** WebResourceError */
    public interface a_2 {
    }

    /** onReceivedError */
    public void a(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** onReceivedSslError: the load is cancelled */
    public void a(WebView view, k handler, j error) {
    }

    /** onReceivedError for a request */
    public void a(WebView view, l request, a_2 error) {
    }

    /** shouldOverrideUrlLoading */
    public boolean a(WebView view, String url) {
        return false;
    }

    /** onPageFinished */
    public void b(WebView view, String url) {
    }
}
