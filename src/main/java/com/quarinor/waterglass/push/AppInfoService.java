/*
 * Declares the Retrofit endpoint that reports this app's push registration. It is a form-encoded
 * POST to appinfo, relative to the client's base URL, carrying an Authorization header and eight
 * form fields. The reply is a RootBean<String> stream, which PushApiClient fills and unwraps.
 */
package com.quarinor.waterglass.push;

import com.quarinor.waterglass.bean.RootBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AppInfoService {
  /**
   * 推送信息
   */
  @FormUrlEncoded
  @POST("appinfo")
  Observable<RootBean<String>> postAppInfo(
      @Header("Authorization") String authorization,
      @Field("app_id") String app_id,
      @Field("app_product_id") String app_product_id,
      @Field("app_version") String app_version,
      @Field("client_id") String client_id,
      @Field("local") String local,
      @Field("os_type") String os_type,
      @Field("pushcompany") String pushcompany,
      @Field("status") String status);
}
