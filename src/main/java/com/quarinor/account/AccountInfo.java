package com.quarinor.account;

import com.quarinor.account.utils.UserPrefs;

/**
 * 当前登录用户在内存中的状态
 */
public class AccountInfo {
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    private static int status = FAILURE;
    private static String nickName;

    public static void setStatus(int accountStatus) {
        status = accountStatus;
    }

    /**
     * 重新读取当前用户保存在本地的信息
     */
    public static void refresh() {
        nickName = UserPrefs.getInstance().getNickName(UserPrefs.getInstance().getUserId());
    }

    public static void setNickName(String name) {
        nickName = name;
        UserPrefs.getInstance().saveNickName(UserPrefs.getInstance().getUserId(), name);
    }
}
