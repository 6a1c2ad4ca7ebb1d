/*
 * Handles a notification tap: after Umeng's base class processes the launch, it opens
 * MessageActivity and closes itself.
 */
package com.quarinor.waterglass.push;

import android.content.Intent;
import android.os.Bundle;

import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.models.fishpond.messages.MessageActivity;
import com.umeng.message.UmengNotifyClickActivity;

/**
 * description：处理离线消息的Activity，打开后跳转到消息页面
 */
public class OfflineMessageActivity extends UmengNotifyClickActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=new Intent();
		intent.setClass(HomeApplication.getInstance(), MessageActivity.class);
		startActivity(intent);
		// Finishing here keeps this screen off the back stack, so Back from the message page skips
		// it.
		finish();
	}

	@Override
	public void onMessage(Intent intent) {
		super.onMessage(intent);
	}

}
