/*
 * Checks the shop screen: its web view loads the mall page, and a login request sent by the page
 * over the JS bridge opens the login screen. Once the user logs in, that request is answered with
 * the access token. prompt plays the part of the page by handing a bridge call to the web view's
 * chrome client as a JS prompt.
 */
package com.quarinor.waterglass.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quarinor.account.LoginTest;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.host.Phone;
import com.quarinor.host.WithServer;
import com.quarinor.waterglass.home.HomeFlows;
import com.quarinor.waterglass.models.market.MarketActivity;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The shop: the mall page in the web view, and the page's calls to the app through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends WithServer {

    /** The page makes a bridge call the way it does: a JS prompt whose text is the call. */
    private static void prompt(WebView page, String call) throws Exception {
        // The result receiver type is hidden, so it is loaded by name and given a proxy that
        // ignores every call.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (proxy, method, args) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiverType, receiver));
        // The page's current URL is passed as the origin, with an empty default value.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), call, "", result);
    }

    @Test
    public void theMallLoadsAndAPageAskingForLoginGetsTheTokenAfterLogin() throws Exception {
        HomeFlows.user(server, 2000);
        Phone phone = HomeFlows.login();
        phone.act("click tab_mine");
        phone.act("click tab_shop");
        assertTrue(phone.top() instanceof MarketActivity);
        // The page is the first child of the activity's web view container.
        WebView page = (WebView) ((MarketActivity) phone.top()).webView.getChildAt(0);
        assertEquals("https://mall.example/appmall.php?channel_type=purifer-android", shadowOf(page).getLastLoadedUrl());

        // Port 7 identifies the call, and the reply must carry it back.
        prompt(page, "FXJSBridge://account/login?{\"data\":{},\"port\":7}");
        phone.settle();
        assertEquals("[AccountLoginFragment]", phone.fragments().toString());
        LoginTest.login(phone, HomeFlows.PHONE, "abc123");
        // The reply is a JS call back into the page, evaluated once login is done.
        phone.waitUntil(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("FXJSBridge.onComplete"), 5000);
        String reply = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(reply, reply.startsWith("FXJSBridge.onComplete({\"port\":7,\"status\":{\"code\":0"));
        // The reply holds the token the app now holds.
        assertTrue(reply.contains("\"mToken\":\"" + TokenManager.getInstance().getAccessToken() + "\""));
    }
}
