/*
 * Stand-in for the Umeng push SDK (not served): see PushAgent.
 */
package com.umeng.message;

import org.json.JSONObject;

/** A pushed message as the service sent it. */
public class UMessage {
    public final String display_type;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        this.display_type = raw.optString("display_type");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
