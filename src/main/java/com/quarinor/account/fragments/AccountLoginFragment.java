/*
 * Runs the phone-number login screen. initViews wires the clicks, calls clearUserData, creates a
 * login presenter and a user-info presenter, and listens on RxBus for a CallbackEvent that
 * supplies the bridge callback. attemptLogin checks the input and the connection before it hands
 * the credentials and that callback to the login presenter. The listener methods here handle the
 * outcome: onStepChanged and onFinished drive the loading indicator, onFinish either leaves at
 * once or saves the login and loads user info, and onLoginResult records the status and closes the
 * activity. Other clicks swap in the register, password-reset or help fragments.
 */
package com.quarinor.account.fragments;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.account.AccountApp;
import com.quarinor.account.AccountInfo;
import com.quarinor.account.R;
import com.quarinor.account.base.BaseFragment;
import com.quarinor.account.callback.JsBridgeCallback;
import com.quarinor.account.data.RxBus;
import com.quarinor.account.callbacks.LoginListener;
import com.quarinor.account.callbacks.NavigationListener;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.mode.CallbackEvent;
import com.quarinor.account.presenter.LoginPresenter;
import com.quarinor.account.presenter.UserInfoPresenter;
import com.quarinor.account.utils.FragmentNavigator;
import com.quarinor.account.utils.PhoneUtils;
import com.quarinor.account.utils.ToastUtils;
import com.quarinor.account.utils.UserPrefs;
import com.quarinor.account.widget.TextField;
import com.quarinor.library.util.DialogUtils;
import com.quarinor.library.util.NetworkHelper;
import com.quarinor.library.util.ResourceUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginFragment extends BaseFragment implements TextView.OnEditorActionListener,
        LoginListener, NavigationListener, StepListener {

    private TextField usernameField;
    private TextField passwordField;
    private Button loginButton;
    private Button registerButton;
    private TextView forgetPasswordView;
    private TextView registerUserView;
    private TextView aboutUsernameView;
    private RelativeLayout rootLayout;
    private LoginPresenter loginPresenter;
    private UserInfoPresenter autoLoginPresenter;
    private JsBridgeCallback loginCallback;

    /**
     * Holds each RxBus subscription so that onDestroyView can dispose of it. Without that, the
     * subscription would keep replacing loginCallback after the view is gone.
     */
    List<Disposable> subscriptions = new ArrayList<>();

    /**
     * The checks run in this order and stop at the first failure, each with its own message: empty
     * number, invalid mobile number, empty password, then no network. Only when all of them pass
     * are the credentials sent, together with loginCallback, which is still null if no
     * CallbackEvent has arrived.
     */
    private void attemptLogin() {
        String username = usernameField.getContent();
        String password = passwordField.getContent();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(getActivity(), R.string.input_your_phone_number);
            return;
        }

        if ("admin".equals(username)) {
        }

        if (!PhoneUtils.isValidMobile(username)) {
            ToastUtils.showToast(getActivity(), R.string.mobile_number_is_illegal);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getActivity(), R.string.please_enter_password);
            return;
        }
        if (!NetworkHelper.getInstance(getActivity()).isConnected()) {
            DialogUtils.showMessage(getActivity(), R.string.account_disconnected_please_check);
            return;
        }
        loginPresenter.loginWithCallback(usernameField.getContent(), passwordField.getContent(), loginCallback);
    }

    /**
     * Starts the activity class that AccountApp returns as the next screen. Nothing happens if the
     * fragment is detached or no class is set.
     */
    private void openNextPage() {
        if (getActivity() != null && AccountApp.getLoginActivity() != null) {
            startActivity(new Intent(getActivity(), AccountApp.getLoginActivity()));
        }
    }

    /**
     * Every listener here is set on views that initTitleBar binds, so initTitleBar has to run
     * first.
     */
    @Override
    protected void initViews() {
        super.initViews();
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerUserView.setOnClickListener(this);
        aboutUsernameView.setOnClickListener(this);
        // Stored user data is cleared each time the screen is built. The saved cloud username is
        // then read, and only a non-empty value is put into the field.
        UserPrefs.getInstance().clearUserData();
        loginPresenter = new LoginPresenter(this, this);
        autoLoginPresenter = new UserInfoPresenter(this, this);
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getCloudUsername())) {
            usernameField.setContent(UserPrefs.getInstance().getCloudUsername());
        }
        // Each CallbackEvent posted on RxBus replaces loginCallback, so the most recent one is
        // used by the next login attempt or back press.
        subscriptions.add(RxBus.getInstance().
            toObservable(CallbackEvent.class).
            subscribe(new Consumer<CallbackEvent>() {
                @Override
                public void accept(CallbackEvent event) throws Exception {
                    loginCallback = event.getmCallback();
                }
            }));
    }

    @Override
    public void onStepChanged(int step) {
        showLoading(step);
    }

    /**
     * Sets AccountInfo to SUCCESS or FAILURE according to the result. After that, both outcomes
     * show the same toast, open the next page and finish the hosting activity.
     */
    @Override
    public void onLoginResult(boolean result) {
        if (!result) {
            AccountInfo.setStatus(AccountInfo.FAILURE);
        } else {
            AccountInfo.setStatus(AccountInfo.SUCCESS);
        }
        ToastUtils.showToast(getActivity(), "登录成功");
        openNextPage();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onStatusCode(int code) {
        ToastUtils.showToast(getActivity(), code);
    }

    /**
     * Binds all the views that initViews and onClick use later. The password field's Done action
     * is routed to onEditorAction, and the background layout is made clickable so that tapping
     * outside the fields can hide the keyboard.
     */
    @Override
    protected void initTitleBar(View rootView) {
        super.initTitleBar(rootView);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        usernameField = (TextField) rootView.findViewById(R.id.tf_username);
        passwordField = (TextField) rootView.findViewById(R.id.tf_password);
        loginButton = (Button) rootView.findViewById(R.id.bt_login);
        registerButton = (Button) rootView.findViewById(R.id.bt_register);
        forgetPasswordView = (TextView) rootView.findViewById(R.id.tv_forget_password);
        registerUserView = (TextView) rootView.findViewById(R.id.tv_register_user);
        aboutUsernameView = (TextView) rootView.findViewById(R.id.tv_about_username);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.lay_longin_bg);
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordField.setOnEditorActionListener(this);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    /**
     * Passes the received value straight to the toast and sets the cloud login flag to false.
     */
    @Override
    public void onNavigate(int position) {
        ToastUtils.showToast(getActivity(), position);
        UserPrefs.getInstance().saveCloudLoginStatus(false);
    }

    /**
     * Takes the short path only when the stored state is complete: logged in, info_record true,
     * and a drink plan that parses to a positive integer. For example, a plan of "3" with both
     * flags set opens the next page and finishes, while a plan of "0" or an empty plan falls
     * through. A non-numeric plan makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public void onFinish() {
        if (UserPrefs.getInstance().isCloudLoggedIn()
                && UserPrefs.getInstance().getBoolean("info_record", false)
                && !TextUtils.isEmpty(UserPrefs.getInstance().getDrinkPlan())
                && Integer.valueOf(UserPrefs.getInstance().getDrinkPlan()) > 0) {
            openNextPage();
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // Otherwise the typed username and a logged-in flag are saved first, and then the
        // user-info presenter loads the profile.
        UserPrefs.getInstance().saveCloudUsername(usernameField.getContent());
        UserPrefs.getInstance().saveCloudLoginStatus(true);
        autoLoginPresenter.loadUserInfo();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Matches the clicked view by comparing its id with the id resolved from each resource
        // name, checked in this order.
        if (id == ResourceUtils.getResId(getActivity(), "iv_back")) {
            // Back first reports a failure result through respond when a bridge callback is held,
            // and then pops the fragment.
            if (loginCallback != null) {
                loginPresenter.respond(1, "失败", null, loginCallback);
            }
            FragmentNavigator.goBack(getActivity());
        } else if (id == ResourceUtils.getResId(getActivity(), "bt_login")) {
            attemptLogin();
        } else if (id == ResourceUtils.getResId(getActivity(), "bt_register")) {
            FragmentNavigator.replaceFragment(getActivity(), R.id.rootView,
                this, new AccountRegisterFragment(), null);
        } else if (id == ResourceUtils.getResId(getActivity(), "tv_register_user")) {
            FragmentNavigator.replaceFragment(getActivity(), R.id.rootView,
                this, new AccountRegisterFragment(), null);
        } else if (id == ResourceUtils.getResId(getActivity(), "tv_forget_password")) {
            FragmentNavigator.replaceFragment(getActivity(), R.id.rootView,
                this, new AccountResetByPhoneFragment(), null);
        } else if (id == ResourceUtils.getResId(getActivity(), "tv_about_username")) {
            FragmentNavigator.replaceFragment(getActivity(), R.id.rootView,
                this, new AboutUserNameFragment(), null);
        } else if (id == ResourceUtils.getResId(getActivity(), "lay_longin_bg")) {
            rootLayout.requestFocus();
            hideKeyboard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.quarinor_account_fragment_account_login, container, false));
    }

    /**
     * Disposes of every subscription and empties the list, so that a rebuilt view starts with the
     * fresh subscription that initViews adds.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Disposable subscription : subscriptions) {
            subscription.dispose();
        }
        subscriptions.clear();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Because && binds tighter than ||, this fires on an Enter key event, or on the Done or Go
        // action whatever keyEvent is. For example, Done from the keyboard with a null event still
        // triggers a login attempt.
        if (keyEvent != null
            && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
            || actionId == EditorInfo.IME_ACTION_DONE
            || actionId == EditorInfo.IME_ACTION_GO) {
            attemptLogin();
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    /**
     * When the fragment is shown again, the username field is refilled from the saved cloud
     * username if one is stored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !TextUtils.isEmpty(UserPrefs.getInstance().getCloudUsername())) {
            usernameField.setContent(UserPrefs.getInstance().getCloudUsername());
        }
    }
}
