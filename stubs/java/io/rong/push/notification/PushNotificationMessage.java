/*
 * Stand-in for the RongCloud IM SDK (not served), with the members the app calls: a connection to
 * the IM service (the stand-in cloud server), private text conversations kept on the phone, unread
 * counts, the user-info cache and the push receiver.
 */
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String pushContent;
    private final String senderId;
    private final long receivedTime;

    public PushNotificationMessage(String pushContent, String senderId, long receivedTime) {
        this.pushContent = pushContent;
        this.senderId = senderId;
        this.receivedTime = receivedTime;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getSenderId() {
        return senderId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }
}
