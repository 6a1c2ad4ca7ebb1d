/*
 * Holds an avatar URL and an error message; nothing in the class assigns either field, and
 * toString prints both with no separators.
 */
package com.quarinor.waterglass.models.inforecord.Bean;

/**
 * Description:头像信息的
 *
 */
public class AvatarInfo {
    private String avatarUrl;
    private String error;

    public AvatarInfo() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "AvatarInfo{" +
                "error" + error + "avatarUrl" + avatarUrl + '}';
    }
}
