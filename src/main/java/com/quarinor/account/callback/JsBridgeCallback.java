/*
 * Reply target for a web-page login request: an id plus a method that receives the JSON result.
 */
package com.quarinor.account.callback;

import org.json.JSONObject;

/**
 * 向请求登录的H5页面返回结果
 */
public interface JsBridgeCallback {

    int getCallbackId();

    void sendComplete(JSONObject response);
}
