/*
 * Drives cloud login for the account screens and for an H5 page bridge. Both login methods show a
 * loading step and call UserAccountManager, then close the step in the callback and map the
 * response error code to a navigation message; on success the tokens go to TokenManager.
 * checkTokenStatus is a static check of the stored token state that may start an asynchronous
 * refresh. respond and buildResponse wrap a result into the JSON shape sent back over a
 * JsBridgeCallback.
 */
package com.quarinor.account.presenter;

import com.quarinor.account.R;
import com.quarinor.account.callback.JsBridgeCallback;
import com.quarinor.account.callbacks.NavigationListener;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.data.RxBus;
import com.quarinor.account.manager.CloudAccountApi;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.mode.CloudV1Login;
import com.quarinor.account.mode.LogoutEvent;
import com.quarinor.account.utils.FileLogger;
import com.quarinor.account.utils.UserPrefs;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private NavigationListener view;
    private StepListener loadingView;

    public LoginPresenter(NavigationListener view, StepListener loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }

    public static int checkTokenStatus() {
        // The result is 1 for ACCESS, REFRESH and any other state, and 2 only for LOGOUT. With
        // REFRESH the value is returned before the refresh finishes, so 1 does not mean the
        // refresh succeeded.
        int loginResult = 1;
        switch (TokenManager.getInstance().getTokenStatus()) {
            case ACCESS:
                FileLogger.logDebug("AccountLoginPresenter", "get Token Status ACCESS");
                break;
            case REFRESH:
                // The refresh uses the authorization code saved in UserPrefs, and its outcome
                // arrives later through TokenCallback.
                TokenManager.getInstance().refreshAccessToken(UserPrefs.getInstance().getAuthorizationCode(), new TokenManager.TokenCallback() {
                    @Override
                    public void onRefreshResult(boolean result) {
                        if (result) {
                            FileLogger.logDebug("AccountLoginPresenter", "Token Refresh Success");
                        } else {
                            FileLogger.logDebug("AccountLoginPresenter", "Token Refresh Failed");
                            // A failed refresh schedules a new check after 20 * 1000 = 20000 ms on
                            // a fresh Timer. The recheck's return value is dropped, and it
                            // schedules yet another retry if the refresh fails again.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    LoginPresenter.checkTokenStatus();
                                }
                            }, 20 * 1000);
                        }
                    }

                    @Override
                    public void onRefreshDenied() {
                        FileLogger.logDebug("AccountLoginPresenter", "Refresh onLogout");
                        // A denied refresh is treated as a logout: the saved cloud login flag is
                        // cleared and a LogoutEvent is posted on RxBus.
                        UserPrefs.getInstance().saveCloudLoginStatus(false);
                        RxBus.getInstance().post(new LogoutEvent());
                    }
                });
                break;
            case LOGOUT:
                loginResult = 2;
                UserPrefs.getInstance().saveCloudLoginStatus(false);
                FileLogger.logDebug("AccountLoginPresenter", "get Token status LOGOUT");
                break;
            default:
                break;

        }
        return loginResult;
    }

    //构造返回H5的数据格式
    private static JSONObject buildResponse(int callbackId, JSONObject status, JSONObject data) {
        // Builds an object with port, status and data. On JSONException the method returns null
        // instead of a partly filled object.
        JSONObject response = new JSONObject();
        try {
            response.put("port", callbackId);
            response.put("status", status);
            response.put("data", data);
        } catch (JSONException e) {
            response = null;
            e.printStackTrace();
        }
        return response;
    }

    public void respond(int code, String msg, String accessToken, JsBridgeCallback callback) {
        try {
            JSONObject status = new JSONObject();
            // status carries code and msg, and data carries the token under the key mToken. Any
            // exception, including one thrown by sendComplete, is caught and only printed, so the
            // caller gets no signal that the reply failed.
            status.put("code", code);
            status.put("msg", msg);

            JSONObject data = new JSONObject();
            data.put("mToken", accessToken);
            // buildResponse can yield null, and that null is handed to sendComplete unchanged.
            callback.sendComplete(buildResponse(callback.getCallbackId(), status, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void login(String account, String password) {
        loadingView.onStepChanged(R.string.loading);
        // The credentials go through resetPasswordByMail. The callback closes the loading step
        // before inspecting the response, and a null response maps to account_login_fail.
        UserAccountManager.getInstance().resetPasswordByMail(account, password, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                loadingView.onFinished();
                CloudV1Login.Response response = (CloudV1Login.Response) o;
                if (response == null) {
                    view.onNavigate(R.string.account_login_fail);
                    return;
                } else {
                    FileLogger.logError("AccountLoginPresenter", "CloudV1Login.Response = " + response.getError());
                    switch (response.getError()) {
                        case "0":
                            // The view is finished before saveTokens runs here, whereas
                            // loginWithCallback saves the tokens first.
                            view.onFinish();
                            TokenManager.getInstance().saveTokens(response.getAccess_token(), response.getRefresh_token(),
                                    response.getRefresh_token_expire(), response.getAccess_token_expire());
                            break;
                        // Codes 7, 8 and 50 get specific messages, with 8 and 50 both showing
                        // password_error. Any unlisted code falls back to account_login_fail.
                        case "7":
                            view.onNavigate(R.string.account_is_unregistered);
                            break;
                        case "8":
                            view.onNavigate(R.string.password_error);
                            break;
                        case "50":
                            view.onNavigate(R.string.password_error);
                            break;
                        default:
                            view.onNavigate(R.string.account_login_fail);
                            break;
                    }

                }
            }
        });
    }


    public void loginWithCallback(final String account, final String password, final JsBridgeCallback callback) {
        loadingView.onStepChanged(R.string.loading);
        // Same flow as login but via loginWithPassword. A null response shows
        // common_net_error_tip, and success can also send an optional bridge reply.
        UserAccountManager.getInstance().loginWithPassword(account, password, new CloudAccountApi.ResultCallback() {
            @Override
            public void onResult(Object o) {
                loadingView.onFinished();
                CloudV1Login.Response response = (CloudV1Login.Response) o;
                if (response == null) {
                    view.onNavigate(R.string.common_net_error_tip);
                    return;
                } else {
                    FileLogger.logError("AccountLoginPresenter", "CloudV1Login.Response = " + response.getError());
                    switch (response.getError()) {
                        case "0":
                            // The tokens are saved before respond because respond reads the access
                            // token back from TokenManager, not from the response.
                            TokenManager.getInstance().saveTokens(response.getAccess_token(), response.getRefresh_token(),
                                    response.getRefresh_token_expire(), response.getAccess_token_expire());

                            // A null callback skips only the bridge reply; the view, the user id
                            // and the logs are handled either way.
                            if (callback != null) {
                                respond(0, "成功", TokenManager.getInstance().getAccessToken(), callback);
                            }
                            view.onFinish();
                            FileLogger.logInfo("setUid", response.getUid());
                            // The uid from the response is stored after the view has been
                            // finished.
                            UserPrefs.getInstance().saveUserId(response.getUid());
                            // Only whether the token is null is logged, never its value.
                            FileLogger.logError("tttt", "getAccessToken:" + (response.getAccess_token() == null ? "null" : "***"));
                            break;
                        case "7":
                            view.onNavigate(R.string.account_is_unregistered);
                            break;
                        case "8":
                            view.onNavigate(R.string.password_error);
                            break;
                        // Here code 50 shows server_unavailable, whereas login shows
                        // password_error for the same code.
                        case "50":
                            view.onNavigate(R.string.server_unavailable);
                            break;
                        default:
                            view.onNavigate(R.string.account_login_fail);
                            break;
                    }

                }
            }
        });
    }
}
