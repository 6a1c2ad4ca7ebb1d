/*
 * Wraps one JsBridgeCallback as an event object; getmCallback returns the stored instance, which
 * is null if null was passed in.
 */
package com.quarinor.account.mode;

import com.quarinor.account.callback.JsBridgeCallback;

/**
 * H5页面请求登录时发出的事件，登录页保存其中的回调
 */
public class CallbackEvent {
    private JsBridgeCallback mCallback;

    public CallbackEvent(JsBridgeCallback callback) {
        mCallback = callback;
    }

    public JsBridgeCallback getmCallback() {
        return mCallback;
    }
}
