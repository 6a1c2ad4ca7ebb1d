/*
 * Static helpers that read values describing the running app: its version name, manifest meta-data
 * entries, and string constants read by reflection from the app's BuildConfig class. They also
 * launch the installer for an APK file. installApk depends on getApplicationId for the
 * FileProvider authority on Android 7.0 and later. Failures inside the try blocks are swallowed:
 * the version and meta-data readers then return null, and the BuildConfig readers return an empty
 * string.
 */
package com.quarinor.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;

public class AppUtils {
    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        // Stays null if the package lookup throws.
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * @param path exist file path
     */
    public static boolean installApk(Context context, String path) {
        // True means only that the installer intent was started, not that installation finished.
        // False is returned only when the file does not exist.
        boolean success = true;

        File installFile = new File(path);
        if (installFile != null && installFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the context passed in may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0以后配置方法(获取相应权力)
                Uri contentUri = FileProvider.getUriForFile(context, getApplicationId(context), installFile);
                // The read grant lets the installer open the content URI built through
                // FileProvider, whose authority is the APPLICATION_ID value returned by
                // getApplicationId.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri,
                        "application/vnd.android.package-archive");
            } else {
                // Before 7.0 the installer is given a plain file URI.
                intent.setDataAndType(Uri.fromFile(installFile),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } else {
            success = false;
            // Shows the missing-file message through the shared toast.
            ToastUtils.showToastText(context, "文件不存在");
        }

        return success;
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        // Stays null when the app has no meta-data, because the NullPointerException from the null
        // bundle is caught. It also stays null when the CHANNEL key is absent.
        Object channelContent = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelContent = appInfo.metaData.get("CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value has to be stored as a string. The cast sits outside the try, so any other type
        // throws ClassCastException to the caller.
        return (String) channelContent;
    }

    /**
     * 获取友盟appkey
     */
    public static String getUmengAppKey(Context context) {
        // Reads a different meta-data key in the same way as getChannel, with the same null
        // results and the same string-type rule.
        Object appKeyContent = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appKeyContent = appInfo.metaData.get("UMENG_APPKEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (String) appKeyContent;
    }

    /**
     * umeng 推送 获取 message secret value
     */
    public static String getUmengMessageSecret(Context context) {
        // Same lookup and rules as getChannel, for another meta-data key.
        Object secretAppKeyContent = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            secretAppKeyContent = appInfo.metaData.get("UMENG_MESSAGE_SECRET_VALUE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (String) secretAppKeyContent;
    }


    /**
     * app 更新地址
     */
    public static String getUpdateUrl(Context context) {
        // Stays "" if the BuildConfig class or the UPDATE_URL field is missing, if the field is
        // not static, or if its value is null. Every Throwable is swallowed.
        String updateUrl = "";
        try {
            // The class name is the package name from ApplicationInfo followed by .BuildConfig, so
            // the lookup succeeds only when that class exists under exactly that name.
            Class<?> buildConfigClass = Class.forName(context.getApplicationInfo().packageName + ".BuildConfig");
            Field field = buildConfigClass.getField("UPDATE_URL");
            updateUrl = field.get(null).toString();
        } catch (Throwable e) {
        }
        return updateUrl;
    }

    /**
     * ble 更新文件 地址
     */
    public static String getBleUpdateUrl(Context context) {
        // Same reflective read as getUpdateUrl, for the BLE_UPDATE_URL field.
        String bleUpdateUrl = "";
        try {
            Class<?> buildConfigClass = Class.forName(context.getApplicationInfo().packageName + ".BuildConfig");
            Field field = buildConfigClass.getField("BLE_UPDATE_URL");
            bleUpdateUrl = field.get(null).toString();
        } catch (Throwable e) {
        }
        return bleUpdateUrl;
    }

    /**
     * 后台 api 地址 base
     */
    public static String getApiUrlBase(Context context) {
        // Same reflective read as getUpdateUrl, for the API_URL_BASE field.
        String apiUrlBase = "";
        try {
            Class<?> buildConfigClass = Class.forName(context.getApplicationInfo().packageName + ".BuildConfig");
            Field field = buildConfigClass.getField("API_URL_BASE");
            apiUrlBase = field.get(null).toString();
        } catch (Throwable e) {
        }
        return apiUrlBase;
    }

    /**
     * 后台 api 地址
     */
    public static String getApiUrl(Context context) {
        // Same reflective read as getUpdateUrl, for the API_URL field.
        String apiUrl = "";
        try {
            Class<?> buildConfigClass = Class.forName(context.getApplicationInfo().packageName + ".BuildConfig");
            Field field = buildConfigClass.getField("API_URL");
            apiUrl = field.get(null).toString();
        } catch (Throwable e) {
        }
        return apiUrl;
    }

    /**
     * 获取application id
     */
    public static String getApplicationId(Context context) {
        // installApk also uses this value as the FileProvider authority, so an empty result here
        // is passed on to getUriForFile.
        String applicationId = "";
        try {
            Class<?> buildConfigClass = Class.forName(context.getApplicationInfo().packageName + ".BuildConfig");
            Field field = buildConfigClass.getField("APPLICATION_ID");
            applicationId = field.get(null).toString();
        } catch (Throwable e) {
        }
        return applicationId;
    }

    /**
     * 获取account url
     */
    public static String getAccountUrl(Context context) {
        String accountUrl = "";
        try {
            // Goes through the application context first, which gives the same package name that
            // the other readers use.
            Class<?> buildConfigClass = Class.forName(context.getApplicationContext()
                    .getApplicationInfo().packageName + ".BuildConfig");
            Field field = buildConfigClass.getField("ACCOUNT_URL");
            accountUrl = field.get(null).toString();
        } catch (Throwable e) {
        }
        return accountUrl;
    }

}
