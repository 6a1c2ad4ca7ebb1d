/*
 * Lets a system property redirect every request made by a client that was built through apply.
 */
package com.quarinor.library.util;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器设置：设置了系统属性 quarinor.server（例如 http://127.0.0.1:8080）时，
 * 所有请求保留路径和参数，改发到该服务器；未设置时使用应用自己的服务器地址。
 */
public class ServerSetting {
    public static final String PROPERTY = "quarinor.server";

    /**
     * Returns the same builder, so callers can keep chaining timeouts before build.
     */
    public static OkHttpClient.Builder apply(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // 每个请求发出时读取设置，先于设置建好的客户端也能改发
                String server = System.getProperty(PROPERTY);
                Request request = chain.request();
                // An unset or empty property sends the request unchanged.
                if (server == null || server.isEmpty()) {
                    return chain.proceed(request);
                }
                // HttpUrl.get throws IllegalArgumentException for a value that is not an http or
                // https URL.
                HttpUrl target = HttpUrl.get(server);
                // Only scheme, host and port are replaced; path, query, method, body and headers
                // are kept, and any path in the property is ignored.
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        });
    }
}
