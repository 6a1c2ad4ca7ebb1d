/*
 * Replies to a bridge call by running FXJSBridge.onComplete with a JSON response in the WebView
 * that made the call. It holds that WebView only weakly and posts the script to the main thread. A
 * reply from any thread therefore runs on the UI thread, and it is dropped if the WebView has been
 * garbage collected.
 */
package com.quarinor.waterglass.common.webview;

import android.os.Handler;
import android.os.Looper;

import com.quarinor.account.callback.JsBridgeCallback;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class JsCallback implements JsBridgeCallback {
    private WeakReference<WebView> viewRef;
    private int port;

    /**
     * One handler on the main looper, shared by every instance.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Leaves viewRef null and port 0; sendComplete on such an instance posts a task that does
     * nothing.
     */
    public JsCallback() {}

    public JsCallback(WebView webView, int port) {
        viewRef = new WeakReference<>(webView);
        this.port = port;
    }

    @Override
    public int getCallbackId() {
        // Returns the port taken from the call that created this callback.
        return port;
    }

    /**
     * 在主线程把结果交给页面的 FXJSBridge.onComplete（页面已关闭时不再回复）
     */
    @Override
    public void sendComplete(final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = viewRef == null ? null : viewRef.get();
                if (webView != null) {
                    // The JSONObject's string form is a JSON literal, e.g. {"ok":1} runs
                    // FXJSBridge.onComplete({"ok":1}).
                    webView.evaluateJavascript("FXJSBridge.onComplete(" + response + ")");
                }
            }
        });
    }
}
