package com.quarinor.waterglass.common.webview;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

public class JsCallback {
    private WeakReference<WebView> viewRef;
    private int port;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsCallback() {}

    public JsCallback(WebView webView, int port) {
        viewRef = new WeakReference<>(webView);
        this.port = port;
    }
}
