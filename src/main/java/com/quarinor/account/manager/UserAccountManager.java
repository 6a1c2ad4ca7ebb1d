/*
 * Runs account operations that need an authorization code. Each public method wraps its
 * CloudAccountApi call in an AuthorizedRequest and passes it to authorize. authorize supplies the
 * code stored in UserPrefs or, if none is stored, one fetched from the server. If that fetch
 * fails, the caller's callback gets null and the call is never made. requestVerifyCodeForReset
 * skips this step.
 */
package com.quarinor.account.manager;

import android.text.TextUtils;

import com.quarinor.account.mode.CloudV1AuthorizedCode;
import com.quarinor.account.utils.UserPrefs;

/**
 * 账号操作：为每个请求带上授权码，本地没有授权码时先向服务器申请
 */
public class UserAccountManager {
    private static UserAccountManager instance;

    /**
     * One deferred account call, run once an authorization code is available.
     */
    private interface AuthorizedRequest {
        void send(String authorizationCode);
    }

    public static UserAccountManager getInstance() {
        if (instance == null) {
            instance = new UserAccountManager();
        }
        return instance;
    }

    private void authorize(final CloudAccountApi.ResultCallback callback, final AuthorizedRequest request) {
        // TextUtils.isEmpty treats null and an empty string alike, so both lead to a server fetch.
        String code = UserPrefs.getInstance().getAuthorizationCode();
        if (!TextUtils.isEmpty(code)) {
            request.send(code);
            return;
        }
        // The fetch is asynchronous, so the wrapped request runs later, inside this callback,
        // after authorize has returned.
        CloudAccountApi.getInstance().requestAuthorizedCode(new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object == null) {
                    callback.onResult(null);
                } else {
                    // A non-null result is cast to the authorization-code response, so
                    // CloudAccountApi must deliver that type here.
                    request.send(((CloudV1AuthorizedCode.Response) object).getAuthorizationcode());
                }
            }
        });
    }

    public void loginWithPassword(final String account, final String password, final CloudAccountApi.ResultCallback callback) {
        authorize(callback, new AuthorizedRequest() {
            @Override
            public void send(String authorizationCode) {
                CloudAccountApi.getInstance().loginByPassword(account, password, authorizationCode, callback);
            }
        });
    }

    /**
     * Delegates to loginWithPassword with the same arguments, so it performs a password login.
     */
    public void resetPasswordByMail(String account, String password, CloudAccountApi.ResultCallback callback) {
        loginWithPassword(account, password, callback);
    }

    public void registerAccountFull(final String phone, final String code, final String password, final String nickname,
                                    final CloudAccountApi.ResultCallback callback) {
        authorize(callback, new AuthorizedRequest() {
            @Override
            public void send(String authorizationCode) {
                CloudAccountApi.getInstance().registerAccount(phone, code, password, nickname, authorizationCode, callback);
            }
        });
    }

    public void verifyPhoneNumber(final String phone, final CloudAccountApi.ResultCallback callback) {
        authorize(callback, new AuthorizedRequest() {
            @Override
            public void send(String authorizationCode) {
                CloudAccountApi.getInstance().checkMobileRegistered(phone, authorizationCode, callback);
            }
        });
    }

    /**
     * isSms is forwarded unchanged to sendVerifyCode.
     */
    public void sendVerificationCode(final String phone, final boolean isSms, final CloudAccountApi.ResultCallback callback) {
        authorize(callback, new AuthorizedRequest() {
            @Override
            public void send(String authorizationCode) {
                CloudAccountApi.getInstance().sendVerifyCode(phone, authorizationCode, isSms, callback);
            }
        });
    }

    /**
     * 通过短信验证码重置密码
     */
    public void registerAccount(final String phone, final String code, final String password,
                                final CloudAccountApi.ResultCallback callback) {
        // Forwards the phone, code and new password to CloudAccountApi.resetPassword.
        authorize(callback, new AuthorizedRequest() {
            @Override
            public void send(String authorizationCode) {
                CloudAccountApi.getInstance().resetPassword(phone, code, password, authorizationCode, callback);
            }
        });
    }

    /**
     * 已登录时修改密码
     */
    public void requestVerifyCodeForReset(String accessToken, String oldPassword, String newPassword,
                                          CloudAccountApi.ResultCallback callback) {
        // Goes straight to CloudAccountApi.updatePassword with the access token, without an
        // authorization code.
        CloudAccountApi.getInstance().updatePassword(accessToken, oldPassword, newPassword, callback);
    }
}
