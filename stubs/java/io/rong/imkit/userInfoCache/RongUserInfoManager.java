/*
 * Stand-in for the RongCloud IM SDK (not served), with the members the app calls: a connection to
 * the IM service (the stand-in cloud server), private text conversations kept on the phone, unread
 * counts, the user-info cache and the push receiver.
 */
package io.rong.imkit.userInfoCache;

import android.os.Handler;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** The cache of user names and portraits; the app's user-info provider fills it. */
public class RongUserInfoManager implements Handler.Callback {
    public static final int EVENT_GET_USER_INFO = 2;
    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public synchronized UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    /** EVENT_GET_USER_INFO with the user id: asks the app's provider for that user */
    @Override
    public boolean handleMessage(android.os.Message msg) {
        if (msg.what == EVENT_GET_USER_INFO && msg.obj instanceof String) {
            UserInfo info = RongIM.provideUserInfo((String) msg.obj);
            if (info != null) {
                setUserInfo(info);
            }
            return true;
        }
        return false;
    }
}
