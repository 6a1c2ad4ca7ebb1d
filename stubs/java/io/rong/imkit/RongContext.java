/*
 * Stand-in for the RongCloud IM SDK (not served), with the members the app calls: a connection to
 * the IM service (the stand-in cloud server), private text conversations kept on the phone, unread
 * counts, the user-info cache and the push receiver.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.RingtoneManager;
import android.net.Uri;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }

    public Uri getNotificationSound() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
}
