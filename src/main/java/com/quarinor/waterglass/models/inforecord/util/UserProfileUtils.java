/*
 * Static helpers that read or change the current user's id, names and avatar by delegating to
 * UserPrefs, AccountInfo, SystemSettingManager, ImageManagerHolder and AvatarPresenter.
 */
package com.quarinor.waterglass.models.inforecord.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.quarinor.account.AccountInfo;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.image.ImageManagerHolder;
import com.quarinor.waterglass.common.views.CircleImageView;
import com.quarinor.waterglass.models.home.SystemSettingManager;
import com.quarinor.waterglass.models.inforecord.presenter.AvatarPresenter;

public class UserProfileUtils {
    // 获取用户 ID
    public static String getUserId() {
        return UserPrefs.getInstance().getUserId();
    }

    // 加载用户头像
    public static void loadAvatar(ImageView view) {
        String avatar = getAvatarPath();
        // A null or empty avatar path skips loading and leaves the view's current image; otherwise
        // headportrait serves as both the placeholder and the error image.
        if (!TextUtils.isEmpty(avatar)) {
            ImageManagerHolder.getInstance().showImage(avatar, view,
                    R.mipmap.headportrait, R.mipmap.headportrait);
        }
    }

    public static void refreshAvatar(CircleImageView view, AvatarPresenter presenter) {
        // Reloading is handed entirely to the presenter.
        presenter.loadAvatar();
    }

    public static void setAccountName(String nickname) {
        // Writes AccountInfo's nickname, whereas getAccountName below reads AccountInfo's user
        // name.
        AccountInfo.setNickName(nickname);
    }

    public static String getAccountName() {
        return AccountInfo.getUserName();
    }

    public static String getNickName2() {
        // Prefers the nickname from the server settings once SystemSettingManager holds them, and
        // falls back to AccountInfo's nickname when the settings are null; getData and
        // getUserInfoSetting are assumed to return non-null.
        return SystemSettingManager.getInstance().getSettings() == null ?
                AccountInfo.getInstance().getNickName() : SystemSettingManager.getInstance().getSettings().getData().getUserInfoSetting().getNickName();
    }

    public static void clearAccount() {
        // Clears the account by setting it to an empty string.
        AccountInfo.getInstance().setAccount("");
    }

    public static String getAvatarPath() {
        return AccountInfo.getInstance().getAvatarPath();
    }
}
