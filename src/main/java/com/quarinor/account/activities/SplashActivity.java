/*
 * Runs the launch screen, which first makes sure read access to external storage is granted and
 * then decides where to go: the guide on first use, the account (login) page, or the app's main
 * page. initData asks for the permission; when granted, routeToStart picks a path, and decideRoute
 * and checkLoginAndRoute use the saved token status and stored user data to choose between the
 * account page, the main page and loading user info. User info results come back through
 * onLoginResult and onStatusCode. A decision made while the activity is stopped is only recorded
 * in flags, and onStart replays it when the screen returns.
 */
package com.quarinor.account.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.account.AccountApp;
import com.quarinor.account.AccountInfo;
import com.quarinor.account.R;
import com.quarinor.account.base.BaseActivity;
import com.quarinor.account.callbacks.LoginListener;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.presenter.LoginPresenter;
import com.quarinor.account.presenter.UserInfoPresenter;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.library.util.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener, LoginListener, StepListener {
    private static final String bannerDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZLApp" + File.separator
                    + "Banners" + File.separator;
    private RelativeLayout jumpLayout;
    private TextView delayText;
    /**
     * Created only when user info must be fetched; it reports back through this activity's
     * LoginListener and StepListener methods.
     */
    private UserInfoPresenter accountChecker;
    /*
     * 是否已经执行过跳转
     */
    boolean jumped = false;

    /*
     * 是否已经启动过主页Activity
     */
    boolean recordOpened = false;

    /*
     * 是否执行过onStop
     */
    boolean stopped = false;

    /**
     * A pending destination saved by navigateAfterDelay while stopped; onStart acts only on 10
     * (the guide), and the starting 11 matches no target.
     */
    private int targetCode = 11;

    /**
     * 倒计时秒数
     */
    private long countdownSeconds = 4;

    /**
     * Set by decideRoute: true only when LoginPresenter.checkTokenStatus returns 1, and it decides
     * whether checkLoginAndRoute goes to the account page or goes on toward the main page.
     */
    private boolean needLogin = false;

    /**
     * Each message is one tick of the countdown. Starting from 4, ticks show 3, 2, 1, 0, and the
     * fifth tick drops below zero and routes. A tap on the jump layout sets the count to 0, so the
     * next tick routes at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdownSeconds--;
            if (countdownSeconds < 0) {
                checkLoginAndRoute();
            } else {
                delayText.setText(String.valueOf(countdownSeconds));
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * permissions and grantResults are parallel arrays. An empty result, as when the request is
     * interrupted, does nothing, so neither callback runs and the dialog is not shown.
     */
    private void handlePermissionResult(String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            List<String> denies = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    denies.add(permission);
                }
            }
            // Any denied permission blocks progress: the callback hears which ones, then a dialog
            // offers the app's system settings page or closing the app.
            if (!denies.isEmpty()) {
                permissionCallback.onDenied(denies);
                // The dialog is built once and reused, so repeated denials show the same instance.
                if (permissionDialog == null) {
                    permissionDialog =
                            new AlertDialog.Builder(this).setMessage("当前应用缺少必要权限，授权后才可继续使用。").setPositiveButton("设置", new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", SplashActivity.this.getPackageName(),
                                                    null));
                                            // Code 120 brings the user back through
                                            // onActivityResult, which asks for the permission
                                            // again after the settings screen closes.
                                            startActivityForResult(intent, 120);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                }
                permissionDialog.show();

            } else {
                // For the storage request this callback runs routeToStart; the dialog left from an
                // earlier denial is dismissed.
                permissionCallback.onGranted();
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
            }
        }
    }

    /**
     * Runs after one second. If the activity is stopped by then, only the code is saved in
     * targetCode, and onStart opens the destination later.
     */
    private void navigateAfterDelay(final int code) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Code 10 opens GuideActivity; any other code only finishes the splash.
                if (!stopped) {
                    Intent intent;
                    switch (code) {
                        case 10:
                            intent = new Intent(SplashActivity.this, GuideActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            break;
                    }
                    finish();
                } else {
                    targetCode = code;
                }

            }
        }, 1000);
    }

    /**
     * AccountApp.initialize runs before the first-run check. Returning users, or anyone who has
     * already seen the guide, go to token checking when logged in to the cloud and otherwise
     * straight to the scheduled route with needLogin still false. A first run without the guide
     * goes to the guide after a delay.
     */
    private void routeToStart() {
        AccountApp.initialize();
        if (!AccountApp.isFirstRun() || UserPrefs.getInstance().isAppGuideShown()) {
            if (UserPrefs.getInstance().isCloudLoggedIn()) {
                decideRoute();
            } else {
                // needLogin is still false on this path, so after the one-second delay
                // checkLoginAndRoute opens the account page.
                scheduleRoute();
            }
        } else {
            //表示第一次用，或者没有加载过
            navigateAfterDelay(10);
        }
    }

    /**
     * Posts a Runnable rather than a message, so handleMessage and its countdown do not run on
     * this path.
     */
    private void scheduleRoute() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                proceed();

            }
        }, 1000);
    }

    private void proceed() {
        checkLoginAndRoute();
    }

    /**
     * With needLogin set, a saved info_record flag together with a positive drink plan goes
     * straight to the main page with status SUCCESS; otherwise user info is loaded first.
     * getDrinkPlan must hold a decimal integer once non-empty, since Integer.valueOf throws on
     * anything else.
     */
    private void checkLoginAndRoute() {
        // 1.已有记录时直接进APP主页
        // 2.否则获取用户信息
        if (needLogin) {
            if (UserPrefs.getInstance().getBoolean("info_record", false) && !TextUtils.isEmpty(
                    UserPrefs.getInstance().getDrinkPlan()) && Integer.valueOf(UserPrefs.getInstance().getDrinkPlan()) >
                    0) {
                AccountInfo.setStatus(AccountInfo.SUCCESS);
                openMainPage();
            } else {
                //必须加载完数据后，才能进入
                accountChecker = new UserInfoPresenter(this, this);
                // The result arrives through onLoginResult or onStatusCode, which then choose the
                // page.
                accountChecker.loadUserInfo();
            }
        } else {
            // A token status other than 1 always leads here, to the login screen.
            openAccountPage();
        }
    }

    private void openAccountPage() {
        // Recorded before the stopped check so that onStart can repeat this jump if the activity
        // was in the background.
        jumped = true;
        if (!stopped) {
            startActivity(new Intent(this, AccountActivity.class));
            finish();
        }
    }

    /**
     * Like openAccountPage, recordOpened lets onStart replay the jump after a stop. The main
     * activity class comes from AccountApp.
     */
    private void openMainPage() {
        recordOpened = true;
        if (!stopped) {
            startActivity(new Intent(this, AccountApp.getMainActivityClass()));
            finish();
        }
    }


    /**
     * Only a grant moves the flow forward; denial is handled by the settings dialog in
     * handlePermissionResult, not by this callback.
     */
    private void requestStoragePermission() {
        requestPermissions(requiredPermissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                routeToStart();
            }

            @Override
            public void onDenied(List<String> denied) {

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        jumpLayout = (RelativeLayout) findViewById(R.id.rl_jump);
        delayText = (TextView) findViewById(R.id.tv_delay);
        jumpLayout.setOnClickListener(this);
    }

    @Override
    public void onStepChanged(int step) {
    }

    /**
     * The record flag is saved only on success, so a failed load retries the fetch on the next
     * launch. The main page opens in both cases, with AccountInfo holding the outcome.
     */
    @Override
    public void onLoginResult(boolean success) {
        if (success) {
            UserPrefs.getInstance().saveBoolean("info_record", true);
            AccountInfo.setStatus(AccountInfo.SUCCESS);
        } else {
            AccountInfo.setStatus(AccountInfo.FAILURE);
        }
        openMainPage();
    }

    @Override
    public void onFinished() {
    }

    /**
     * Only storage read access is required before routing.
     */
    public static final String[] requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 120 is the request code used when opening the app settings page.
        if (requestCode == 120) {
            requestStoragePermission();
        }
    }

    private PermissionCallback permissionCallback;

    /**
     * Empty, so the back key cannot leave or skip the splash.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Before Android M permissions are granted at install, so the callback runs at once. Otherwise
     * only the permissions not yet granted are requested, with code 100; if none are missing,
     * onGranted runs straight away. The callback is stored because the outcome arrives later in
     * onRequestPermissionsResult.
     */
    public void requestPermissions(String[] permissions, final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
        } else {
            permissionCallback = callback;
            // Cleared on each call so that permissions from an earlier request are not asked for
            // again.
            pendingPermissions.clear();
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                    pendingPermissions.add(permission);
                }
            }
            if (!pendingPermissions.isEmpty()) {
                permissionsToRequest = new String[pendingPermissions.size()];
                for (int i = 0; i < pendingPermissions.size(); i++) {
                    permissionsToRequest[i] = pendingPermissions.get(i);
                }
                ActivityCompat.requestPermissions(this, permissionsToRequest, 100);
            } else {
                permissionCallback.onGranted();
            }
        }
    }

    /**
     * Starts the flow: all routing waits on the storage permission.
     */
    @Override
    protected void initData() {
        requestStoragePermission();

    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> denied);
    }

    /**
     * Working state for requestPermissions, rebuilt on every call.
     */
    List<String> pendingPermissions = new ArrayList<>();
    String[] permissionsToRequest;
    AlertDialog permissionDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only shortens the countdown driven by the handler; the one-second route posted by
        // scheduleRoute is not affected.
        countdownSeconds = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0) {
            //是否已经允许权限
            boolean granted = true;
            for (int i = 0; i < permissions.length; i++) {
                granted = (granted && (grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }

        } else if (100 == requestCode) {
            // Only code 100, the code used by requestPermissions, reaches the dialog logic.
            handlePermissionResult(permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quarinor_account_activity_splash);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.laucher_sbar));
        init();

    }

    /**
     * Any status code from the user info load, whatever its value, sends the user to the account
     * page.
     */
    @Override
    public void onStatusCode(int code) {
        openAccountPage();
    }

    public void decideRoute() {

        // Status 1 means a login is still needed; 2 and every other value take the account-page
        // path. All three branches wait one second through scheduleRoute.
        switch (LoginPresenter.checkTokenStatus()) {

            case 1:
                needLogin = true;
                scheduleRoute();
                break;
            case 2:
                //token验证不通过，进入到登陆页面
                needLogin = false;
                scheduleRoute();
                break;
            default:
                needLogin = false;
                scheduleRoute();
                break;
        }
    }

    /**
     * Replays a decision made while the activity was stopped, checked in order: account page, then
     * main page, then guide (targetCode 10).
     */
    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        if (!stopped) {
            if (jumped) {
                startActivity(new Intent(this, AccountActivity.class));
                finish();
            } else if (recordOpened) {
                startActivity(new Intent(this, AccountApp.getMainActivityClass()));
                finish();
            } else if (targetCode == 10) {
                startActivity(new Intent(this, GuideActivity.class));
                finish();
            }
        }
    }

    /**
     * While set, the openers and the delayed guide jump only record their target instead of
     * starting activities.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }
}
