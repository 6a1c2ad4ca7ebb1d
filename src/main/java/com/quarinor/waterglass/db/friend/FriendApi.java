/*
 * Retrofit declaration of the friend service endpoints, each returning an RxJava Observable of the
 * server's RootBean wrapper around the payload. Callers pass the Content-Type and Authorization
 * headers on every call. All arguments travel as query strings except in the phone match, which
 * sends a request body.
 */
package com.quarinor.waterglass.db.friend;

import com.quarinor.waterglass.bean.CheckedUserResult;
import com.quarinor.waterglass.bean.FriendDetail;
import com.quarinor.waterglass.bean.FriendItem;
import com.quarinor.waterglass.bean.FriendNearbyItem;
import com.quarinor.waterglass.bean.PageData;
import com.quarinor.waterglass.bean.RootBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FriendApi {
  /**
   * pageEnable, pageNo and pageSize are strings; the remote source sends pageEnable as "false"
   * with page 0 and size 20.
   */
  @GET("friendList") Observable<RootBean<PageData<FriendItem>>> getFriendList(@Header("Content-Type") String string,
      @Header("Authorization") String token, @Query("pageEnable") String pageEnable, @Query("pageNo") String pageNo,
      @Query("pageSize") String pageSize);

  /**
   * keyWordType and keyWord together form the stranger filter, such as a type of "sex" with a
   * value of "female".
   */
  @GET("getStrangerList") Observable<RootBean<PageData<FriendNearbyItem>>> getStrangerList(@Header("Content-Type") String string,
      @Header("Authorization") String token, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize,
      @Query("keyWordType") String keyWordType, @Query("keyWord") String keyWord);

  /**
   * Coordinates go as query parameters even though this is a POST, under the capitalised names Lng
   * and Lat.
   */
  @POST("location") Observable<RootBean<String>> updateLocation(@Header("Content-Type") String string,
      @Header("Authorization") String token, @Query("Lng") String longitude, @Query("Lat") String latitude);

  @POST("inviteAddNewFriend") Observable<RootBean<String>> inviteFriend(@Header("Content-Type") String string, @Header("Authorization") String token,
      @Query("userId") String userId);

  @POST("processNewFriend") Observable<RootBean<String>> processNewFriend(@Header("Content-Type") String string,
      @Header("Authorization") String token, @Query("userId") String userId, @Query("isAgree") String isAgree);

  /**
   * Unlike the form calls, the token header comes first here, and the payload is a JSON body
   * rather than query parameters.
   */
  @POST("matchGalssUserInfo") Observable<RootBean<CheckedUserResult>> matchUsers(@Header("Authorization") String token,
      @Header("Content-Type") String contentType, @Body RequestBody body);

  @POST("friendMark") Observable<RootBean<String>> updateFriendMark(@Header("Content-Type") String string,
      @Header("Authorization") String token, @Query("userId") String userId, @Query("friendMark") String friendMark);

  @POST("deleteFriend") Observable<RootBean<String>> deleteFriend(@Header("Content-Type") String string, @Header("Authorization") String token,
      @Query("userId") String userId, @Query("deleteType") String deleteType);

  /**
   * Header order is Authorization then Content-Type, the reverse of most calls; msgMask carries
   * whatever string value the caller picks.
   */
  @POST("msgMask") Observable<RootBean<String>> updateMsgMask(@Header("Authorization") String token, @Header("Content-Type") String contentType,
      @Query("userId") String userId, @Query("msgMask") String msgMask);

  @POST("phoneMask") Observable<RootBean<String>> updatePhoneMask(@Header("Authorization") String token, @Header("Content-Type") String contentType,
      @Query("userId") String userId, @Query("phoneMask") String phoneMask);

  /**
   * friendInfo and getStrangerInfo both yield a FriendDetail, one for friends and one for
   * strangers.
   */
  @GET("friendInfo") Observable<RootBean<FriendDetail>> getFriendInfo(@Header("Content-Type") String string, @Header("Authorization") String token,
      @Query("userId") String userId);

  @GET("getStrangerInfo") Observable<RootBean<FriendDetail>> getStrangerInfo(@Header("Content-Type") String string,
      @Header("Authorization") String token, @Query("userId") String userId);
}
