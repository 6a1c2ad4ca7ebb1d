/*
 * Lazily creates one shared holder of three Retrofit clients, each aimed at a different base URL,
 * and exposes the info-record network calls as RxJava Observables. All three clients share the
 * HttpClients client, a Gson converter and the RxJava2 call adapter, and each creates its own
 * InfoRecordService, so only the endpoints whose paths live under that base URL are meaningful for
 * it. Every call except uploadAvatar takes the access token from TokenManager at call time. The
 * settings calls are unwrapped by RxUtil.handleResult and scheduled by RxUtil.applySchedulers,
 * getWaterPlan is only unwrapped, and the rest return the service Observable as is.
 */
package com.quarinor.waterglass.models.inforecord.util;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.inforecord.Bean.AvatarInfo;
import com.quarinor.waterglass.models.inforecord.Bean.CommonResponse;
import com.quarinor.waterglass.models.inforecord.Bean.GoalValueBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class InfoRecordApiManager {
    private Retrofit settingsRetrofit = null;

    private Retrofit portraitRetrofit = null;

    private Retrofit waterRetrofit = null;

    private InfoRecordService settingsService;

    private InfoRecordService portraitService;

    private InfoRecordService waterService;

    private static InfoRecordApiManager instance;

    /**
     * settingsService serves get/setSystemSetting, portraitService serves upload and avatarUrl,
     * and waterService serves the two water-plan endpoints.
     */
    private InfoRecordApiManager() {
        settingsRetrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/X/settings/v1.0/")
                .client(HttpClients.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        settingsService = settingsRetrofit.create(InfoRecordService.class);

        portraitRetrofit = new Retrofit.Builder()
                .baseUrl("https://avatar.example/pic/")
                .client(HttpClients.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        portraitService = portraitRetrofit.create(InfoRecordService.class);

        waterRetrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/X/water/v1.0/")
                .client(HttpClients.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        waterService = waterRetrofit.create(InfoRecordService.class);
    }

    public static InfoRecordApiManager getInstance() {
        // Created on the first call; later calls return the same instance and its three clients.
        if (instance == null) {
            instance = new InfoRecordApiManager();
        }
        return instance;
    }

    public Observable updateWaterGoal(int water) {
        // The int is sent as the form field goalVolume, e.g. 2000 becomes "2000"; no schedulers
        // are applied, so the caller decides which threads it runs on.
        return waterService.setWaterPlan(TokenManager.getInstance().getAccessToken(), String.valueOf(water));
    }

    /**
     * The token comes from the caller here instead of from TokenManager.
     */
    public Observable<CommonResponse> uploadAvatar(String accessToken, MultipartBody.Part file, String suffix) {
        return portraitService.uploadAvatar(accessToken, file, suffix);
    }

    public Observable updateSystemSetting(RequestBody obj) {
        // The JSON content type is passed as an explicit header next to the raw RequestBody.
        return settingsService.setSystemSetting(TokenManager.getInstance().getAccessToken(), "application/json; charset=utf-8", obj)
                .compose(RxUtil.handleResult())
                .compose(RxUtil.applySchedulers());
    }

    /**
     * handleResult turns the service's RootBean<SystemSetResBean> stream into a stream of
     * SystemSetResBean, which matches the declared return type.
     */
    public Observable<SystemSetResBean> getSystemSetting() {
        return settingsService.getSystemSetting(TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.handleResult())
                .compose(RxUtil.applySchedulers());
    }

    public Observable<AvatarInfo> getAvatarUrl() {
        return portraitService.getAvatarUrl(TokenManager.getInstance().getAccessToken());
    }

    public Observable<GoalValueBean> getWaterPlan() {
        // Unwrapped like the settings calls, but without applySchedulers, so the threading is left
        // to the caller.
        return waterService.getWaterPlan(TokenManager.getInstance().getAccessToken())
                .compose(RxUtil.handleResult());
    }
}
