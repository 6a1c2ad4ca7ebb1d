/*
 * Checks a password change form locally and then submits the change to the account service,
 * reporting through two listeners: loadingView brackets the request with onStepChanged and
 * onFinished, and view receives the outcome as a string resource id. validatePasswordChange and
 * changePassword are independent. changePassword runs no checks of its own, so its input is
 * expected to have already passed validation, which returns -1.
 */
package com.quarinor.account.presenter;

import android.text.TextUtils;

import com.quarinor.account.R;
import com.quarinor.account.callbacks.ProgressListener;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.manager.CloudAccountApi;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.mode.CloudV1UpdatePassword;
import com.quarinor.account.utils.FileLogger;
import com.quarinor.account.utils.PhoneUtils;

public class ChangePasswordPresenter {
    private ProgressListener view;
    private StepListener loadingView;

    public ChangePasswordPresenter(ProgressListener view, StepListener loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }

    /**
     * 数据校验
     */
    public int validatePasswordChange(String oldPassword, String newPassword, String confirmPassword) {
        // Emptiness is tested first, and TextUtils.isEmpty also treats null as empty, so the
        // equality, length and password checks below never see a null value.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            return R.string.password_is_null;
        }
        if (TextUtils.equals(oldPassword, newPassword)) {
            return R.string.newPwd_equals_oldPwd;
        }
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            return R.string.twice_pwd_not_same;
        }
        // The new password must be 6 to 20 characters inclusive: with old "abc123" and new and
        // confirmation both "abc12" (5 characters), the result is new_pwd_length_short.
        if (newPassword.length() < 6) {
            return R.string.new_pwd_length_short;
        }
        if (newPassword.length() > 20) {
            return R.string.new_pwd_length_long;
        }
        if (PhoneUtils.isInvalidPassword(newPassword)) {
            return R.string.pwd_is_invalidate_waterglass;
        }
        // -1 is not a resource id here; it signals that every rule passed.
        return -1;
    }

    /**
     * 修改密码
     */
    public void changePassword(String oldPassword, String newPassword) {
        loadingView.onStepChanged(R.string.reseting);
        String accesstoken = TokenManager.getInstance().getAccessToken();
        System.out.println("accesstoken=" + (TextUtils.isEmpty(accesstoken) ? "empty" : "***"));
        // The callback first closes the loading step, then treats a null response as failure. Only
        // error "0" reaches onCountChanged with reset_success, and any other code goes to
        // onProgress with reset_fail.
        UserAccountManager.getInstance().requestVerifyCodeForReset(accesstoken, oldPassword, newPassword, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                loadingView.onFinished();
                CloudV1UpdatePassword.Response response = (CloudV1UpdatePassword.Response) o;
                if (response == null) {
                    view.onProgress(R.string.reset_fail);
                    return;
                }
                FileLogger.logDebug("devuser", "response.error=" + response.getError());
                switch (response.getError()) {
                    case "0":
                        view.onCountChanged(R.string.reset_success);
                        break;
                    default:
                        view.onProgress(R.string.reset_fail);
                        break;
                }
            }
        });
    }
}
