/*
 * Response to refreshToken: an error status plus the new access token and its expiry, both
 * strings. Unlike the login response, it has no refresh token or user id.
 */
package com.quarinor.account.mode;

/**
 * 刷新access token的结果
 */
public class CloudV1RefreshToken {

    public static class Response {
        private String error;
        private String access_token;
        private String access_token_expire;

        public String getError() {
            return error;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getAccess_token_expire() {
            return access_token_expire;
        }
    }
}
