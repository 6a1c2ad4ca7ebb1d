package com.quarinor.waterglass.models.home.api;

import com.quarinor.waterglass.bean.RootBean;
import com.quarinor.waterglass.models.home.Bean.AlreadySignInBean;
import com.quarinor.waterglass.models.home.Bean.ContinuesDaysBean;
import com.quarinor.waterglass.models.home.Bean.HistoryDrinkBean;
import com.quarinor.waterglass.models.home.Bean.ReachTargetBean;
import com.quarinor.waterglass.models.home.Bean.TodayDrinkBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 1、签到状况
 * 获取今日饮水信息
 * 获取历史饮水信息
 * 目标完成程度
 * 连续使用天数
 */

public interface DrinkApi {
    /**
     * 签到
     */
    @POST("sign")
    Observable<RootBean<Object>> signIn(@Header("Authorization") String accessToken);

    /**
     * 历史饮水数据
     */
    @GET("getHistoryWaterData")
    Observable<RootBean<HistoryDrinkBean>> getHistoryDrinkData(@Header("Authorization") String accessToken, @Header("Content-Type") String contentType, @Query
            ("period") String period, @Query("offset") String offset);

    /**
     * 查询签到状态
     */
    @GET("isAlreadySignIn")
    Observable<RootBean<AlreadySignInBean>> checkSignInStatus(@Header("Authorization") String accessToken);

    /**
     * 是否达到目标
     */
    @POST("isReachTarget")
    Observable<RootBean<ReachTargetBean>> checkReachTarget(@Header("Authorization") String accessToken);

    /**
     * 连续使用天数
     */
    @GET("getContinuousUseDays")
    Observable<RootBean<ContinuesDaysBean>> getContinuousDays(@Header("Authorization") String accessToken);

    /**
     * 获取今日饮水
     */
    @GET("getTodayWaterData_halfHour")
    Observable<RootBean<TodayDrinkBean>> getTodayDrinkData(@Header("Authorization") String accessToken);
}
