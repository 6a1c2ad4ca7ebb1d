/*
 * Holds account-module settings in static fields. init stores the application context and two
 * activity classes, and initialize then uses that context to read and clear a first-run flag. init
 * must run before initialize, because initialize dereferences the stored context. getInstance
 * returns a singleton that carries no state of its own.
 */
package com.quarinor.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号模块入口：保存宿主应用的Context，以及登录完成后要打开的页面
 */
public class AccountApp {
    private static final AccountApp instance = new AccountApp();
    private static Context context;
    private static Class<?> mainActivityClass;
    private static Class<?> loginActivity;
    private static boolean firstRun;

    private AccountApp() {
    }

    public static AccountApp getInstance() {
        return instance;
    }

    /**
     * 宿主应用启动时调用
     *
     * @param appContext        应用的Context
     * @param mainActivityClass 已登录时启动页打开的主页
     * @param loginActivity     登录成功后打开的页面
     */
    public static void init(Context appContext, Class<?> mainActivityClass, Class<?> loginActivity) {
        // Stores the application context rather than the passed one, so the static field never
        // holds an activity.
        context = appContext.getApplicationContext();
        AccountApp.mainActivityClass = mainActivityClass;
        AccountApp.loginActivity = loginActivity;
    }

    /**
     * 启动页调用：记录本次是否为安装后的第一次运行
     */
    public static void initialize() {
        SharedPreferences preferences = context.getSharedPreferences("account_app", Context.MODE_PRIVATE);
        firstRun = preferences.getBoolean("first_run", true);
        // The flag defaults to true when absent and is then written as false. Only the first call
        // after the stored value is cleared sees true, and any later call in the same run also
        // sets firstRun to false.
        preferences.edit().putBoolean("first_run", false).apply();
    }

    public static boolean isFirstRun() {
        return firstRun;
    }

    public static Context getContext() {
        return context;
    }

    public static Class<?> getMainActivityClass() {
        return mainActivityClass;
    }

    public static Class<?> getLoginActivity() {
        return loginActivity;
    }
}
