/*
 * Requests a set of runtime permissions passed in through the launch intent, and finishes once all
 * of them are held. Each onResume checks the permissions with PermissionChecker and asks the
 * system for them if any are missing. onRequestPermissionsResult then either finishes or shows a
 * help dialog that offers the app settings screen or quitting. The checkOnResume flag is shared
 * between these callbacks and decides whether a resume triggers a new check.
 */
package com.quarinor.library.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.quarinor.library.R;

public class PermissionsActivity extends AppCompatActivity {
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };
    public static int REQUEST_CODE = 1;
    public static final String EXTRA_PERMISSION = "com.example.permission.extra_permission";

    /**
     * Puts the permissions into the intent as a string array under EXTRA_PERMISSION. onCreate
     * refuses to start without that extra, so launching has to go through this method.
     */
    public static void startForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    private PermissionChecker permissionChecker;

    private void requestRequiredPermissions(String... permissions) {
        // Uses request code 0, the only code that onRequestPermissionsResult treats as a possible
        // success.
        ActivityCompat.requestPermissions(PermissionsActivity.this, permissions, 0);
    }

    /**
     * Any single denial makes this false, and an empty array yields true.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private String[] getRequiredPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSION);
    }

    /**
     * Both routes that end with every permission held come through here, and both return
     * RESULT_CANCELED to the caller.
     */
    private void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_help);
        builder.setMessage(R.string.permission_help_text);

        builder.setNegativeButton(R.string.permission_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Quitting returns result code 1, which lets the caller tell this path apart from
                // the RESULT_CANCELED that cancelAndFinish sets.
                setResult(1);
                finish();
            }
        });
        builder.setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Does not finish the activity. When the user comes back from settings, onResume
                // runs with checkOnResume true and checks again.
                openAppSettings();
            }
        });
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI built from getPackageName selects this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means the activity was not started through startForResult, so it fails
        // at once instead of requesting nothing.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSION)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        setContentView(R.layout.activity_permissions);

        permissionChecker = new PermissionChecker(this);
        // Makes the first onResume check the permissions.
        checkOnResume = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If every permission is granted, the activity ends. Any denial, or a result for another
        // request code, leaves the flag false and shows the help dialog.
        if (requestCode == 0 && allGranted(grantResults)) {
            checkOnResume = true;
            cancelAndFinish();
        } else {
            // False makes the next onResume skip its check once, so the system request is not
            // issued again while the help dialog is up.
            checkOnResume = false;
            showPermissionDialog();
        }
    }

    /**
     * True means the next onResume checks and requests the permissions. False means it skips one
     * check and sets the flag back to true.
     */
    private boolean checkOnResume;

    @Override
    protected void onResume() {
        super.onResume();
        if (checkOnResume) {
            String[] permissions = getRequiredPermissions();
            // When anything is missing, the whole list is requested, not only the missing
            // permissions.
            if (permissionChecker.hasMissingPermission(permissions))
                requestRequiredPermissions(permissions);
            else {
                cancelAndFinish();
            }
        } else {
            // Re-arms the check, so a later resume, such as the return from the settings screen,
            // checks again.
            checkOnResume = true;
        }
    }
}
