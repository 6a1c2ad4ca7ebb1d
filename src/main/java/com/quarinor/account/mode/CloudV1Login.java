/*
 * Response type for both login endpoints. error holds the server status, and on success the two
 * tokens, their expiry values and the user id arrive. All values, expiries included, are kept as
 * strings with no parsing.
 */
package com.quarinor.account.mode;

/**
 * 登录的结果
 */
public class CloudV1Login {

    public static class Response {
        private String error;
        private String access_token;
        private String refresh_token;
        private String access_token_expire;
        private String refresh_token_expire;
        private String uid;

        public String getError() {
            return error;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getAccess_token_expire() {
            return access_token_expire;
        }

        public String getRefresh_token_expire() {
            return refresh_token_expire;
        }

        public String getUid() {
            return uid;
        }
    }
}
