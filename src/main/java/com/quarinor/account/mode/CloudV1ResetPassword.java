/*
 * Response to resetPassword; only the error field is exposed.
 */
package com.quarinor.account.mode;

/**
 * 通过验证码重置密码的结果
 */
public class CloudV1ResetPassword {

    public static class Response {
        private String error;

        public String getError() {
            return error;
        }
    }
}
