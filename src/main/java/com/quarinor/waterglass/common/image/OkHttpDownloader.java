/*
 * Serves Picasso's downloads through a given OkHttp client. It turns Picasso's network-policy
 * flags into OkHttp cache control and wraps the body stream as Picasso's Response.
 */
package com.quarinor.waterglass.common.image;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * picasso  OkHttp3 请求.
 */
public class OkHttpDownloader implements Downloader {

    private OkHttpClient client;

    OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl.Builder builder = new CacheControl.Builder();
        // A policy of 0 means no flags, so the builder stays empty and the default header below
        // applies.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                builder.onlyIfCached();
            } else {
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
            }
        }
        Request request = new Request.Builder()
                .cacheControl(builder.build())
                .url(uri.toString()).header("Cache-Control", networkPolicy != 0 ? builder.build().toString()
                        : "public, max-stale=" + 60 * 60 * 24 * 7)
                .build();
        okhttp3.Response response = client.newCall(request).execute();
        int responseCode = response.code();
        if (responseCode >= 300) {
            // The body is closed before throwing so the rejected response does not hold the
            // connection.
            response.body().close();
            throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }
        // Marked as cached when OkHttp served it from cache; the stream is passed on unread for
        // Picasso to consume.
        Response download = new Response(response.body().byteStream(), response.cacheResponse() != null, response.body().contentLength());
        return download;
    }

    /**
     * client 与应用的其他请求共用，这里不关闭它的缓存
     */
    @Override
    public void shutdown() {
    }

}
