/*
 * Retrofit interface in which each method maps to one relative endpoint and returns an Observable
 * of the matching CloudV1 response. GET methods send their values as query parameters, and POST
 * methods send them as a form-encoded body. Every call except getAuthorizedCode and updatePassword
 * carries an authorization code. getAuthorizedCode obtains that code from client credentials, and
 * updatePassword authenticates with an access token instead.
 */
package com.quarinor.account.manager;

import com.quarinor.account.mode.CloudV1AuthorizedCode;
import com.quarinor.account.mode.CloudV1Login;
import com.quarinor.account.mode.CloudV1RefreshToken;
import com.quarinor.account.mode.CloudV1Register;
import com.quarinor.account.mode.CloudV1ResetPassword;
import com.quarinor.account.mode.CloudV1UpdatePassword;
import com.quarinor.account.mode.CloudV1VerifyCode;
import com.quarinor.account.mode.CloudV1WhetherRegistered;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 账号服务器接口，相对于 BuildConfig.ACCOUNT_URL
 */
public interface AccountCloudApi {

    /**
     * Exchanges the client id and secret for an authorization code; the response's
     * authorizationcode is the value the other calls send.
     */
    @GET("authorize")
    Observable<CloudV1AuthorizedCode.Response> getAuthorizedCode(@Query("client_id") String clientId,
                                                                 @Query("client_secret") String clientSecret,
                                                                 @Query("response_type") String responseType,
                                                                 @Query("scope") String scope);

    /**
     * Asks whether a phone number has an account; the answer comes back in the response's error
     * field.
     */
    @GET("whetherRegistered")
    Observable<CloudV1WhetherRegistered.Response> whetherRegistered(@Query("phonenumber") String phone,
                                                                    @Query("authorizationcode") String authorizationCode);

    /**
     * Logs in with a phone number and a received verification code instead of a password.
     */
    @FormUrlEncoded
    @POST("loginByCode")
    Observable<CloudV1Login.Response> loginByCode(@Field("phonenumber") String phone,
                                                  @Field("verificationcode") String code,
                                                  @Field("authorizationcode") String authorizationCode);

    /**
     * Sets a new password for a phone number, proven by a verification code.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    Observable<CloudV1ResetPassword.Response> resetPassword(@Field("phonenumber") String phone,
                                                            @Field("verificationcode") String code,
                                                            @Field("password") String password,
                                                            @Field("authorizationcode") String authorizationCode);

    /**
     * Creates an account; extend carries extra user data as a single string field.
     */
    @FormUrlEncoded
    @POST("register")
    Observable<CloudV1Register.Response> register(@Field("phonenumber") String phone,
                                                  @Field("verificationcode") String code,
                                                  @Field("password") String password,
                                                  @Field("client_id") String clientId,
                                                  @Field("extend") String extend,
                                                  @Field("authorizationcode") String authorizationCode);

    /**
     * Asks the server to send a verification code to the phone; verificationtype selects the kind
     * of code.
     */
    @GET("verificationCode")
    Observable<CloudV1VerifyCode.Response> getVerifyCode(@Query("phonenumber") String phone,
                                                         @Query("authorizationcode") String authorizationCode,
                                                         @Query("verificationtype") String type);

    /**
     * Trades a refresh token for a new access token; grant_type is sent exactly as the caller
     * passes it.
     */
    @FormUrlEncoded
    @POST("refreshToken")
    Observable<CloudV1RefreshToken.Response> refreshToken(@Field("refresh_token") String refreshToken,
                                                          @Field("authorizationcode") String authorizationCode,
                                                          @Field("grant_type") String grantType);

    /**
     * Logs in with phone number and password; the response carries the tokens and the uid.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<CloudV1Login.Response> loginByPassword(@Field("phonenumber") String phone,
                                                      @Field("password") String password,
                                                      @Field("authorizationcode") String authorizationCode);

    /**
     * Changes the password of a signed-in user, who is identified by an access token rather than
     * an authorization code.
     */
    @FormUrlEncoded
    @POST("updatePassword")
    Observable<CloudV1UpdatePassword.Response> updatePassword(@Field("access_token") String accessToken,
                                                              @Field("oldpassword") String oldPassword,
                                                              @Field("newpassword") String newPassword);
}
