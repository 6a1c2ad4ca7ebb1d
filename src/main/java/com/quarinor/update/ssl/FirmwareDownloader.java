/*
 * Checks for new app and firmware versions and downloads files through a singleton with its own
 * OkHttpClient: ServerSetting redirection, 10 s connect timeout and 30 s read timeout. Both checks
 * go through request, which enqueues the call, parses a successful body with Gson into the given
 * class, and posts the result to the main thread. The result is null on any failure. downloadApk
 * streams the body to a file, reports progress as bytes arrive, and posts success or failure to
 * the main thread.
 */
package com.quarinor.update.ssl;

import android.content.Context;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.quarinor.library.util.AppUtils;
import com.quarinor.library.util.ServerSetting;
import com.quarinor.update.models.AppVersion;
import com.quarinor.update.models.BleFwRequest;
import com.quarinor.update.models.CommonResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 查询应用和水杯固件的新版本，下载安装包和固件文件
 */
public class FirmwareDownloader {
    private static FirmwareDownloader instance;
    private final Context context;
    private final OkHttpClient client;
    /**
     * Main-looper handler through which every check result and download outcome is delivered.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public interface ResultCallback {
        void onResult(Object result);
    }

    public interface DownloadListener {
        void onSuccess(String localPath);

        void onProgress(long current, long total);

        void onFailure();
    }

    private FirmwareDownloader(Context context) {
        this.context = context.getApplicationContext();
        client = ServerSetting.apply(new OkHttpClient.Builder())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized FirmwareDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new FirmwareDownloader(context);
        }
        return instance;
    }

    private void request(Request request, final Class<?> type, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts reach the callback as null, the same as a bad status
                // or an unparseable body.
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Object result = null;
                if (response.isSuccessful()) {
                    try {
                        // Gson signals malformed JSON with a RuntimeException; catching it yields
                        // null instead of an exception on the OkHttp thread.
                        result = gson.fromJson(response.body().string(), type);
                    } catch (RuntimeException e) {
                        result = null;
                    }
                }
                response.close();
                deliver(callback, result);
            }
        });
    }

    private void deliver(final ResultCallback callback, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /**
     * 查询应用新版本，结果为 AppVersion（请求失败时为 null）
     */
    public void checkAppVersion(String productId, String verSoft, String userId, ResultCallback callback) {
        // checkVersion is appended directly to the configured update URL, so that URL must end
        // with a slash; a null verSoft is sent as an empty value.
        HttpUrl url = HttpUrl.get(AppUtils.getUpdateUrl(context) + "checkVersion").newBuilder()
                .addQueryParameter("productId", productId)
                .addQueryParameter("verSoft", verSoft == null ? "" : verSoft)
                .addQueryParameter("verName", AppUtils.getVersionName(context))
                .addQueryParameter("userId", userId)
                .build();
        request(new Request.Builder().url(url).get().build(), AppVersion.class, callback);
    }

    /**
     * 查询水杯固件新版本，结果为 CommonResponse（请求失败时为 null）
     */
    public void checkBleVersion(BleFwRequest request, ResultCallback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(request));
        request(new Request.Builder().url(AppUtils.getBleUpdateUrl(context) + "checkFirmware").post(body).build(),
                CommonResponse.class, callback);
    }

    /**
     * 下载文件到应用的文件目录
     */
    public void downloadApk(String url, final DownloadListener listener) {
        // Uses the app's external files directory, or internal storage when that is unavailable.
        // The file name is the URL's last path segment, so .../fw/app.apk is saved as app.apk and
        // replaces any earlier file of that name.
        final File file = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null)
                : context.getFilesDir(), Uri.parse(url).getLastPathSegment());
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A failed status closes the response and reports failure before any file is
                // opened.
                if (!response.isSuccessful()) {
                    response.close();
                    failed(listener);
                    return;
                }
                // contentLength is -1 when the server sends no length, and that value is passed on
                // as total.
                long total = response.body().contentLength();
                long current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at end of stream and never 0 for a non-empty buffer, so the
                    // > 0 test ends the loop only at the end.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        // Progress is reported directly on the OkHttp thread, not posted, so
                        // listeners must switch to the main thread before touching views.
                        listener.onProgress(current, total);
                    }
                } catch (IOException e) {
                    failed(listener);
                    return;
                }
                final String path = file.getAbsolutePath();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(path);
                    }
                });
            }
        });
    }

    private void failed(final DownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure();
            }
        });
    }
}
