/*
 * Response to register, exposing only the server's error field.
 */
package com.quarinor.account.mode;

/**
 * 注册的结果
 */
public class CloudV1Register {

    public static class Response {
        private String error;

        public String getError() {
            return error;
        }
    }
}
