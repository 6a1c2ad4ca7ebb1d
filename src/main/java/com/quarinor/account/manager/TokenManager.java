/*
 * Keeps the access and refresh tokens in the private "fx_token" preferences, along with their
 * start times and validity periods, and caches the access token in memory. getTokenStatus adds
 * each validity in seconds, converted to milliseconds, to its start time to choose ACCESS, REFRESH
 * or LOGOUT. refreshAccessToken checks that status and the stored refresh token before calling
 * CloudAccountApi, and stores the new access token when the reply carries one. saveTokens must
 * have run with non-empty validities before any status other than LOGOUT is reported.
 */
package com.quarinor.account.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quarinor.account.AccountApp;
import com.quarinor.account.mode.CloudV1RefreshToken;
import com.quarinor.account.utils.FileLogger;

/**
 * Class Description: Management for access token in order to refresh access token.
 */

public class TokenManager {
    private SharedPreferences preferences;
    private static TokenManager instance;
    private String accessToken;

    /**
     * preferences is assigned only when AccountApp has a context, and the next line reads from it,
     * so the first getInstance call needs that context to exist.
     */
    private TokenManager() {
        AccountApp.getInstance();
        if (AccountApp.getContext() != null) {
            AccountApp.getInstance();
            preferences = AccountApp.getContext().getSharedPreferences("fx_token", Context.MODE_PRIVATE);
        }
        accessToken = preferences.getString("access_token", "");
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /**
     * Resets the access start time to now. The validity is replaced only when the string is
     * non-empty, and Long.parseLong throws on non-numeric text. commit writes synchronously.
     */
    private void saveAccessToken(String token, String expiredInInt) {
        accessToken = token;
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("access_token", token);
        editor.putLong("access_token_start_time", System.currentTimeMillis());

        if (!TextUtils.isEmpty(expiredInInt)) {
            editor.putLong("access_token_validity", Long.parseLong(expiredInInt));
        }
        editor.commit();
    }

    /**
     * Returns onRefreshDenied at once when there is no refresh token or the status is LOGOUT.
     * Otherwise: a null result gives onRefreshResult(false); error "6" or "30" gives
     * onRefreshDenied; "0" with both token and expiry saves them and reports true; any other case
     * reports false. callback must be non-null.
     */
    public void refreshAccessToken(String appId, TokenCallback callback) {
        FileLogger.logError("refreshToken", "......");
        String refreshToken = preferences.getString("refresh_token", "");

        if (TextUtils.isEmpty(refreshToken) || TokenManager.TokenStatus.LOGOUT == getTokenStatus()) {
            callback.onRefreshDenied();
            return;
        }

        CloudAccountApi.getInstance().refreshAccessToken(refreshToken, appId, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    callback.onRefreshResult(false);
                } else {
                    CloudV1RefreshToken.Response response = (CloudV1RefreshToken.Response) result;
                    if ("6".equals(response.getError())) {
                        callback.onRefreshDenied();
                    } else if ("0".equals(response.getError())) {
                        if (!TextUtils.isEmpty(response.getAccess_token())
                                && !TextUtils.isEmpty(response.getAccess_token_expire())) {
                            saveAccessToken(response.getAccess_token(), response.getAccess_token_expire());
                            callback.onRefreshResult(true);
                        } else {
                            callback.onRefreshResult(false);
                        }
                    } else if ("30".equals(response.getError())) {
                        callback.onRefreshDenied();
                    } else {
                        callback.onRefreshResult(false);
                    }
                }
            }
        });
    }

    /**
     * Both start times share one timestamp. An empty expiry string leaves the previously stored
     * validity in place rather than clearing it.
     */
    public void saveTokens(String accessToken,
                           String refreshToken,
                           String refreshTokenExpiredInInt,
                           String accessTokenExpiredInInt) {
        this.accessToken = accessToken;
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("access_token", accessToken);
        editor.putString("refresh_token", refreshToken);

        long currentTime = System.currentTimeMillis();
        editor.putLong("access_token_start_time", currentTime);
        editor.putLong("refresh_token_start_time", currentTime);

        if (!TextUtils.isEmpty(accessTokenExpiredInInt)) {
            editor.putLong("access_token_validity", Long.parseLong(accessTokenExpiredInInt));
        }

        if (!TextUtils.isEmpty(refreshTokenExpiredInInt)) {
            editor.putLong("refresh_token_validity", Long.parseLong(refreshTokenExpiredInInt));
        }
        editor.commit();
    }

    /**
     * Only the tokens are blanked; validities and start times remain, and getTokenStatus still
     * reports LOGOUT because the tokens are empty.
     */
    public void clearTokens() {
        accessToken = "";
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("access_token", "");
        editor.putString("refresh_token", "");
        editor.commit();
    }

    public enum TokenStatus {
        ACCESS,
        REFRESH,
        LOGOUT
    }

    /**
     * Reads the stored values, not the cached field. Example: access validity 7200 and refresh
     * validity 2592000, both started at T. The result is ACCESS until T+7,200,000 ms, REFRESH
     * until T+2,592,000,000 ms, then LOGOUT. A missing token or a zero validity returns LOGOUT
     * straight away.
     */
    public TokenStatus getTokenStatus() {
        String accessToken = preferences.getString("access_token", "");
        String refreshToken = preferences.getString("refresh_token", "");

        long accessTokenExpiredIn = preferences.getLong("access_token_validity", 0);
        long refreshTokenExpiredIn = preferences.getLong("refresh_token_validity", 0);

        long accessTokenStartTime = preferences.getLong("access_token_start_time", 0);
        long refreshTokenStartTime = preferences.getLong("refresh_token_start_time", 0);

        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken) || accessTokenExpiredIn == 0
                || refreshTokenExpiredIn == 0) {
            return TokenManager.TokenStatus.LOGOUT;
        }

        if (accessTokenExpiredIn * 1000 + accessTokenStartTime > System.currentTimeMillis()) {
            return TokenStatus.ACCESS;
        }

        if (refreshTokenExpiredIn * 1000 + refreshTokenStartTime > System.currentTimeMillis()) {
            return TokenStatus.REFRESH;
        }

        return TokenStatus.LOGOUT;
    }

    /**
     * Returns the in-memory copy loaded in the constructor and updated by saveAccessToken,
     * saveTokens and clearTokens; it is not re-read from preferences.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * onRefreshResult(false) covers network failure, missing fields and unlisted error codes.
     * onRefreshDenied means a refresh is not possible with the stored state.
     */
    public interface TokenCallback {
        void onRefreshResult(boolean success);

        void onRefreshDenied();
    }
}
