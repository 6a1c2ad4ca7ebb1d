/*
 * Holder whose authorizationcode field is filled from the server's response; it has no setter.
 */
package com.quarinor.account.mode;

/**
 * 获取授权码的结果
 */
public class CloudV1AuthorizedCode {

    public static class Response {
        private String authorizationcode;

        public String getAuthorizationcode() {
            return authorizationcode;
        }
    }
}
