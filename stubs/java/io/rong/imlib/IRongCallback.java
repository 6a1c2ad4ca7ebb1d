/*
 * Stand-in for the RongCloud IM SDK (not served), with the members the app calls: a connection to
 * the IM service (the stand-in cloud server), private text conversations kept on the phone, unread
 * counts, the user-info cache and the push receiver.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
