/*
 * Describes one message between the current user and a peer: its type, peer identity, content,
 * read state and times. The type is a string such as "like" or "cheer"; getMsgTypeInt maps it to
 * an int code, and TypeConverter does the same for greenDAO storage, with unknown types falling
 * back to RONG. Read state is held twice, as a boolean and as a "true"/"false" string, and getRead
 * prefers the string. userId defaults to the id in UserPrefs.
 */
package com.quarinor.waterglass.bean;

import android.text.TextUtils;

import com.quarinor.account.utils.UserPrefs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MsgInfo {

    /**
     * Runs for every instance, before any constructor body; the full constructor then overwrites
     * it with its userId argument.
     */
    private String userId = UserPrefs.getInstance().getUserId();

    private String msgId;

    private String msgType;

    private String peerUserId;

    private String peerNickName;

    private String peerPortrait;

    private String msgContent;

    /**
     * Fallback read flag, used by getRead only while isRead is null.
     */
    private boolean read;

    /**
     * Set by setRead to "true" or "false"; once non-null, it alone decides getRead.
     */
    private String isRead;

    private String createTime;

    private String readTime;

    private boolean friend;

    private boolean isAnswer;

    private String remark;

    public MsgInfo() {
    }

    public MsgInfo(String msgId, String msgType, String userId, String peerUserId, String peerNickName,
                   String peerPortrait, String msgContent, boolean read, String createTime, String readTime,
                   boolean isAnswer, String remark) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.userId = userId;
        this.peerUserId = peerUserId;
        this.peerNickName = peerNickName;
        this.peerPortrait = peerPortrait;
        this.msgContent = msgContent;
        this.read = read;
        this.createTime = createTime;
        this.readTime = readTime;
        this.isAnswer = isAnswer;
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean getIsAnswer() {
        return isAnswer;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * Null or unknown strings yield RONG (151); for example "addfriend" gives 150 and "cheer"
     * gives 101.
     */
    public int getMsgTypeInt() {
        int ret = RONG;

        if (TYPE_CHEERS.equals(msgType)) {
            ret = CHEERS;
        } else if (TYPE_LIKE.equals(msgType)) {
            ret = LIKE;
        } else if (TYPE_RONG.equals(msgType)) {
            ret = RONG;
        } else if (TYPE_FRIEND.equals(msgType)) {
            ret = FRIEND;
        }
        return ret;
    }

    public String getPeerNickName() {
        // Returns the remark when it is non-empty, and the peer's own nick name otherwise.
        return (TextUtils.isEmpty(remark)) ? peerNickName : remark;
    }

    public String getPeerPortrait() {
        return peerPortrait;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    /**
     * After only the full constructor, isRead is null and the boolean decides; otherwise only the
     * exact string "true" counts as read.
     */
    public boolean getRead() {
        return (isRead == null) ? read : isRead.equals(READ);
    }

    public String getReadTime() {
        return readTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFriend() {
        return friend;
    }

    /**
     * Stores the long as its decimal string, e.g. 1500 becomes "1500".
     */
    public void setCreateTime(long reqTime) {
        createTime = String.valueOf(reqTime);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFriend(boolean isFriend) {
        friend = isFriend;
    }

    public void setIsAnswer(boolean isAnswer) {
        this.isAnswer = isAnswer;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPeerNickName(String peerNickName) {
        this.peerNickName = peerNickName;
    }

    public void setPeerPortrait(String peerPortrait) {
        this.peerPortrait = peerPortrait;
    }

    public void setPeerUserId(String peerUserId) {
        this.peerUserId = peerUserId;
    }

    /**
     * Sets both forms together so that getRead matches the argument.
     */
    public void setRead(boolean isRead) {
        this.read = isRead;
        this.isRead = isRead ? READ : UNREAD;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setRemark(String peerRemark) {
        this.remark = peerRemark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Retained only in source, with no members, so it leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {
    }

    /**
     * greenDAO converter that stores the type string as an int column; both directions send
     * unknown values to RONG, so an unknown string reads back as "rongMsg".
     */
    public static class TypeConverter implements PropertyConverter<String, Integer> {
        @Override
        public String convertToEntityProperty(Integer aInteger) {

            String ret = TYPE_RONG;
            // Comparing the Integer with an int constant unboxes it, so a null column value throws
            // NullPointerException here.
            if (aInteger == CHEERS)
                ret = MsgInfo.TYPE_CHEERS;
            else if (aInteger == LIKE)
                ret = MsgInfo.TYPE_LIKE;
            else if (aInteger == RONG)
                ret = MsgInfo.TYPE_RONG;
            else if (aInteger == FRIEND)
                ret = MsgInfo.TYPE_FRIEND;
            return ret;
        }

        @Override
        public Integer convertToDatabaseValue(String s) {
            int ret = RONG;
            if (TYPE_CHEERS.equals(s))
                ret = CHEERS;
            else if (TYPE_LIKE.equals(s))
                ret = LIKE;
            else if (TYPE_RONG.equals(s))
                ret = RONG;
            else if (TYPE_FRIEND.equals(s))
                ret = FRIEND;
            return ret;
        }

    }

    /**
     * Type strings matched by getMsgTypeInt and TypeConverter, each paired with an int code below.
     */
    public static String TYPE_LIKE = "like";
    public static String TYPE_CHEERS = "cheer";
    public static String TYPE_FRIEND = "addfriend";
    public static String TYPE_RONG = "rongMsg";

    /**
     * setRead stores exactly these strings, and getRead compares against READ.
     */
    public static final String READ = "true";
    public static final String UNREAD = "false";

    /**
     * Codes written to the database; they must stay distinct, since each must map back to a single
     * type string.
     */
    public static final int LIKE = 100;
    public static final int CHEERS = 101;
    public static final int RONG = 151;
    public static final int FRIEND = 150;
}
