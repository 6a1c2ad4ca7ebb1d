/*
 * Receives RongIM push notifications. An arriving one is handed to the MessageManager singleton to
 * be stored and notified, and a click is accepted with no further handling.
 */
package com.quarinor.waterglass.db.message;

import android.content.Context;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class NotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        MessageManager.getInstance().onPushNotification(pushNotificationMessage);
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        return true;
    }
}
