/*
 * Drives the password reset screen over two network paths. Most calls go through
 * UserAccountManager callbacks that close the loading step and forward results to
 * AccountEventListener. requestResetCode instead fetches or reuses an authorization code and calls
 * the account server directly with OkHttp in sendVerificationCode. validateResetInput is a local
 * check that returns the first failing message id or -1, and the two phone checks report
 * registration through onToggle and onDualToggle, using different rules for which error codes mean
 * registered.
 */
package com.quarinor.account.presenter;

import android.text.TextUtils;

import com.quarinor.account.AccountApp;
import com.quarinor.account.R;
import com.quarinor.account.callbacks.AccountEventListener;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.manager.CloudAccountApi;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.mode.CloudV1AuthorizedCode;
import com.quarinor.account.mode.CloudV1ResetPassword;
import com.quarinor.account.mode.CloudV1VerifyCode;
import com.quarinor.account.mode.CloudV1WhetherRegistered;
import com.quarinor.account.utils.FileLogger;
import com.quarinor.account.utils.PhoneUtils;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.library.util.AppUtils;
import com.quarinor.library.util.LogUtils;
import com.quarinor.library.util.ServerSetting;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码的操作
 */
public class ResetPasswordPresenter {
    private StepListener loadingView;
    private AccountEventListener view;


    public ResetPasswordPresenter(AccountEventListener view, StepListener loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode(final String phone, final String authorizationCode, final String verificationtype) {
        // The new thread only builds the client and enqueues the call. OkHttp's enqueue runs the
        // request and its callbacks on its own dispatcher threads, so the view methods below are
        // invoked off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is the account base URL plus the verificationCode path, with the
                // authorization code, phone number and verification type appended as query
                // parameters.
                final String url = AppUtils.getAccountUrl(AccountApp.getContext()) + "verificationCode?authorizationcode=" + authorizationCode + "&phonenumber=" + phone + "&verificationtype=" + verificationtype;
                // A fresh client is built for each call, with ServerSetting.apply configuring the
                // builder before build.
                OkHttpClient client = ServerSetting.apply(new OkHttpClient.Builder()).build();
                final Request request = new Request.Builder().get().url(url).build();
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        //显示错误信息
                        view.onSelect(R.string.msg_code_failed);
                        // Only the encoded path is logged, so the query values, including the
                        // authorization code and phone number, are not written by this line.
                        android.util.Log.i("AccountResetPresenter", "onFailure: url=" + call.request().url().encodedPath());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // body().string() consumes the body, so it is read once and kept in
                            // json.
                            final String json = response.body().string();
                            android.util.Log.i("AccountResetPresenter", "onResponse: json=" + json);
                            try {
                                //是否获取验证码的返回内容
                                JSONObject result = new JSONObject(json);
                                // A body that is not JSON, or that lacks an error field, throws
                                // JSONException and ends in msg_code_failed.
                                switch (result.getString("error")) {
                                    // Code 0 calls onSkip, 38 and 50 get specific messages, and
                                    // any other code gets msg_code_failed.
                                    case "0":
                                        //发送成功
                                        view.onSkip();
                                        break;
                                    case "38":
                                        view.onSelect(R.string.msg_request_toofast);
                                        break;
                                    case "50":
                                        view.onSelect(R.string.msg_server_error);
                                        break;
                                    default:
                                        view.onSelect(R.string.msg_code_failed);
                                        break;
                                }
                            } catch (JSONException e) {
                                android.util.Log.i("AccountResetPresenter", "onResponse: successful，json解析失败");
                                view.onSelect(R.string.msg_code_failed);
                            }
                        } else {
                            // A non-2xx HTTP status gets the same msg_code_failed as a network
                            // failure or a bad body.
                            android.util.Log.i("AccountResetPresenter", "onResponse: response 没有successful");
                            view.onSelect(R.string.msg_code_failed);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 数据校验
     */
    public int validateResetInput(String phone, String verifyCode, String password, String confirmPassword) {
        // The first failing check wins. Unlike registration, an invalid phone reports
        // input_correct_mobile here, and an empty code and a wrong-format code share
        // msg_code_error.
        if (TextUtils.isEmpty(phone)) {
            return R.string.mobile_number_is_null;
        }
        if (!PhoneUtils.isValidMobile(phone)) {
            return R.string.input_correct_mobile;
        }

        if (TextUtils.isEmpty(verifyCode) || !PhoneUtils.matches("[0-9]{6}", verifyCode)) {
            return R.string.msg_code_error;
        }
        if (TextUtils.isEmpty(password)) {
            return R.string.password_is_null;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            return R.string.confirm_password_is_null;
        }
        // A rejection by isInvalidPassword and a length outside 6 to 20 give the same message; a
        // 5-character password such as abc12 gets pwd_len_is_from_6_to_20 either way.
        if (PhoneUtils.isInvalidPassword(password)) {
            return R.string.pwd_len_is_from_6_to_20;
        }
        if (password.length() > 20 || password.length() < 6) {
            return R.string.pwd_len_is_from_6_to_20;
        }
        // The confirmation is compared last, so length and content problems are reported before a
        // mismatch.
        if (!password.equals(confirmPassword)) {
            return R.string.twice_pwd_not_same;
        }
        return -1;
    }


    /**
     * 检查手机号是否被注册
     */
    public void checkPhoneRegistered(String phoneNumber) {
        loadingView.onStepChanged(R.string.getting_msg_code);
        UserAccountManager.getInstance().verifyPhoneNumber(phoneNumber, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                loadingView.onFinished();
                CloudV1WhetherRegistered.Response response = (CloudV1WhetherRegistered.Response) o;
                if (response == null) {
                    view.onSelect(R.string.common_net_error_tip);
                } else {
                    // Only 14 counts as registered here; 0 and every other code call
                    // onToggle(false). sendVerifyCodeForPhone uses the opposite rule and treats
                    // only 0 as not registered.
                    switch (response.getError()) {
                        case "14":
                            //该手机号已经注册
                            view.onToggle(true);
                            break;
                        default:
                            view.onToggle(false);
                            break;
                    }
                }
            }
        });
    }


    /**
     * 重置密码
     */
    public void resetPassword(String phone, String verifyCode, String password) {
        //等待进度条
        loadingView.onStepChanged(R.string.loading);
        //重置密码
        UserAccountManager.getInstance().registerAccount(phone, verifyCode, password, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                loadingView.onFinished();
                CloudV1ResetPassword.Response response = (CloudV1ResetPassword.Response) o;
                if (response == null) {
                    view.onIndexChange(R.string.common_net_error_tip);
                    return;
                }
                FileLogger.logDebug("AccountResetPresenter", "CloudV1Register.Response = " + response.getError());
                // Codes 0, 1, 2 and 7 are handled. Any other code falls to an empty default, so
                // once the loading step closes the view gets no message.
                switch (response.getError()) {
                    case "0":
                        //重设密码成功
                        view.onBack();
                        break;
                    case "1":
                        //验证码错误
                        view.onIndexChange(R.string.msg_code_error);
                        break;
                    case "2":
                        //验证码过期
                        view.onIndexChange(R.string.register_fail_verify_code_out_time);
                        break;
                    case "7":
                        //账号不存在
                        view.onIndexChange(R.string.reset_fail_account_not_exist);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 重设发送验证码
     */
    public void sendResetCode(String phoneNumber, boolean isFirst) {
        // isFirst goes into the same flag position that RegisterPresenter.sendVerifyCode fills
        // with isAgain. The loading step is closed in the callback without being opened here.
        UserAccountManager.getInstance().sendVerificationCode(phoneNumber, isFirst, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                CloudV1VerifyCode.Response response = (CloudV1VerifyCode.Response) o;
                loadingView.onFinished();
                // A null response and any code other than 0 both lead to onDismiss; only 0 calls
                // onComplete.
                if (response == null || !"0".equals(response.getError())) {
                    view.onDismiss();
                } else {
                    view.onComplete();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    public void requestResetCode(final String phoneNumber) {
        // A stored authorization code is reused. Only when it is null or empty is a new one
        // requested, and the send is then chained after that request.
        String code = UserPrefs.getInstance().getAuthorizationCode();
        if (TextUtils.isEmpty(code)) {
            CloudAccountApi.getInstance().requestAuthorizedCode(new CloudAccountApi.ResultCallback() {
                @Override
                public void onResult(Object o) {
                    // A null result reports msg_code_failed and sends nothing. Otherwise the
                    // received code is used directly for this send.
                    if (o != null) {
                        CloudV1AuthorizedCode.Response response = (CloudV1AuthorizedCode.Response) o;
                        // Both branches send with verification type "0".
                        sendVerificationCode(phoneNumber, response.getAuthorizationcode(), "0");
                    } else {
                        //显示失败信息
                        view.onSelect(R.string.msg_code_failed);
                        android.util.Log.i("AccountResetPresenter", "onCall: 失败：授权码失败");
                    }
                }
            });
        } else {
            sendVerificationCode(phoneNumber, UserPrefs.getInstance().getAuthorizationCode(), "0");
        }
    }


    /**
     * 发送注册验证码
     */
    public void sendVerifyCodeForPhone(String phone, final boolean isAgain) {
        // No code is sent here. The method only checks whether the phone is registered and reports
        // it through onDualToggle, passing isAgain through.
        loadingView.onStepChanged(R.string.getting_msg_code);
        //发送验证码前，校验手机号是否已经注册
        UserAccountManager.getInstance().verifyPhoneNumber(phone, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                loadingView.onFinished();
                CloudV1WhetherRegistered.Response response = (CloudV1WhetherRegistered.Response) o;
                if (response == null) {
                    view.onSelect(R.string.common_net_error_tip);
                } else {
                    // 0 means not registered, and any other code is read as registered.
                    if ("0".equals(response.getError())) {
                        LogUtils.log("AccountResetPresenter", "CloudV1WhetherRegistered.Response = " + response.getError());
                        //此手机号码还没有被注册
                        view.onDualToggle(false, isAgain);
                    } else {
                        loadingView.onFinished();
                        //该手机号已经注册
                        view.onDualToggle(true, isAgain);
                        LogUtils.log("AccountResetPresenter", "CloudV1WhetherRegistered.Response = " + response.getError());
                    }
                }
            }
        });
    }

    /**
     * 检查手机号是否有效
     */
    public boolean isPhoneValid(String phone) {
        // Only the pattern [0-9]{11} is checked, not PhoneUtils.isValidMobile.
        return PhoneUtils.matches("[0-9]{11}", phone);
    }
}
