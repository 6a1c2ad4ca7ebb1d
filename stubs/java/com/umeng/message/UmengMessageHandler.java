/*
 * Stand-in for the Umeng push SDK (not served): see PushAgent.
 */
package com.umeng.message;

import android.content.Context;

/** Handles the messages the push service delivers; the app overrides what it takes. */
public class UmengMessageHandler {
    /** a message of display type "custom": the app decides what to show */
    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
