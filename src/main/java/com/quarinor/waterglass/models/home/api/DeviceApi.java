package com.quarinor.waterglass.models.home.api;

import com.quarinor.waterglass.models.home.Bean.BindDevice;
import com.quarinor.waterglass.models.home.Bean.DeviceCommonResponse;

import io.reactivex.j;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceApi {
    @GET("getBindDevs")
    j<BindDevice> getBindDevices(@Header("Authorization") String accessToken, @Query("productID") String productID);

    @FormUrlEncoded
    @POST("bindDev")
    j<DeviceCommonResponse> bindDevice(@Header("Authorization") String accessToken, @Field("deviceID") String deviceID, @Field("override") String
            override);

    @FormUrlEncoded
    @POST("unbindDev")
    j<DeviceCommonResponse> unbindDevice(@Header("Authorization") String accessToken, @Field("deviceID") String deviceID);

    @FormUrlEncoded
    @POST("rename")
    j<DeviceCommonResponse> renameDevice(@Header("Authorization") String accessToken, @Field("deviceID") String deviceID, @Field("name") String name);
}
