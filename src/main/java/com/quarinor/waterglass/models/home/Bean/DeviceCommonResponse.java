/*
 * Holds a device API reply's error code and message; both fields are only read, through getters.
 */
package com.quarinor.waterglass.models.home.Bean;

/**
 * 设备接口的返回：error 为 "0" 表示成功
 */
public class DeviceCommonResponse {
    private String error;
    private String msg;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
