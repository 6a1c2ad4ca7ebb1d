/*
 * Builds one shared OkHttpClient on the first call, with 10-second connect and read timeouts and
 * the ServerSetting interceptor.
 */
package com.quarinor.account.data;

import com.quarinor.library.util.ServerSetting;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 账号服务器使用的http client
 */
public class HttpClientProvider {
    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls cannot build two clients.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = ServerSetting.apply(new OkHttpClient.Builder())
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
