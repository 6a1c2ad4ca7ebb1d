package com.quarinor.waterglass.common.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private static Map<String, HashMap<String, Method>> handlers = new HashMap<>();

    // Expects FXJSBridge://<class>/<method>?<json with "data" and "port">
    public static String dispatch(WebView webView, String result) {
        String cls = "";
        int port = 0;
        String func = "";
        JSONObject param = new JSONObject();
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
                        method.invoke(null, webView, param, port, new JsCallback(webView, port));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
