/*
 * Models a push message as plain data: a top-level object with display type, message id, a
 * random_min number and a MessageBody holding the notification text and options. PhiPushCustom is
 * a separate holder for a chat-style payload with kind, id, content, nickname, peer user id and
 * remark. None of the classes validate or convert anything. Each getter returns exactly what its
 * setter stored, or null (0 for random_min) if nothing was set.
 */
package com.quarinor.waterglass.bean;

public class PhiPushMessage {
    /**
     * Field names are snake_case, so any mapper that binds by field name expects keys spelled
     * exactly this way.
     */
    private String display_type;
    private MessageBody body;
    private String msg_id;
    /**
     * Primitive int, so an unset value reads as 0 rather than null.
     */
    private int random_min;

    public MessageBody getBody() {
        return body;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getRandom_min() {
        return random_min;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setRandom_min(int random_min) {
        this.random_min = random_min;
    }

    /**
     * Static nested class, so it can be created without a PhiPushMessage instance.
     */
    public static class MessageBody {
        private String ticker;
        private String title;
        private String text;
        /**
         * The play_* flags are kept as Strings, not booleans; callers must interpret their text
         * themselves.
         */
        private String play_vibrate;
        private String play_lights;
        private String play_sound;
        private String after_open;
        /**
         * Held as a raw String; nothing in this class parses it into PhiPushCustom or any other
         * type.
         */
        private String custom;

        public String getAfter_open() {
            return after_open;
        }

        public String getCustom() {
            return custom;
        }

        public String getPlay_lights() {
            return play_lights;
        }

        public String getPlay_sound() {
            return play_sound;
        }

        public String getPlay_vibrate() {
            return play_vibrate;
        }

        public String getText() {
            return text;
        }

        public String getTicker() {
            return ticker;
        }

        public String getTitle() {
            return title;
        }

        public void setAfter_open(String after_open) {
            this.after_open = after_open;
        }

        public void setCustom(String custom) {
            this.custom = custom;
        }

        public void setPlay_lights(String play_lights) {
            this.play_lights = play_lights;
        }

        public void setPlay_sound(String play_sound) {
            this.play_sound = play_sound;
        }

        public void setPlay_vibrate(String play_vibrate) {
            this.play_vibrate = play_vibrate;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Fields have package access, so code in this package can read and write them directly as well
     * as through the accessors.
     */
    public static class PhiPushCustom{
        String msgKind;
        String msgId;
        String content;
        String nickName;
        String peerUserId;
        String remark;

        public String getContent() {
            return content;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getMsgKind() {
            return msgKind;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPeerUserId() {
            return peerUserId;
        }

        public String getRemark() {
            return remark;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setMsgKind(String msgKind) {
            this.msgKind = msgKind;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPeerUserId(String peerUserId) {
            this.peerUserId = peerUserId;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

}
