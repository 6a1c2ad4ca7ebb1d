/*
 * Declares the Retrofit endpoints of the message service. Each one returns an RxJava Observable of
 * a RootBean reply, and callers pass the Authorization token on every call and the Content-Type on
 * most calls as per-call headers.
 */
package com.quarinor.waterglass.db.message;

import com.quarinor.waterglass.bean.MessageUnread;
import com.quarinor.waterglass.bean.MsgInfo;
import com.quarinor.waterglass.bean.PageData;
import com.quarinor.waterglass.bean.RongBean;
import com.quarinor.waterglass.bean.RootBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessageApi {
    /**
     * Page number and size are sent as string query parameters; MessageApiImpl always sends a size
     * of 20.
     */
    @GET("getHistroyMessage")
    Observable<RootBean<PageData<MsgInfo>>> getHistory(@Header("Content-Type") String mediaType,
                                                       @Header("Authorization") String token,
                                                       @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * There is no Content-Type header argument here because the media type comes from the
     * RequestBody, which MessageApiImpl builds as JSON.
     */
    @POST("msgRead")
    Observable<RootBean<String>> postMarkRead(@Header("Authorization") String token,
                                              @Body RequestBody body);

    @GET("unreadMsgNum")
    Observable<RootBean<MessageUnread>> fetchUnreadCount(@Header("Content-Type") String mediaType,
                                                          @Header("Authorization") String token);

    @GET("getRongToken")
    Observable<RootBean<RongBean>> fetchRongToken(@Header("Content-Type") String mediaType,
                                                  @Header("Authorization") String token);

    /**
     * Sent as a POST with no body, so only the headers identify the user.
     */
    @POST("deleteAllHistoryMsg")
    Observable<RootBean<String>> deleteAllHistory(@Header("Content-Type") String mediaType,
                              @Header("Authorization") String token);

}
