/*
 * Wraps the fishpond HTTP endpoints behind one lazily created singleton. Each public method reads
 * the current access token and calls the matching FishpondService method with it as the
 * Authorization header. It then composes RxUtil.handleResult, so callers get an Observable of the
 * bean instead of an Observable of RootBean. GET calls send query parameters and POST calls send
 * form-encoded fields.
 */
package com.quarinor.waterglass.db.api;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.waterglass.bean.RootBean;
import com.quarinor.waterglass.bean.fishpound.FishInfo;
import com.quarinor.waterglass.bean.fishpound.NutritionDetails;
import com.quarinor.waterglass.bean.fishpound.RemainderNutrition;
import com.quarinor.waterglass.bean.fishpound.StoledNutritionDetails;
import com.quarinor.waterglass.common.http.HttpClients;
import com.quarinor.waterglass.common.utils.RxUtil;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 鱼塘接口：营养值、点赞、干杯、收取营养值
 */
public class LikeCheerApi {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static LikeCheerApi instance;
    private final FishpondService service;

    /**
     * Retrofit builds the implementation from these annotations; each path is relative to the base
     * URL set in the constructor.
     */
    interface FishpondService {
        @GET("getFishInfo")
        Observable<RootBean<FishInfo>> getFishInfo(@Header("Authorization") String accessToken, @Query("userIds") String userIds);

        /**
         * pageNum is a String and is sent exactly as given; no paging arithmetic happens here.
         */
        @GET("getNutritionDetails")
        Observable<RootBean<NutritionDetails>> getNutritionDetails(@Header("Authorization") String accessToken,
                                                                    @Query("type") String type, @Query("pageNum") String pageNum);

        @GET("getStoledNutritionDetails")
        Observable<RootBean<StoledNutritionDetails>> getStoledNutritionDetails(@Header("Authorization") String accessToken);

        /**
         * FormUrlEncoded is required for Field parameters; the request body carries a single
         * userId field.
         */
        @FormUrlEncoded
        @POST("like")
        Observable<RootBean<String>> like(@Header("Authorization") String accessToken, @Field("userId") String userId);

        @FormUrlEncoded
        @POST("cheer")
        Observable<RootBean<String>> cheer(@Header("Authorization") String accessToken, @Field("userId") String userId);

        /**
         * count is sent as a string field next to userId, and the reply is parsed into
         * RemainderNutrition.
         */
        @FormUrlEncoded
        @POST("stealNutrition")
        Observable<RootBean<RemainderNutrition>> stealNutrition(@Header("Authorization") String accessToken,
                                                                @Field("userId") String userId, @Field("count") String count);
    }

    private LikeCheerApi() {
        // The base URL ends with a slash so the relative paths above append to it, and Retrofit
        // rejects a base URL without one. Gson parses replies, and the RxJava2 adapter turns each
        // call into an Observable.
        service = new Retrofit.Builder().baseUrl("https://api.glass.example/X/fishpond/v1.0/")
                .client(HttpClients.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FishpondService.class);
    }

    /**
     * synchronized so two threads calling at once cannot each build a separate Retrofit service.
     */
    public static synchronized LikeCheerApi getInstance() {
        if (instance == null) {
            instance = new LikeCheerApi();
        }
        return instance;
    }

    private static String token() {
        // Read again on every request method call, so the next call uses a token that TokenManager
        // has refreshed.
        return TokenManager.getInstance().getAccessToken();
    }

    /**
     * @param userIds 一个或多个用户 id，以逗号分隔
     */
    public Observable<FishInfo> getFishInfo(String userIds) {
        // The token is read when this method is called, not when the Observable is subscribed, so
        // a subscription delayed past a token change still sends the old token.
        return service.getFishInfo(token(), userIds).compose(RxUtil.<FishInfo>handleResult());
    }

    public Observable<NutritionDetails> getNutritionDetails(String type, String pageNum) {
        return service.getNutritionDetails(token(), type, pageNum).compose(RxUtil.<NutritionDetails>handleResult());
    }

    public Observable<StoledNutritionDetails> getStoledNutritionDetails() {
        return service.getStoledNutritionDetails(token()).compose(RxUtil.<StoledNutritionDetails>handleResult());
    }

    public Observable<String> like(String userId) {
        return service.like(token(), userId).compose(RxUtil.<String>handleResult());
    }

    public Observable<String> cheer(String userId) {
        return service.cheer(token(), userId).compose(RxUtil.<String>handleResult());
    }

    public Observable<RemainderNutrition> stealNutrition(String userId, String count) {
        return service.stealNutrition(token(), userId, count).compose(RxUtil.<RemainderNutrition>handleResult());
    }
}
