/*
 * Checks a proposed name and either returns it, or shows a toast and returns null. validateRename
 * picks the toast text by comparing the type string against three fixed Chinese labels; any other
 * type falls back to generic messages. The checks run in order: empty, then length, then the
 * character pattern in TextFormatUtils.isValidNickname.
 */
package com.quarinor.waterglass.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;

public class RenameValidator {


    /**
     * Empty if null.
     *
     * @param origin the origin
     * @return the string
     */
    public static String emptyIfNull(String origin) {
        return TextUtils.isEmpty(origin) ? "" : origin;
    }

    /**
     * Validate nickname.
     *
     * @param ctx        mContext
     * @param toValidate toValidate
     * @return result
     */
    public static String validateRename(String type, Context ctx, String toValidate) {
        if (TextUtils.isEmpty(toValidate)) {
            if ("昵称".equals(type)) {
                ToastUtils.showToast(ctx, R.string.user_rename_empty);
            } else if ("备注".equals(type)) {
                ToastUtils.showToast(ctx, R.string.remark_rename_empty);
            } else if ("水杯".equals(type)) {
                ToastUtils.showToast(ctx, R.string.glass_rename_empty);
            } else {
                ToastUtils.showToast(ctx, R.string.rename_empty);
            }
            return null;
        }
        // Names longer than 15 characters fail for every type except 水杯, which the next check
        // allows up to 25; a 20-character name passes here for 水杯 but fails for 昵称.
        if (toValidate.length() > 15 && !"水杯".equals(type)) {
            if ("昵称".equals(type)) {
                ToastUtils.showToast(ctx, R.string.user_rename_error);
            } else {
                ToastUtils.showToast(ctx, R.string.glass_rename_length);
            }
            return null;
        }

        if ("水杯".equals(type) && toValidate.length() > 25) {
            ToastUtils.showToast(ctx, R.string.glass_rename_error);
            return null;
        }
        // isValidNickname trims the input before matching, but the untrimmed input is what gets
        // returned.
        if (!TextFormatUtils.isValidNickname(toValidate)) {
            if ("昵称".equals(type)) {
                ToastUtils.showToast(ctx, R.string.user_rename_error);
            } else if ("水杯".equals(type)) {
                ToastUtils.showToast(ctx, R.string.glass_rename_error);
            } else {
                ToastUtils.showToast(ctx, R.string.rename_error);
            }
            return null;
        }
        return toValidate;
    }

}
