/*
 * Stand-in for the Tencent X5 web view SDK (not served), under the names the app calls (its
 * obfuscated ones included). It hands on to android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/** The X5 web view: an android.webkit.WebView inside. */
public class WebView extends FrameLayout {
    private final android.webkit.WebView view;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new android.webkit.WebView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return new WebSettings(view.getSettings());
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public String getUrl() {
        return view.getUrl();
    }

    public void evaluateJavascript(String script) {
        view.evaluateJavascript(script, null);
    }

    /** canGoBack */
    public boolean a() {
        return view.canGoBack();
    }

    /** goBack */
    public void b() {
        view.goBack();
    }

    public void setWebViewClient(final o client) {
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
                client.a(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, final WebResourceRequest request, WebResourceError error) {
                client.a(WebView.this, new com.tencent.smtt.export.external.interfaces.l() {
                    @Override
                    public boolean b() {
                        return request.isForMainFrame();
                    }
                }, new o.a_2() {
                });
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, SslErrorHandler handler, android.net.http.SslError error) {
                handler.cancel();
                client.a(WebView.this, new com.tencent.smtt.export.external.interfaces.k() {
                }, new com.tencent.smtt.export.external.interfaces.j() {
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.a(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                client.b(WebView.this, url);
            }
        });
    }

    public void setWebChromeClient(final l client) {
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                client.a(WebView.this, newProgress);
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView v, String url, String message, String defaultValue,
                                      final JsPromptResult result) {
                return client.a(WebView.this, url, message, defaultValue, new com.tencent.smtt.export.external.interfaces.h() {
                    @Override
                    public void a(String value) {
                        result.confirm(value);
                    }
                });
            }
        });
    }
}
