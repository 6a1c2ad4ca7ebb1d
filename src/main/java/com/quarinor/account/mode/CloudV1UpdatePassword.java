/*
 * Response to updatePassword; only its error field is exposed.
 */
package com.quarinor.account.mode;

/**
 * 修改密码的结果
 */
public class CloudV1UpdatePassword {

    public static class Response {
        private String error;

        public String getError() {
            return error;
        }
    }
}
