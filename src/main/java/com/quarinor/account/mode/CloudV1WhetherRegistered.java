/*
 * Response to whetherRegistered; the registration answer is read from the error string.
 */
package com.quarinor.account.mode;

/**
 * 手机号是否已注册的结果：0 未注册，14 已注册
 */
public class CloudV1WhetherRegistered {

    public static class Response {
        private String error;

        public String getError() {
            return error;
        }
    }
}
