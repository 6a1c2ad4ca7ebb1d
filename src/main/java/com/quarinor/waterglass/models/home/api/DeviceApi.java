package com.quarinor.waterglass.models.home.api;

import com.quarinor.waterglass.models.home.Bean.BindDevice;
import com.quarinor.waterglass.models.home.Bean.DeviceCommonResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Declares the Retrofit calls for listing, binding, unbinding and renaming devices. Paths are
 * relative to the base URL that DeviceApiClient supplies, and every call takes the access token as
 * the Authorization header. The three POST calls send their arguments as form fields, while the
 * list call passes the product id as a query parameter.
 */
public interface DeviceApi {
    @GET("getBindDevs")
    Observable<BindDevice> getBindDevices(@Header("Authorization") String accessToken, @Query("productID") String productID);

    @FormUrlEncoded
    @POST("bindDev")
    Observable<DeviceCommonResponse> bindDevice(@Header("Authorization") String accessToken, @Field("deviceID") String deviceID, @Field("override") String
            override);

    @FormUrlEncoded
    @POST("unbindDev")
    Observable<DeviceCommonResponse> unbindDevice(@Header("Authorization") String accessToken, @Field("deviceID") String deviceID);

    @FormUrlEncoded
    @POST("rename")
    Observable<DeviceCommonResponse> renameDevice(@Header("Authorization") String accessToken, @Field("deviceID") String deviceID, @Field("name") String name);
}
