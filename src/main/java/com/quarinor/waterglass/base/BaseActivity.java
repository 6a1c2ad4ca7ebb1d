/*
 * Base for the app's activities. Each activity is recorded in ActivityStack in onCreate and
 * removed in onDestroy. A nonzero getLayoutId also triggers the title_bar lookup and the two setup
 * hooks. Runtime permission requests go through a single pending callback. The class builds the
 * shared confirm dialogs, keeping only the latest in confirmDialog, and implements BaseView with
 * one reusable loading dialog.
 */
package com.quarinor.waterglass.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.quarinor.account.utils.ActivityStack;
import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.views.ConfirmDialog;
import com.quarinor.waterglass.common.views.LoadingDialog;
import com.quarinor.waterglass.common.views.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类：设置 getLayoutId() 的布局后依次调用 initViews() 和 handleIntent()
 */
public class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Null when the layout has no view with id title_bar.
     */
    protected TitleBar titleBar;
    protected ConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;
    /**
     * Lets onRequestPermissionsResult pick out results of requests made by requestPermissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x100;
    /**
     * Holds the callback of the one outstanding request; a second request before the result
     * replaces it.
     */
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(List<String> deniedPermissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        // A subclass that keeps the 0 default gets no layout, no titleBar and no initViews or
        // handleIntent call.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            titleBar = (TitleBar) findViewById(R.id.title_bar);
            initViews();
            // handleIntent runs after initViews, so it can rely on the views set up there.
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initViews() {
    }

    protected void handleIntent(Intent intent) {
    }

    /**
     * 申请尚未获得的权限；全部已获得时直接回调 onPermissionsGranted
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are requested: asking for camera and storage with
            // camera already granted requests storage alone.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When nothing is missing, the callback runs synchronously and no system dialog
            // appears.
            callback.onPermissionsGranted();
            return;
        }
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        // The callback is cleared before it is invoked, so it fires once and may start a new
        // request itself.
        permissionCallback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Results are matched by position, so denied holds exactly the permissions whose grant
            // result is not PERMISSION_GRANTED.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionsGranted();
        } else {
            callback.onPermissionsDenied(denied);
        }
    }

    /**
     * 只有内容的确认对话框；cancelRes 为 0 时不显示取消按钮
     */
    static ConfirmDialog buildConfirmDialog(Context context, boolean cancelable, int contentRes, int sureRes, int cancelRes,
                                            ConfirmDialog.ConfirmListener listener) {
        // Package-private and static so that BaseFragment can build the same dialog with its host
        // activity.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCancelable(cancelable);
        dialog.hideTitle();
        dialog.setContent(contentRes);
        dialog.setButtonTexts(sureRes, cancelRes);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * 带标题和内容的确认对话框
     */
    protected void showConfirmDialog(int titleRes, int contentRes, ConfirmDialog.ConfirmListener listener) {
        // The previous dialog is dismissed first, so confirmDialog always refers to the one shown
        // last.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(titleRes);
        confirmDialog.setContent(contentRes);
        confirmDialog.setButtonTexts(R.string.sure, R.string.cancel);
        confirmDialog.setListener(listener);
        confirmDialog.show();
    }

    protected void showOptionalDialog(boolean cancelable, int contentRes, ConfirmDialog.ConfirmListener listener) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // Gives this screen the same content-only dialog as BaseFragment, with sure and cancel
        // texts.
        confirmDialog = buildConfirmDialog(this, cancelable, contentRes, R.string.sure, R.string.cancel, listener);
        confirmDialog.show();
    }

    /**
     * 带输入框的对话框：标题、输入框里原有的文字，确认时回调 onConfirmWithText
     */
    protected void showDetailedDialog(int titleRes, int titleSizeSp, String inputText, int sureRes, int cancelRes,
                                      ConfirmDialog.ConfirmListener listener) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(titleRes);
        confirmDialog.setTitleTextSize(titleSizeSp);
        confirmDialog.setButtonTexts(sureRes, cancelRes);
        confirmDialog.setInputText(inputText);
        confirmDialog.showEditMode();
        confirmDialog.setListener(listener);
        confirmDialog.show();
    }

    protected void onBackClick() {
        // The default back action closes the activity; subclasses may override it.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        // One LoadingDialog is created lazily and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            // hide keeps the instance for the next showLoading instead of discarding it.
            loadingDialog.hide();
        }
    }
}
