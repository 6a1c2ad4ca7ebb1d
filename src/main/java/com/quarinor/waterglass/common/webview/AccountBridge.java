/*
 * Opens the account login screen from a web page call and hands the page's JsCallback to that
 * screen. login registers a one-shot Application lifecycle listener, then starts AccountActivity.
 * When that activity first resumes, the listener removes itself and posts a CallbackEvent carrying
 * the callback on RxBus.
 */
package com.quarinor.waterglass.common.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.data.RxBus;
import com.quarinor.account.mode.CallbackEvent;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * 页面里的账号调用：FXJSBridge://account/login 请求登录
 */
public class AccountBridge {
    /**
     * Module name for the account bridge calls.
     */
    public static final String NAME = "account";

    /**
     * 打开登录页；登录页显示后收到回调（CallbackEvent），登录成功后把 token 交给页面
     */
    public static void login(WebView webView, JSONObject param, int port, final JsCallback callback) {
        Context context = webView.getContext();
        // The Application is used because the listener has to see lifecycle events of an activity
        // other than the caller's.
        final Application application = (Application) context.getApplicationContext();
        // Registered before startActivity so the first resume of AccountActivity cannot be missed.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof AccountActivity) {
                    // Removing the listener before posting makes it fire once per login call;
                    // later resumes of AccountActivity post nothing.
                    application.unregisterActivityLifecycleCallbacks(this);
                    RxBus.getInstance().post(new CallbackEvent(callback));
                }
            }

            // The remaining callbacks are required by the interface and do nothing.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        context.startActivity(new Intent(context, AccountActivity.class));
    }
}
