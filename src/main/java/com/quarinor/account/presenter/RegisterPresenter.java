/*
 * Handles the phone registration screen. validateRegisterInput checks the form locally,
 * checkRegistered asks the server whether the phone is taken, sendVerifyCode requests a
 * verification code, and register submits the account. Each server call returns through a
 * UserAccountManager callback, which closes the loading step and forwards the outcome to
 * AccountViewCallback, either as an error string resource id or through one of its flag and state
 * methods.
 */
package com.quarinor.account.presenter;

import android.text.TextUtils;

import com.quarinor.account.R;
import com.quarinor.account.callbacks.AccountViewCallback;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.manager.CloudAccountApi;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.mode.CloudV1Register;
import com.quarinor.account.mode.CloudV1VerifyCode;
import com.quarinor.account.mode.CloudV1WhetherRegistered;
import com.quarinor.account.utils.FileLogger;
import com.quarinor.account.utils.PhoneUtils;

/**
 * 注册页面操作的presenter
 */

public class RegisterPresenter {
    private AccountViewCallback view;
    private StepListener loadingView;

    public RegisterPresenter(AccountViewCallback view, StepListener loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }

    /**
     * 前台数据校验
     */
    public int validateRegisterInput(String phone, String verifyCode, String password,
                                     String confirmPassword, String nickname) {
        // Checks run in a fixed order and the first failure wins, so an empty phone is reported
        // before anything about the code or the password; -1 means all checks passed.
        if (TextUtils.isEmpty(phone)) {
            return R.string.mobile_number_is_null;
        }
        if (!PhoneUtils.isValidMobile(phone)) {
            return R.string.mobile_number_is_illegal;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            return R.string.msg_code_is_null;
        }
        // The verification code is checked against the pattern [0-9]{6} through
        // PhoneUtils.matches.
        if (!PhoneUtils.matches("[0-9]{6}", verifyCode)) {
            return R.string.msg_code_error;
        }
        if (TextUtils.isEmpty(password)) {
            return R.string.password_is_null;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            return R.string.confirm_password_is_null;
        }
        // A password rejected by isInvalidPassword and one outside 6 to 20 characters produce the
        // same pwd_len_is_from_6_to_20 message; for example, a 21-character password fails the
        // length check.
        if (PhoneUtils.isInvalidPassword(password)) {
            return R.string.pwd_len_is_from_6_to_20;
        }
        if (password.length() > 20 || password.length() < 6) {
            return R.string.pwd_len_is_from_6_to_20;
        }
        // The match with the confirmation is checked last, so a too-short password is reported as
        // a length problem even when the two entries differ.
        if (!password.equals(confirmPassword)) {
            return R.string.twice_pwd_not_same;
        }
        return -1;
    }

    /**
     * 注册
     */
    public void register(String phone, String verifyCode, String password, String nickname) {
        loadingView.onStepChanged(R.string.registering);
        //注册
        UserAccountManager.getInstance().registerAccountFull(phone, verifyCode, password, nickname, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                // The response is cast before the loading step closes, and a null response is
                // reported as a network error.
                CloudV1Register.Response response = (CloudV1Register.Response) o;
                loadingView.onFinished();
                if (response == null) {
                    view.showError(R.string.common_net_error_tip);
                } else {
                    FileLogger.logDebug("AccountRegisterPresenter", "CloudV1Register.Response = " + response.getError());
                    // Code 0 clears the form through onClear, while 1, 2, 14 and 50 map to
                    // specific registration errors. Any other code maps to register_fail.
                    switch (response.getError()) {
                        case "0":
                            view.onClear();
                            break;
                        case "1":
                            view.showError(R.string.register_fail_verify_code_error);
                            break;
                        case "2":
                            view.showError(R.string.register_fail_verify_code_out_time);
                            break;
                        case "14":
                            view.showError(R.string.register_fail_account_already_exist);
                            break;
                        case "50":
                            view.showError(R.string.register_failed_server_error);
                            break;
                        default:
                            view.showError(R.string.register_fail);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 检查手机号是否被注册
     */
    public void checkRegistered(String phone, final boolean isAgain) {
        loadingView.onStepChanged(R.string.getting_msg_code);
        UserAccountManager.getInstance().verifyPhoneNumber(phone, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                loadingView.onFinished();
                CloudV1WhetherRegistered.Response response = (CloudV1WhetherRegistered.Response) o;
                if (response == null) {
                    view.showError(R.string.common_net_error_tip);
                } else {
                    // Only error 0 is read as not registered; every other code calls
                    // updateFlags(true, isAgain). isAgain is passed through unchanged.
                    if ("0".equals(response.getError())) {
                        FileLogger.logError("AccountRegisterPresenter", "CloudV1WhetherRegistered.Response = " + response.getError());
                        view.updateFlags(false, isAgain);
                    } else {
                        loadingView.onFinished();
                        //该手机号已经注册
                        view.updateFlags(true, isAgain);
                        FileLogger.logError("AccountRegisterPresenter", "CloudV1WhetherRegistered.Response = " + response.getError());
                    }
                }
            }
        });
    }

    /**
     * 检查手机号是否有效
     */
    public boolean isPhoneValid(String phone) {
        // Accepts input matching [0-9]{11}. This pattern-only check is separate from
        // PhoneUtils.isValidMobile, which validateRegisterInput uses.
        return PhoneUtils.matches("[0-9]{11}", phone);
    }


    /**
     * 发送注册验证码
     */
    public void sendVerifyCode(String phone, final boolean isAgain) {
        //发送验证码
        UserAccountManager.getInstance().sendVerificationCode(phone, isAgain, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                CloudV1VerifyCode.Response response = (CloudV1VerifyCode.Response) o;
                // The loading step is closed here, although this method does not open one itself.
                loadingView.onFinished();
                //发送通知,更新视图
                if (response == null || !"0".equals(response.getError())) {
                    if (isAgain) {
                        view.onRefresh();
                    } else {
                        view.onCancel2();
                    }
                } else {
                    if (isAgain) {
                        view.onReset();
                    } else {
                        view.onRetry();
                    }
                }
            }
        });
    }


}
