/*
 * Shows an app update prompt whose confirm button only notifies the UpdateConfirmListener. The
 * caller then starts the download with startUpgrade, which disables confirm, shows the progress
 * bar and passes this dialog to a new AppUpdater as its callback. Progress updates move the bar.
 * onError closes the dialog and installs the APK at the path it receives. onFinish re-enables
 * confirm, hides the bar and shows a download-failed toast. Whether the update is forced is read
 * from the shared UpdateConfig flag each time the dialog is shown.
 */
package com.quarinor.update.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarinor.library.util.AppUtils;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.update.R;
import com.quarinor.update.UpdateConfig;
import com.quarinor.update.manager.AppUpdater;
import com.quarinor.update.manager.callback.AppUpdateCallback;
import com.quarinor.update.models.AppVersion;

/**
 * 应用升级对话框：确认后下载安装包并显示进度，下载完成后安装
 */
public class AppUpdateDialog extends Dialog implements AppUpdateCallback, View.OnClickListener {
    private final TextView titleText;
    private final TextView versionText;
    private final TextView lowVersionTip;
    private final ProgressBar progressBar;
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * Null until setUpdateListener is called, and confirm clicks do nothing while it is null.
     */
    private UpdateConfirmListener updateListener;

    public interface UpdateConfirmListener {
        void onConfirm();
    }

    public AppUpdateDialog(Context context) {
        super(context, R.style.update_dialog);
        setContentView(R.layout.update_dialog_app);
        titleText = (TextView) findViewById(R.id.tv_update_title);
        versionText = (TextView) findViewById(R.id.tv_update_version);
        lowVersionTip = (TextView) findViewById(R.id.tv_update_low_version);
        progressBar = (ProgressBar) findViewById(R.id.pb_update);
        confirmButton = (Button) findViewById(R.id.bt_update_confirm);
        cancelButton = (Button) findViewById(R.id.bt_update_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setVersionText(String version) {
        versionText.setText(version);
    }

    /**
     * 当前版本过低，必须升级
     */
    public void showLowVersionTip() {
        lowVersionTip.setVisibility(View.VISIBLE);
        // Sets the shared forced-update flag that show() reads, so call this before show() to hide
        // the cancel button. The flag belongs to UpdateConfig, not to this dialog instance.
        UpdateConfig.setEnabled(true);
    }

    public void setUpdateListener(UpdateConfirmListener listener) {
        updateListener = listener;
    }

    @Override
    public void show() {
        boolean forced = UpdateConfig.isEnabled();
        // A forced update blocks dismissal with the back button and removes the cancel button;
        // otherwise both are available.
        setCancelable(!forced);
        cancelButton.setVisibility(forced ? View.GONE : View.VISIBLE);
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            if (updateListener != null) {
                updateListener.onConfirm();
            }
        } else {
            // Any click other than confirm comes from the cancel button, the only other view given
            // this listener.
            dismiss();
        }
    }

    /**
     * 开始下载安装包
     */
    public void startUpgrade(AppVersion version) {
        // Confirm stays disabled until onFinish re-enables it, so this dialog cannot start a
        // second download meanwhile.
        confirmButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new AppUpdater(this).downloadApp(getContext(), version);
    }

    @Override
    public void onProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * 下载完成，msg 为安装包路径
     */
    @Override
    public void onError(String msg) {
        dismiss();
        AppUtils.installApk(getContext(), msg);
    }

    @Override
    public void onFinish() {
        confirmButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        ToastUtils.showToast(getContext(), R.string.update_download_failed);
    }
}
