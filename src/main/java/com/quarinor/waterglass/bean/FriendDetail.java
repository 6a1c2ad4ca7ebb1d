/*
 * Gathers what is shown about one other user (identity, remark, portrait, drink figures, masks) as
 * strings that Gson can fill from JSON under either of two key names for several fields. The
 * static createFriendDetail overloads build a partial instance from CheckedUserData,
 * FriendNearbyItem, MsgInfo or FishInfo2, leaving unmapped fields null. createFriendInfo narrows
 * an instance back to the four fields FriendInfo holds. msgMask and phoneMask are read and written
 * through boolean helpers that encode "1" and "0".
 */
package com.quarinor.waterglass.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quarinor.waterglass.models.fishpond.FishInfo2;

public class FriendDetail {

    /**
     * Gson writes this field under strangerId and, when reading, also accepts userId; the other
     * annotated fields below follow the same value/alternate pattern.
     */
    @SerializedName(value = "strangerId", alternate = {"userId"})
    public String userId;

    public String nickName;

    @SerializedName(value = "nickRemark", alternate = {"remark"})
    public String nickRemark;

    @SerializedName(value = "portraitUri", alternate = {"portrait"})
    public String portraitUri;

    private String level;

    private String status;

    private String sex;

    /**
     * Both createFriendDetail overloads that take a nutrition value copy it into this field.
     */
    @SerializedName(value = "nutritional", alternate = {"nutrition"})
    private String nutritional;

    private String drinkVolumn;

    private String drinkProgress;

    private String drinkTimes;

    @SerializedName(value = "drinkLastTime", alternate = {"lastDrinkTime"})
    private String drinkLastTime;

    /**
     * Gson writes and reads this under isLikedTimes, even though the field, getter and setter are
     * named likeTimes; reading also accepts likeTimes.
     */
    @SerializedName(value = "isLikedTimes", alternate = {"likeTimes"})
    private String likeTimes;

    private String phoneNumber;

    private String distance;

    /**
     * isBlackFriend is true only for "1"; setBlackFriend writes "1" or "0", while setMsgMask
     * stores any string.
     */
    private String msgMask;

    /**
     * isPhoneVisible is true only for "0"; null or any other value reads as hidden.
     */
    private String phoneMask;

    public FriendDetail() {
    }

    /**
     * Assigns all seventeen fields in declaration order; every parameter is a String, so two
     * swapped arguments still compile, and callers must keep this order.
     */
    public FriendDetail(String userId, String nickName, String nickRemark, String portraitUri, String level,
                        String status, String sex, String nutritional, String drinkVolumn, String drinkProgress,
                        String drinkTimes, String drinkLastTime, String likeTimes, String phoneNumber, String distance,
                        String msgMask, String phoneMask) {
        this.userId = userId;
        this.nickName = nickName;
        this.nickRemark = nickRemark;
        this.portraitUri = portraitUri;
        this.level = level;
        this.status = status;
        this.sex = sex;
        this.nutritional = nutritional;
        this.drinkVolumn = drinkVolumn;
        this.drinkProgress = drinkProgress;
        this.drinkTimes = drinkTimes;
        this.drinkLastTime = drinkLastTime;
        this.likeTimes = likeTimes;
        this.phoneNumber = phoneNumber;
        this.distance = distance;
        this.msgMask = msgMask;
        this.phoneMask = phoneMask;
    }

    /**
     * Copies eight fields from a checked-user record; drink figures, level, likes, distance and
     * both masks stay null, so isBlackFriend and isPhoneVisible return false.
     */
    public static FriendDetail createFriendDetail(CheckedUserData data) {
        FriendDetail ret = new FriendDetail();
        ret.setUserId(data.getUserId());
        ret.setNickName(data.getNickName());
        ret.setNickRemark(data.getRemark());
        ret.setPortraitUri(data.getPortrait());
        ret.setNutritional(data.getNutrition());
        ret.setStatus(data.getStatus());
        ret.setSex(data.getSex());
        ret.setPhoneNumber(data.getPhoneNumber());
        return ret;
    }

    /**
     * Copies six fields; the nick name comes through the item's getNickName, which passes the
     * stored name through RenameValidator.emptyIfNull, and no remark or phone number is set.
     */
    public static FriendDetail createFriendDetail(FriendNearbyItem item) {
        FriendDetail ret = new FriendDetail();
        ret.setUserId(item.getUserId());
        ret.setNickName(item.getNickName());
        ret.setPortraitUri(item.getPortrait());
        ret.setSex(item.getSex());
        ret.setNutritional(item.getNutrition());
        ret.setStatus(item.getStatus());
        return ret;
    }

    /**
     * MsgInfo.getPeerNickName returns the peer's remark when it is non-empty, so nickName may end
     * up holding that remark while nickRemark stays null.
     */
    public static FriendDetail createFriendDetail(MsgInfo msgInfo) {
        FriendDetail ret = new FriendDetail();
        ret.setUserId(msgInfo.getPeerUserId());
        ret.setNickName(msgInfo.getPeerNickName());
        ret.setPortraitUri(msgInfo.getPeerPortrait());
        return ret;
    }

    /**
     * Maps name to userId, title to nickName, subtitle to nickRemark, summary to portraitUri, tip
     * to drinkProgress and note to drinkVolumn; both sides must keep this pairing in step.
     */
    public static FriendDetail createFriendDetail(FishInfo2 data) {
        FriendDetail ret = new FriendDetail();
        ret.setUserId(data.getName());
        ret.setNickName(data.getTitle());
        ret.setNickRemark(data.getSubtitle());
        ret.setPortraitUri(data.getSummary());
        ret.setDrinkProgress(data.getTip());
        ret.setDrinkVolumn(data.getNote());
        return ret;
    }

    /**
     * Passes the raw nickRemark, so FriendInfo.getNickName falls back to nickName on an empty
     * remark, just as getRemarkOrNick does.
     */
    public FriendInfo createFriendInfo() {
        return new FriendInfo(userId, nickName, nickRemark, portraitUri);
    }

    public String getDistance() {
        return distance;
    }

    public String getDrinkLastTime() {
        return drinkLastTime;
    }

    public String getDrinkProgress() {
        return drinkProgress;
    }

    public String getDrinkTimes() {
        return drinkTimes;
    }

    public String getDrinkVolumn() {
        return drinkVolumn;
    }

    public String getLevel() {
        return level;
    }

    public String getLikeTimes() {
        return likeTimes;
    }

    public String getMsgMask() {
        return msgMask;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNickRemark() {
        return nickRemark;
    }

    public String getNutritional() {
        return nutritional;
    }

    public String getPhoneMask() {
        return phoneMask;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    /**
     * Prefers the remark: a null or "" remark yields nickName, while remark "Sam" with nick
     * "Samuel" yields "Sam".
     */
    public String getRemarkOrNick() {
        return (TextUtils.isEmpty(nickRemark)) ? nickName : nickRemark;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Only the exact string "female" gives 0; "male", null or any other value, including "Female",
     * gives 1.
     */
    public int getSexType() {
        return "female".equals(sex) ? 0 : 1;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isBlackFriend() {
        return "1".equals(msgMask);
    }

    /**
     * True only for phoneMask "0"; the null mask left by every factory gives false.
     */
    public boolean isPhoneVisible() {
        return "0".equals(phoneMask);
    }

    public void setBlackFriend(boolean blackFriend) {
        msgMask = (blackFriend) ? "1" : "0";
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDrinkLastTime(String drinkLastTime) {
        this.drinkLastTime = drinkLastTime;
    }

    public void setDrinkProgress(String drinkProgress) {
        this.drinkProgress = drinkProgress;
    }

    public void setDrinkTimes(String drinkTimes) {
        this.drinkTimes = drinkTimes;
    }

    public void setDrinkVolumn(String drinkVolumn) {
        this.drinkVolumn = drinkVolumn;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLikeTimes(String likeTimes) {
        this.likeTimes = likeTimes;
    }

    public void setMsgMask(String msgMask) {
        this.msgMask = msgMask;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickRemark(String nickRemark) {
        this.nickRemark = nickRemark;
    }

    public void setNutritional(String nutritional) {
        this.nutritional = nutritional;
    }

    public void setPhoneMask(String phoneMask) {
        this.phoneMask = phoneMask;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Inverse of isPhoneVisible: true stores "0" and false stores "1".
     */
    public void setPhoneVisible(boolean phoneVisible) {
        phoneMask = (phoneVisible) ? "0" : "1";
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
