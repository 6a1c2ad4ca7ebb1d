/*
 * Stand-in for the Umeng push SDK's Meizu channel (not served): Meizu's push service is the phone
 * maker's part and is not on this phone, so nothing reaches this receiver here.
 */
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UmengMeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
