/*
 * Describes one user from a nearby list, with every field stored as a raw string. Two getters
 * change what they return: getDistance formats the stored distance through DistanceFormatter, and
 * getNickName passes the name through RenameValidator.emptyIfNull. The setters store values
 * unchanged.
 */
package com.quarinor.waterglass.bean;

import com.quarinor.waterglass.common.utils.DistanceFormatter;
import com.quarinor.waterglass.common.utils.RenameValidator;

public class FriendNearbyItem {

    public static final int UNKNOW_ERROR = -1;
    public static final String SEX_MALE = "male";

    private String userId;

    private String distance;

    private String nickName;

    private String status;

    private String nutrition;

    private String sex;

    private String portrait;

    public String getDistance() {
        // Formats on each call; the field keeps the raw string given to setDistance.
        return DistanceFormatter.formatDistance(distance);
    }

    public String getNickName() {
        return RenameValidator.emptyIfNull(nickName);
    }

    public String getNutrition() {
        return nutrition;
    }

    public String getPortrait() {
        return portrait;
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

    /**
     * A null sex counts as male, so only a non-null value other than the exact "male", such as
     * "female" or "Male", returns false.
     */
    public boolean isMale() {
        return sex == null || sex.equals(SEX_MALE);
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNutrition(String nutrition) {
        this.nutrition = nutrition;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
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
