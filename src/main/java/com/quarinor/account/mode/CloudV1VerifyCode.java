/*
 * Response to verificationCode; only the error field is exposed.
 */
package com.quarinor.account.mode;

/**
 * 发送验证码的结果
 */
public class CloudV1VerifyCode {

    public static class Response {
        private String error;

        public String getError() {
            return error;
        }
    }
}
