/*
 * Keeps the signed-in user's status and nickname in static fields and forwards account name and
 * avatar reads and writes to UserPrefs. The nickname is keyed by the stored user id. refresh must
 * be called to load the nickname, and until then getNickName returns null.
 */
package com.quarinor.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quarinor.account.activities.PasswordResetActivity;
import com.quarinor.account.utils.UserPrefs;

/**
 * 当前登录用户在内存中的状态
 */
public class AccountInfo {
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    private static final AccountInfo instance = new AccountInfo();
    /**
     * Starts as FAILURE and only setStatus changes it; nothing here ties it to UserPrefs.
     */
    private static int status = FAILURE;
    private static String nickName;

    public static AccountInfo getInstance() {
        return instance;
    }

    public static void setStatus(int accountStatus) {
        status = accountStatus;
    }

    public static int getStatus() {
        return status;
    }

    /**
     * 重新读取当前用户保存在本地的信息
     */
    public static void refresh() {
        nickName = UserPrefs.getInstance().getNickName(UserPrefs.getInstance().getUserId());
    }

    public static String getNickName() {
        return nickName;
    }

    public static void setNickName(String name) {
        // Updates the in-memory copy before persisting it under the current user id, so
        // getNickName reflects the change without a refresh.
        nickName = name;
        UserPrefs.getInstance().saveNickName(UserPrefs.getInstance().getUserId(), name);
    }

    /**
     * 登录账号（手机号）
     */
    public static String getUserName() {
        return UserPrefs.getInstance().getCloudUsername();
    }

    public static void setAccount(String userName) {
        UserPrefs.getInstance().saveCloudUsername(userName);
    }

    public static String getAvatarPath() {
        return UserPrefs.getInstance().getPortraitUri();
    }

    public static void setAvatarUrl(String url) {
        UserPrefs.getInstance().savePortraitUri(url);
    }

    /**
     * 打开修改密码页面，bundle 中可带标题栏和按钮的样式：status_bar_color、back_color、back_resid、title_color、button_bg
     */
    public static void openModifyPassword(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, PasswordResetActivity.class);
        // With a null bundle the intent carries no extras, so the page receives none of the style
        // keys.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
