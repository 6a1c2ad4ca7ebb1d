package com.quarinor.waterglass;

/**
 * 构建配置，library/util/AppUtils 通过反射读取这些字段
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.quarinor.waterglass";
    public static final String ACCOUNT_URL = "https://account.glass.example/v1/";
    public static final String API_URL_BASE = "https://api.glass.example/";
    public static final String API_URL = "https://api.glass.example/X/";
    public static final String UPDATE_URL = "https://update.glass.example/";
    public static final String BLE_UPDATE_URL = "https://update.glass.example/ble/";
}
