/*
 * Hosts a web page in a WebView with a progress bar and a reload view, and passes the page's
 * JavaScript prompts to JsBridge. The static block registers AccountBridge before any page can
 * call it. initViews looks up the views, then handleIntent configures the settings and installs
 * two clients. The WebViewClient records load errors in loadOk and, when a page finishes, shows
 * either the page or the reload view; the WebChromeClient drives the progress bar and hands each
 * prompt message to JsBridge.dispatch. Back navigation goes through the page history before it
 * closes the activity.
 */
package com.quarinor.waterglass.common.webview;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity {
    static {
        // Runs once when the class loads, so the bridge table is filled before the first page is
        // shown.
        JsBridge.register(AccountBridge.NAME, AccountBridge.class);
    }

    public WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout reloadLayout;
    /**
     * Starts true and goes back to true after each finished page, so only errors during the
     * current load make it false.
     */
    private boolean loadOk = true;

    @Override
    protected void handleIntent(Intent intent) {
        // Uses the views found in initViews, so those must be assigned before this runs.
        configSettings(webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // This older callback marks any error as a failed load.
                loadOk = false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Errors in subresources such as images don't count; only a main-frame failure
                // leads to the reload view.
                if (webResourceRequest.isForMainFrame()) {
                    loadOk = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false keeps every navigation inside this WebView.
                return false;
            }

            // Page finished: show the page, or the reload view after an error
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The bar is hidden when a page finishes, whatever the outcome.
                progressBar.setVisibility(View.GONE);
                if (loadOk) {
                    WebViewActivity.this.webView.setVisibility(View.VISIBLE);
                    reloadLayout.setVisibility(View.GONE);
                } else {
                    reloadLayout.setVisibility(View.VISIBLE);
                    WebViewActivity.this.webView.setVisibility(View.GONE);
                }
                // an error counts for the load that it came in, not for the next one
                loadOk = true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // At 100 nothing changes here, because onPageFinished hides the bar.
                if (progress < 100) {
                    // A new load after a finished page shows the bar again, e.g. when progress 10
                    // arrives while the bar is gone.
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
            }

            // JS prompts carry bridge calls
            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                // Returning true marks the prompt as handled, so no prompt dialog appears; the
                // page's prompt result is whatever dispatch returns, which is always null.
                jsPromptResult.confirm(JsBridge.dispatch(webView, message));
                return true;
            }

        });
    }

    public void configSettings(WebSettings settings) {
        settings.setCacheMode(2);
        // The bridge runs on JavaScript prompts, so JavaScript must stay on.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        reloadLayout = (RelativeLayout) findViewById(R.id.web_reload);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onBackClick() {
        // Back steps through the page history first and closes the activity only when no history
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
