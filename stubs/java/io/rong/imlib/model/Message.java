/*
 * Stand-in for the RongCloud IM SDK (not served), with the members the app calls: a connection to
 * the IM service (the stand-in cloud server), private text conversations kept on the phone, unread
 * counts, the user-info cache and the push receiver.
 */
package io.rong.imlib.model;

public class Message {
    private String uId;
    private String targetId;
    private String senderUserId;
    private long receivedTime;
    private boolean read;
    private final Conversation.ConversationType type;
    private final MessageContent content;

    private Message(String targetId, Conversation.ConversationType type, MessageContent content) {
        this.targetId = targetId;
        this.type = type;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(targetId, type, content);
    }

    /** a message as the service delivers it */
    public static Message received(String uId, String targetId, String senderUserId, long time, MessageContent content) {
        Message message = new Message(targetId, Conversation.ConversationType.PRIVATE, content);
        message.uId = uId;
        message.senderUserId = senderUserId;
        message.receivedTime = time;
        return message;
    }

    public String getUId() {
        return uId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSent(String uId, String senderUserId, long time) {
        this.uId = uId;
        this.senderUserId = senderUserId;
        this.receivedTime = time;
        this.read = true;
    }
}
