/*
 * Holds a nickname set at construction and has no getter or setter.
 */
package com.quarinor.account.mode;

/**
 * 注册时附带的用户信息（extend字段）
 */
public class CloudV1UserInfo {
    private String nickname;

    public CloudV1UserInfo(String nickname) {
        this.nickname = nickname;
    }
}
