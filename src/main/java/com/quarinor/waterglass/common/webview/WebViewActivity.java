package com.quarinor.waterglass.common.webview;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.base.BaseActivity;
import com.tencent.smtt.export.external.interfaces.h;
import com.tencent.smtt.export.external.interfaces.j;
import com.tencent.smtt.export.external.interfaces.k;
import com.tencent.smtt.export.external.interfaces.l;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.o;

public class WebViewActivity extends BaseActivity {
    static {
        JsBridge.register(AccountBridge.NAME, AccountBridge.class);
    }

    public WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout reloadLayout;
    private boolean loadOk = true;

    @Override
    protected void handleIntent(Intent intent) {
        configSettings(webView.getSettings());
        webView.setWebViewClient(new o() {

            @Override
            public void a(WebView webView, int i, String s, String s1) {
                super.a(webView, i, s, s1);
                loadOk = false;
            }

            @Override
            public void a(WebView webView, k sslErrorHandler, j sslError) {
                super.a(webView, sslErrorHandler, sslError);
            }

            @Override
            public void a(WebView webView, l webResourceRequest, o.a_2 webResourceError) {
                super.a(webView, webResourceRequest, webResourceError);
                if (webResourceRequest.b()) {
                    loadOk = false;
                }
            }

            @Override
            public boolean a(WebView webView, String s) {
                return false;
            }

            // Page finished: show the page, or the reload view after an error
            @Override
            public void b(WebView webView, String s) {
                super.b(webView, s);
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

        webView.setWebChromeClient(new com.tencent.smtt.sdk.l() {
            @Override
            public void a(WebView webView, int i) {
                if (i < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(i);
                }
            }

            // JS prompts carry bridge calls
            @Override
            public boolean a(WebView webView, String s, String s1, String s2, h jsPromptResult) {
                jsPromptResult.a(JsBridge.dispatch(webView, s1));
                return true;
            }

        });
    }

    public void configSettings(WebSettings settings) {
        settings.a(2);
        settings.f(true);
        settings.c(false);
        settings.e(true);
        settings.d(true);
        settings.g(true);
        settings.a(true);
        settings.b(true);
        settings.a(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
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
        if (webView.a()) {
            webView.b();
        } else {
            finish();
        }
    }
}
