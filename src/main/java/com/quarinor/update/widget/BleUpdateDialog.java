/*
 * Shows firmware download progress for the cup. The first onProgress call opens the dialog and
 * later calls only move the bar. onError shows the downloaded message with the bar at 100,
 * onFinish shows the download-failed message, and onResult does nothing.
 */
package com.quarinor.update.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarinor.update.R;
import com.quarinor.update.manager.callback.BleUpdateCallback;
import com.quarinor.update.models.BleVersion;

/**
 * 没有传入回调时显示的水杯固件下载进度
 */
public class BleUpdateDialog extends Dialog implements BleUpdateCallback {
    private final TextView messageText;
    private final ProgressBar progressBar;

    public BleUpdateDialog(Context context) {
        super(context, R.style.update_dialog);
        setContentView(R.layout.update_dialog_ble);
        messageText = (TextView) findViewById(R.id.tv_ble_update);
        progressBar = (ProgressBar) findViewById(R.id.pb_ble_update);
    }

    @Override
    public void onResult(BleVersion bleVersion, String code) {
    }

    @Override
    public void onProgress(int progress) {
        // Nothing in this class shows the dialog earlier, so it appears with the first progress
        // update.
        if (!isShowing()) {
            show();
        }
        progressBar.setProgress(progress);
    }

    /**
     * 下载完成，msg 为固件文件路径
     */
    @Override
    public void onError(String msg) {
        messageText.setText(R.string.ble_update_downloaded);
        progressBar.setProgress(100);
    }

    @Override
    public void onFinish() {
        messageText.setText(R.string.update_download_failed);
    }
}
