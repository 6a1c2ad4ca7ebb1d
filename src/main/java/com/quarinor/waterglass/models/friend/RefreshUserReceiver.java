/*
 * Handles broadcasts and, only for the "user_change" action, asks ConversationActivity to refresh
 * the current user's info. Putting the literal first makes a null action compare false instead of
 * throwing.
 */
package com.quarinor.waterglass.models.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarinor.waterglass.models.friend.activity.ConversationActivity;

/**
 * 用户信息更新广播接收器
 *
 */
public class RefreshUserReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("user_change".equals(intent.getAction())) {
            //刷新用户信息
            ConversationActivity.refreshCurrentUserInfo();
        }
    }
}
