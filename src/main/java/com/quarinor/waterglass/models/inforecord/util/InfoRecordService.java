/*
 * Declares the Retrofit endpoints shared by the three clients in InfoRecordApiManager; each
 * relative path resolves against the base URL of the Retrofit that creates the service. Every
 * method sends the access token in the Authorization header and returns an RxJava Observable.
 */
package com.quarinor.waterglass.models.inforecord.util;

import com.quarinor.waterglass.bean.RootBean;
import com.quarinor.waterglass.models.home.Bean.SystemSetResBean;
import com.quarinor.waterglass.models.inforecord.Bean.AvatarInfo;
import com.quarinor.waterglass.models.inforecord.Bean.CommonResponse;
import com.quarinor.waterglass.models.inforecord.Bean.GoalValueBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface InfoRecordService {
    @GET("getSystemSetting")
    Observable<RootBean<SystemSetResBean>> getSystemSetting(@Header("Authorization") String accessToken);

    @FormUrlEncoded
    @POST("setWaterPlan")
    Observable<RootBean> setWaterPlan(@Header("Authorization") String accessToken, @Field("goalVolume") String volume);

    /**
     * The Content-Type header is supplied by the caller along with the prebuilt RequestBody.
     */
    @POST("setSystemSetting")
    Observable<RootBean<Object>> setSystemSetting(@Header("Authorization") String accessToken,
                                         @Header("Content-Type") String contentType,
                                         @Body RequestBody body);

    /**
     * Sends the file as a multipart part, while the suffix travels as the "type" query parameter
     * in the URL.
     */
    @Multipart
    @POST("upload")
    Observable<CommonResponse> uploadAvatar(@Header("Authorization") String accessToken, @Part MultipartBody.Part file, @Query("type") String suffix);

    @GET("avatarUrl")
    Observable<AvatarInfo> getAvatarUrl(@Header("Authorization") String accessToken);

    /**
     * Declared as a POST with no body, unlike getSystemSetting, which uses GET.
     */
    @POST("getWaterPlan")
    Observable<RootBean<GoalValueBean>> getWaterPlan(@Header("Authorization") String accessToken);
}
