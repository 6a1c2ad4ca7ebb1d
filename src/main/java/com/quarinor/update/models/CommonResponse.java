/*
 * Parsed reply to a firmware check. isSuccess compares error with "0" and is false when error is
 * null. getData returns the BleVersion typed as Object, so callers must cast it.
 */
package com.quarinor.update.models;

/**
 * 固件版本查询的返回：error 为 "0" 时 data 为新固件信息
 */
public class CommonResponse {
    private String error;
    private BleVersion data;

    public String getError() {
        return error;
    }

    public Object getData() {
        return data;
    }

    public boolean isSuccess() {
        return "0".equals(error);
    }
}
