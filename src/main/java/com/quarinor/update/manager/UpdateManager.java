/*
 * Checks for app and device firmware updates through FirmwareDownloader and acts on each result.
 * App results are kept in static state, and a found update is shown in a single AppUpdateDialog.
 * Device results go to a BleUpdateCallback, and a successful one may start a firmware download
 * through AppUpdater. The static appVersion written by checkUpdate is what hasNewVersion later
 * reads, so it is shared by every caller.
 */
package com.quarinor.update.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quarinor.library.util.NetworkHelper;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.update.R;
import com.quarinor.update.UpdateConfig;
import com.quarinor.update.manager.callback.BleUpdateCallback;
import com.quarinor.update.manager.callback.UpdateCallback;
import com.quarinor.update.models.AppVersion;
import com.quarinor.update.models.BleFwRequest;
import com.quarinor.update.models.BleVersion;
import com.quarinor.update.models.CommonResponse;
import com.quarinor.update.ssl.FirmwareDownloader;
import com.quarinor.update.widget.AppUpdateDialog;
import com.quarinor.update.widget.BleUpdateDialog;

public class UpdateManager {
    /**
     * Created on the first getInstance call; checkBleVersion and hasNewVersion are reached through
     * it, while checkUpdate is static.
     */
    private static UpdateManager instance;
    /**
     * Kept so that a result arriving while the dialog is still on screen does not open a second
     * one.
     */
    private static AppUpdateDialog updateDialog;
    private static UpdateCallback callback;
    /**
     * Last app version result; read by hasNewVersion.
     */
    private static AppVersion appVersion;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * startUpdate false is the manual check: it stores the callback, shows a toast on failure and
     * a dialog when ret is 0. startUpdate true is silent: it shows a dialog only for verType "1"
     * and never shows a toast.
     */
    public static void checkUpdate(final Context context, UpdateCallback updateCallback,
                                   boolean startUpdate, String productId, String verSoft, String userId) {
        if (!startUpdate) {
            callback = updateCallback;
            FirmwareDownloader.getInstance(context).checkAppVersion(productId, verSoft, userId, new
                    FirmwareDownloader.ResultCallback() {
                        @Override
                        public void onResult(Object data) {
                            // The downloader must deliver an AppVersion or null here, otherwise
                            // the cast throws.
                            AppVersion result = (AppVersion) data;
                            if (result == null) {
                                // A null result is told apart by connectivity at the moment the
                                // callback runs: offline shows the no-network tip, online shows
                                // the fetch-failure tip.
                                if (!NetworkHelper.getInstance(context.getApplicationContext()).isConnected()) {
                                    // 网络不存在
                                    ToastUtils.showToast(context, R.string.net_disable_tip);
                                } else {
                                    // 获取数据失败
                                    ToastUtils.showToast(context, R.string.net_not_work_tip);
                                }
                            } else {
                                // Only ret 0 is treated as an available update; any other value is
                                // dropped without feedback.
                                switch (result.getRet()) {
                                    case 0:
                                        appVersion = result;
                                        showUpdateDialog(context, appVersion);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
        } else {
            FirmwareDownloader.getInstance(context).checkAppVersion(productId, verSoft, userId, new
                    FirmwareDownloader.ResultCallback() {
                        @Override
                        public void onResult(Object object) {
                            if (object != null) {
                                // Stored before the verType test, so hasNewVersion reflects this
                                // result even when no dialog appears.
                                appVersion = (AppVersion) object;
                                if ("1".equals(appVersion.getVerType())) {
                                    showUpdateDialog(context, appVersion);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * With a null callback a BleUpdateDialog built from the context receives the download events;
     * each call builds its own AppUpdater.
     */
    private void downloadBleFirmware(Context context, BleUpdateCallback callback,
                                     BleVersion response) {
        BleUpdateCallback callback1;
        if (callback == null) {
            callback1 = new BleUpdateDialog(context);
        } else {
            callback1 = callback;
        }
        AppUpdater updater = new AppUpdater(callback1);
        updater.downloadFirmware(context, response);
    }

    private static void showUpdateDialog(final Context context, final AppVersion versionData) {
        // A new dialog is built only when none exists or the old one is hidden; otherwise this
        // result is not shown.
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = new AppUpdateDialog(context);
            updateDialog.setVersionText(String.format(context.getString(R.string.current_version),
                    versionData
                            .getVerName()));
            updateDialog.setTitleText(String.format(context.getString(R.string.update_tip),
                    versionData
                            .getVerName()));
            // "1".equals tolerates a null verType, which takes the else branch and disables
            // UpdateConfig.
            if ("1".equals(versionData.getVerType())) {
                updateDialog.showLowVersionTip();
            } else {
                UpdateConfig.setEnabled(false);
            }
            updateDialog.setUpdateListener(new AppUpdateDialog.UpdateConfirmListener() {
                @Override
                public void onConfirm() {
                    // The confirm listener captures this call's versionData, so the dialog
                    // upgrades to the version it displays.
                    updateDialog.startUpgrade(versionData);
                }
            });
            updateDialog.show();
        }
    }

    /**
     * 检查蓝牙+WiFi设备更新 result为更新信息 error:121当前已是最新版本
     *
     * @param requestBean     请求信息内容
     * @param showError       true,请求结果(含失败时的状态码122/123)都通过onResult返回; false,请求失败时回调onFinish,
     *                        成功时返回更新信息,fwDegree为1时自动开始下载
     * @param bleUpdateCallback 回调
     */
    public void checkBleVersion(final Context context, final BleUpdateCallback
            bleUpdateCallback, final boolean showError, BleFwRequest requestBean) {
        // Example: with showError false and a successful response whose fwDegree is "1", the
        // caller first gets onResult(data, error), then the download starts and reports progress
        // to the same callback. With showError true no download is started.
        FirmwareDownloader.getInstance(context).checkBleVersion(requestBean, new FirmwareDownloader
                .ResultCallback() {
            @Override
            public void onResult(Object object) {
                CommonResponse response = (CommonResponse) object;
                if (showError) {
                    if (response == null) {
                        if (!NetworkHelper.getInstance(context.getApplicationContext()).isConnected()) {
                            bleUpdateCallback.onResult(null, "122");// 自定义错误，网络不存在
                        } else {
                            bleUpdateCallback.onResult(null, "123");// 自定义错误，获取数据失败
                        }
                    } else {
                        // A failed response may carry null data; the cast passes null through, so
                        // onResult can receive a null BleVersion with an error code.
                        bleUpdateCallback.onResult((BleVersion) response.getData(), response
                                .getError());
                    }

                } else {
                    if (response == null) {
                        bleUpdateCallback.onFinish();
                    } else {
                        bleUpdateCallback.onResult((BleVersion) response.getData(), response
                                .getError());
                        if (response.isSuccess()) {
                            // A successful response must carry non-null data with a non-null
                            // fwDegree, since equals is called on it directly.
                            if (((BleVersion) response.getData()).getFwDegree().equals("1")) {
                                downloadBleFirmware(context, bleUpdateCallback, (BleVersion)
                                        response.getData());
                            } else if (((BleVersion) response.getData()).getFwDegree()
                                    .equals("0")) {
                                // 无需升级
                            }
                        } else {
                            // On failure getError must be non-null for this comparison.
                            if (response.getError().equals("121")) {
                                // 当前已是最新版本
                            } else if (response.getError().equals("12")) {
                                // 更新失败
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns false until a check has stored a result, and true only for ret 0; since appVersion
     * is static, every caller sees the same answer.
     */
    public boolean hasNewVersion() {
        boolean isNew = false;
        if (appVersion != null) {
            switch (appVersion.getRet()) {
                case 0:
                    isNew = true;
                    break;
                default:
                    break;
            }
        }
        return isNew;
    }
}
