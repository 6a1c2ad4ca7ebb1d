/*
 * Fetches system settings and the water plan through one Retrofit service interface. Two instances
 * of it are built, each with its own base URL and both using the shared OkHttpClient. Each call
 * reads the current access token from TokenManager, sends it as the Authorization header, and runs
 * the request on the IO scheduler.
 */
package com.quarinor.account.manager;

import com.quarinor.account.data.HttpClientProvider;
import com.quarinor.account.mode.GoalValueBean;
import com.quarinor.account.mode.SystemSetResBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 读取用户的系统设置和饮水计划，结果在主线程返回
 */
public class SettingsApiClient {
    private static SettingsApiClient instance;
    private final SettingsService settingsService;
    private final SettingsService waterService;

    /**
     * One interface serves both base URLs. settingsService is used only for getSystemSetting, and
     * waterService only for getWaterPlan.
     */
    interface SettingsService {
        @GET("getSystemSetting")
        Observable<SystemSetResBean> getSystemSetting(@Header("Authorization") String accessToken);

        @POST("getWaterPlan")
        Observable<GoalValueBean> getWaterPlan(@Header("Authorization") String accessToken);
    }

    private SettingsApiClient() {
        settingsService = create("https://api.example/X/settings/v1.0/");
        waterService = create("https://api.example/X/water/v1.0/");
    }

    /**
     * Retrofit requires the base URL to end with a slash, so that relative paths such as
     * getWaterPlan are appended to it.
     */
    private static SettingsService create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SettingsService.class);
    }

    public static SettingsApiClient getInstance() {
        if (instance == null) {
            instance = new SettingsApiClient();
        }
        return instance;
    }

    public Observable<SystemSetResBean> getSystemSetting() {
        // The token is read at call time, so a token changed after construction is still used; it
        // is sent as it is, with no prefix added.
        return settingsService.getSystemSetting(TokenManager.getInstance().getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GoalValueBean> getWaterPlan() {
        return waterService.getWaterPlan(TokenManager.getInstance().getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
