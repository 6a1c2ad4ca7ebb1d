/*
 * Routes bridge calls from web pages to static Java methods. register scans a class for public
 * static methods with one fixed signature and stores them by method name under a bridge name, in a
 * static map shared by all callers. dispatch parses a call URL, looks up the bridge name and
 * method name, and invokes the match with the page's data object, its port number and a JsCallback
 * for replies. A message that does not parse or match invokes nothing.
 */
package com.quarinor.waterglass.common.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Maps bridge name to method name to method; register fills it and dispatch reads it.
     */
    private static Map<String, HashMap<String, Method>> handlers = new HashMap<>();

    /**
     * 页面用 FXJSBridge://<name>/<方法名> 调用 type 的公开静态方法 (WebView, JSONObject, int, JsCallback)
     */
    public static void register(String name, Class<?> type) {
        HashMap<String, Method> methods = new HashMap<>();
        for (Method method : type.getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers()) && parameters.length == 4
                    && parameters[0] == WebView.class && parameters[1] == JSONObject.class
                    && parameters[2] == int.class && parameters[3] == JsCallback.class) {
                // Method names are the keys; within one class only one method per name can have
                // this exact signature, so no entry is overwritten.
                methods.put(method.getName(), method);
            }
        }
        // Registering the same name again replaces its whole method table.
        handlers.put(name, methods);
    }

    // Expects FXJSBridge://<class>/<method>?<json with "data" and "port">
    public static String dispatch(WebView webView, String result) {
        String cls = "";
        int port = 0;
        String func = "";
        JSONObject param = new JSONObject();
        // A message without the prefix leaves cls empty, so nothing is invoked unless a bridge is
        // registered under "".
        if (!TextUtils.isEmpty(result) && result.startsWith("FXJSBridge")) {
            Uri uri = Uri.parse(result);
            cls = uri.getHost();
            String query = uri.getQuery();
            try {
                JSONObject jsonObject = new JSONObject(query);
                param = jsonObject.getJSONObject("data");
                port = jsonObject.getInt("port");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String path = uri.getPath();
            // Every slash is removed, so the path /login gives "login" and /a/b gives "ab".
            func = TextUtils.isEmpty(path) ? "" : path.replace("/", "");
        }
        Method method = null;
        if (handlers.containsKey(cls)) {
            HashMap<String, Method> hm = handlers.get(cls);
            if (hm != null && hm.size() != 0) {
                if (hm.containsKey(func)) {
                    method = hm.get(func);
                }
                if (method != null) {
                    try {
                        // The methods are static, so the receiver is null; an exception from a
                        // handler or from the call itself is caught and printed.
                        method.invoke(null, webView, param, port, new JsCallback(webView, port));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Always null, and WebViewActivity passes this value to the prompt as its result.
        return null;
    }
}
