/*
 * Starts a download through the shared FirmwareDownloader and relays the listener's events to the
 * AppUpdateCallback given at construction. Both download methods send the URL to the same
 * downloadApk call, one taken from an AppVersion and the other from a BleVersion. Progress is
 * turned into a whole percentage and posted to the main looper. The other two listener events are
 * forwarded without posting, on whatever thread the downloader calls them.
 */
package com.quarinor.update.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quarinor.update.manager.callback.AppUpdateCallback;
import com.quarinor.update.models.AppVersion;
import com.quarinor.update.models.BleVersion;
import com.quarinor.update.ssl.FirmwareDownloader;

public class AppUpdater {
    /**
     * Static, so one handler bound to the main looper is shared by every AppUpdater; progress
     * updates posted through it reach the callback on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppUpdateCallback callback;

    public AppUpdater(AppUpdateCallback callback) {
        this.callback = callback;
    }

    public void downloadApp(final Context context, final AppVersion version) {

        // Each call registers a new listener, so two calls on one updater run two downloads
        // reporting to the same callback; version must be non-null.
        FirmwareDownloader.getInstance(context).downloadApk(version.getVerDown(), new
                FirmwareDownloader.DownloadListener() {
            @Override
            public void onSuccess(String realPath) {
                callback.onError(realPath);
            }

            @Override
            public void onProgress(final long current, final long total) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // current is multiplied before dividing in long arithmetic, so 512 of 2048
                        // bytes gives 51200 / 2048 = 25; total must be non-zero or the division
                        // throws inside the posted Runnable.
                        callback.onProgress((int) (current * 100 / total));
                    }
                });
            }

            @Override
            public void onFailure() {
                callback.onFinish();
            }

        });
    }

    public void downloadFirmware(final Context context, BleVersion version) {

        // Same flow as downloadApp, but the URL comes from the firmware version's fwUrl.
        FirmwareDownloader.getInstance(context).downloadApk(version.getFwUrl(), new
                FirmwareDownloader
                        .DownloadListener() {
            @Override
            public void onSuccess(String realPath) {
                callback.onError(realPath);
            }

            @Override
            public void onProgress(final long current, final long total) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress((int) (current * 100 / total));
                    }
                });
            }

            @Override
            public void onFailure() {
                callback.onFinish();
            }

        });
    }

}
