/*
 * Holds one user record as plain strings, each reachable either through its public field or
 * through a matching getter and setter. FriendDetail.createFriendDetail copies eight of these into
 * a FriendDetail, taking remark as nickRemark, portrait as portraitUri and nutrition as
 * nutritional; isInvited and isFriend are not copied there.
 */
package com.quarinor.waterglass.bean;

public class CheckedUserData {

    public String nickName;
    public String userId;
    /**
     * Flags such as this one and isFriend are kept as text, not booleans, and this class never
     * parses them, so callers compare strings.
     */
    public String isInvited;
    public String nutrition;
    public String phoneNumber;
    public String status;
    public String isFriend;
    public String sex;
    public String remark;
    public String portrait;

    public String getIsFriend() {
        return isFriend;
    }

    public String getIsInvited() {
        return isInvited;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNutrition() {
        return nutrition;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getRemark() {
        return remark;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public void setIsInvited(String isInvited) {
        this.isInvited = isInvited;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNutrition(String nutrition) {
        this.nutrition = nutrition;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
