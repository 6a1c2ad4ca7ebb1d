/*
 * Stand-in for the Umeng push SDK (not served): the screen a phone vendor's push channel opens when
 * its notification is tapped. Vendor channels are the phone maker's part; the message they carry
 * is handed to onMessage.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
