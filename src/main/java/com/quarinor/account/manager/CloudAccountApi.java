/*
 * Wraps a Retrofit client for the account cloud endpoints in a lazily created singleton. Each
 * request method builds an RxJava observable from AccountCloudApi, subscribes on the io scheduler
 * and observes on the main thread. It then hands the parsed response to ResultCallback.onResult,
 * or null when the observable errors, so callers must treat null as failure and cast non-null
 * results to the matching response type. logout clears the stored login state and tokens and
 * restarts the app at AccountActivity.
 */
package com.quarinor.account.manager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.quarinor.account.AccountApp;
import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.data.HttpClientProvider;
import com.quarinor.account.mode.CloudV1AuthorizedCode;
import com.quarinor.account.mode.CloudV1Login;
import com.quarinor.account.mode.CloudV1RefreshToken;
import com.quarinor.account.mode.CloudV1Register;
import com.quarinor.account.mode.CloudV1ResetPassword;
import com.quarinor.account.mode.CloudV1UpdatePassword;
import com.quarinor.account.mode.CloudV1UserInfo;
import com.quarinor.account.mode.CloudV1VerifyCode;
import com.quarinor.account.mode.CloudV1WhetherRegistered;
import com.quarinor.account.utils.ActivityStack;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.library.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudAccountApi {
    /**
     * Computed when the class is first loaded, so AccountApp.getContext must already return a
     * context before any member of this class is touched.
     */
    private static final String BASE_URL = AppUtils.getAccountUrl(AccountApp.getContext());
    private static CloudAccountApi instance = null;

    private Retrofit retrofit = null;
    private AccountCloudApi api = null;

    private CloudAccountApi() {
        retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(HttpClientProvider.getClient())
                .build();

        api = retrofit.create(AccountCloudApi.class);
    }

    /**
     * Builds the client on the first call; every later call returns the same Retrofit-backed
     * instance.
     */
    public static CloudAccountApi getInstance() {
        if (instance == null) {
            instance = new CloudAccountApi();
        }

        return instance;
    }

    /**
     * Receives the response object on the main thread, or null when the request or its parsing
     * failed.
     */
    public interface ResultCallback {
        void onResult(Object object);
    }

    /**
     * Order matters here: the login flag and tokens are cleared before every activity is finished,
     * then AccountActivity is started. FLAG_ACTIVITY_NEW_TASK is needed because the application
     * context is not an activity.
     */
    public void logout(Context context) {
        UserPrefs.getInstance().saveCloudLoginStatus(false);
        TokenManager.getInstance().clearTokens();
        ActivityStack.finishAll();
        Intent intent = new Intent(context.getApplicationContext(), AccountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends fixed client credentials with "code" and "write". The returned authorization code is
     * saved to UserPrefs only inside the non-null callback branch, after the callback has run.
     */
    public void requestAuthorizedCode(final ResultCallback callback) {
        api.getAuthorizedCode("YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                "code", "write")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1AuthorizedCode.Response>() {
                    // The Disposable is not kept, so none of these requests can be cancelled; each
                    // one runs to completion regardless of the caller's lifecycle.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CloudV1AuthorizedCode.Response response) {
                        if (callback != null) {
                            callback.onResult(response);

                            UserPrefs.getInstance().saveAuthorizationCode(response.getAuthorizationcode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks whether the mobile number is registered for the given courseNumber. A failed request
     * gives the callback null, not a negative response.
     */
    public void checkMobileRegistered(String mobile, String courseNumber, final ResultCallback callback) {
        api.whetherRegistered(mobile, courseNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1WhetherRegistered.Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CloudV1WhetherRegistered.Response response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Logs in with a mobile number and a verification code, and forwards the CloudV1Login response
     * or null.
     */
    public void loginByCode(String mobile, String code, String courseNumber, final ResultCallback callback) {
        api.loginByCode(mobile, code, courseNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1Login.Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CloudV1Login.Response response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the mobile number, code, new password and courseNumber in one call. A transport or
     * parse error reaches the callback as null.
     */
    public void resetPassword(String mobile, String code, String password, String courseNumber,
                              final ResultCallback callback) {
        api.resetPassword(mobile, code, password, courseNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1ResetPassword.Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CloudV1ResetPassword.Response response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Serializes a CloudV1UserInfo built from userName to JSON with Gson and sends it as the
     * extend argument, alongside the fixed client id.
     */
    public void registerAccount(String mobile, String code, String pwd,
                                String userName, String courseNumber, final ResultCallback callback) {


        Gson gson = new Gson();
        String extend = gson.toJson(new CloudV1UserInfo(userName));
        api.register(mobile, code, pwd, "YOUR_CLIENT_ID", extend, courseNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1Register.Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CloudV1Register.Response response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The channel flag is sent as a string: isMsgCode true sends "0" and false sends "1". For
     * example, sendVerifyCode(m, c, false, cb) passes "1".
     */
    public void sendVerifyCode(String mobile, String courseNumber, boolean isMsgCode, final ResultCallback callback) {
        api.getVerifyCode(mobile, courseNumber, String.valueOf(isMsgCode ? 0 : 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1VerifyCode.Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CloudV1VerifyCode.Response response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Always sends "refresh_token" as the grant type. TokenManager.refreshAccessToken is the
     * caller shown here, and it interprets the response's error field.
     */
    public void refreshAccessToken(String refreshToken, String productId, final ResultCallback callback) {
        api.refreshToken(refreshToken, productId, "refresh_token")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1RefreshToken.Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CloudV1RefreshToken.Response response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same pattern as loginByCode but with a password; both deliver CloudV1Login.Response.
     */
    public void loginByPassword(String mobile, String password, String courseNumber, final ResultCallback callback) {
        api.loginByPassword(mobile, password, courseNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1Login.Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CloudV1Login.Response response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Unlike resetPassword, this call takes no courseNumber.
     */
    public void updatePassword(String mobile, String code, String newPassword, final ResultCallback callback) {
        api.updatePassword(mobile, code, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudV1UpdatePassword.Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CloudV1UpdatePassword.Response response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
