/*
 * Runs the registration screen with fields for the phone number, SMS code, password twice and
 * nickname. The code button on msgCodeField and the voice-code link both check the network and the
 * number, then ask RegisterPresenter whether the number is registered. updateFlags then either
 * reports the number as taken or requests a code. onReset starts the code field's countdown, and
 * onRetry starts a 60-second wait before the voice-code link returns. Commit validates the input
 * through the presenter, checks the network and registers, and onClear reports success and goes
 * back.
 */
package com.quarinor.account.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.account.R;
import com.quarinor.account.base.BaseFragment;
import com.quarinor.account.callbacks.AccountViewCallback;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.presenter.RegisterPresenter;
import com.quarinor.account.utils.FragmentNavigator;
import com.quarinor.account.widget.TextField;
import com.quarinor.library.util.DialogUtils;
import com.quarinor.library.util.NetworkHelper;
import com.quarinor.account.utils.PhoneUtils;
import com.quarinor.library.util.ResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AccountRegisterFragment extends BaseFragment implements TextWatcher,
    AccountViewCallback, StepListener, TextField.OnExtraButtonClickListener {

    private TextField phoneField;
    private TextField msgCodeField;
    private TextField passwordField;
    private TextField passwordAgainField;
    private TextField nicknameField;
    private Button commitButton;
    private TextView getVoiceCodeView;
    private TextView voiceCodeTipView;
    private TextView agreementView;
    private TextView aboutUsernameInfoView;
    private RegisterPresenter registerPresenter;
    private Timer countdownTimer;
    /**
     * Read by onTextChanged. While it is false, the voice-code link and the commit button stay
     * disabled; startCountdown sets it to true.
     */
    boolean canResend = true;
    private boolean byCommunity = false;
    private boolean pendingCodeFlag = false;
    /**
     * Makes the over-length phone warning in onTextChanged appear only once per fragment instance.
     */
    private boolean illegalWarned = false;

    /**
     * Needs the views bound by initTitleBar. The fragment is the TextWatcher for the phone, code
     * and both password fields, but not for the nickname. The voice-code link starts disabled
     * until onTextChanged enables it.
     */
    @Override
    protected void initViews() {
        super.initViews();
        registerPresenter = new RegisterPresenter(this, this);
        commitButton.setOnClickListener(this);
        titleBar.setTitle(R.string.register);
        phoneField.addTextWatcher(this);
        msgCodeField.addTextWatcher(this);
        passwordField.addTextWatcher(this);
        passwordAgainField.addTextWatcher(this);
        msgCodeField.setOnExtraButtonClickListener(this);
        // underline the get-voice-code view
        getVoiceCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getVoiceCodeView.setOnClickListener(this);
        getVoiceCodeView.setEnabled(false);
        agreementView.setText(Html.fromHtml(getString(R.string.register_user_agreement)));
        aboutUsernameInfoView.setText(Html.fromHtml(getString(R.string.about_user_info5)));
    }

    @Override
    public void onStepChanged(int step) {
        showLoading(step);
    }

    /**
     * If the number is taken, the loading indicator is hidden and a message shown. Otherwise a
     * code is requested for the current phone text with the given flag, which is also stored in
     * the field.
     */
    @Override
    public void updateFlags(boolean isRegistered, boolean pendingCodeFlag) {
        if (isRegistered) {
            hideLoading();
            DialogUtils.showMessage(getActivity(), R.string.mobile_number_is_registered);
        } else {
            registerPresenter.sendVerifyCode(phoneField.getContent(), pendingCodeFlag);
            this.pendingCodeFlag = pendingCodeFlag;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void showError(int error) {
        DialogUtils.showMessage(getActivity(), error);
    }

    @Override
    protected void initTitleBar(View rootView) {
        // Arguments are read before the base title bar setup. byCommunity stays false when there
        // are no arguments or no such key.
        if (null != getArguments()) {
            byCommunity = getArguments().getBoolean("byCommunity", false);
        }
        super.initTitleBar(rootView);
        phoneField = (TextField) rootView.findViewById(R.id.tf_mobile);
        msgCodeField = (TextField) rootView.findViewById(R.id.tf_msg_code);
        passwordField = (TextField) rootView.findViewById(R.id.tf_password);
        passwordAgainField = (TextField) rootView.findViewById(R.id.tf_password_again);
        nicknameField = (TextField) rootView.findViewById(R.id.tf_nickname);
        commitButton = (Button) rootView.findViewById(R.id.bt_commit);
        voiceCodeTipView = (TextView) rootView.findViewById(R.id.tv_voice_code_tip);
        getVoiceCodeView = (TextView) rootView.findViewById(R.id.tv_get_voice_code);
        agreementView = (TextView) rootView.findViewById(R.id.tv_agreement);
        aboutUsernameInfoView = (TextView) rootView.findViewById(R.id.tv_about_username_info);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    @Override
    public void onClear() {
        DialogUtils.showMessage(getActivity(), R.string.register_success);
        FragmentNavigator.goBack(getActivity());
    }

    @Override
    public void onReset() {
        DialogUtils.showMessage(getActivity(), R.string.msg_code_already_send);
        msgCodeField.startCountDown();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRetry() {
        // Hides the voice-code link and shows a wait message. startCountdown brings the link back
        // after 60 seconds.
        voiceCodeTipView.setText(R.string.wait_60_seconds);
        getVoiceCodeView.setVisibility(View.GONE);
        startCountdown();
    }

    @Override
    public void onCancel2() {

    }

    @Override
    public void onExtraButtonClick() {
        // Checks the network before the number. A valid number goes to checkRegistered with true,
        // while the voice-code link passes false.
        if (!NetworkHelper.getInstance(getActivity()).isConnected()) {
            DialogUtils.showMessage(getActivity(), R.string.account_disconnected_please_check);
            return;
        }
        if (PhoneUtils.isValidMobile(phoneField.getContent())) {
            registerPresenter.checkRegistered(phoneField.getContent(), true);
        } else {
            DialogUtils.showMessage(getActivity(), R.string.mobile_number_is_illegal);
        }
    }

    /**
     * The Timer runs its task once, 60000 ms (60 s) later, on its own background thread, so the
     * view changes are posted to the UI thread. If the fragment has no activity by then, nothing
     * changes. Each call creates a new Timer and replaces the stored reference.
     */
    void startCountdown() {
        canResend = true;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            voiceCodeTipView.setText(R.string.can_not_get_msg_code_click);
                            getVoiceCodeView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 60000L);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Local validation comes first and returns the first problem as a string resource id,
        // where -1 means none. Only after that is the network checked and register called.
        if (id == ResourceUtils.getResId(getActivity(), "bt_commit")) {
            String mobileNumber = phoneField.getContent();
            String msgCode = msgCodeField.getContent();
            String password = passwordField.getContent();
            String passwordAgain = passwordAgainField.getContent();
            String nickname = nicknameField.getContent();

            int errorCode = registerPresenter.validateRegisterInput(mobileNumber, msgCode,
                password, passwordAgain, nickname);
            if (errorCode != -1) {
                DialogUtils.showMessage(getActivity(), errorCode);
            } else {
                if (!NetworkHelper.getInstance(getActivity()).isConnected()) {
                    DialogUtils.showMessage(getActivity(), R.string.account_disconnected_please_check);
                    return;
                }
                registerPresenter.register(phoneField.getContent(),
                    msgCodeField.getContent(), passwordField.getContent(),
                    nicknameField.getContent());
            }
        } else if (id == ResourceUtils.getResId(getActivity(), "tv_get_voice_code")) {
            if (!PhoneUtils.isValidMobile(phoneField.getContent())) {
                DialogUtils.showMessage(getActivity(), R.string.mobile_number_is_illegal);
            } else {
                if (!NetworkHelper.getInstance(getActivity()).isConnected()) {
                    DialogUtils.showMessage(getActivity(), R.string.account_disconnected_please_check);
                    return;
                }
                registerPresenter.checkRegistered(phoneField.getContent(), false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.quarinor_account_fragment_account_register, container, false));
    }

    /**
     * Cancelling the timer drops a pending voice-code task so that it cannot run after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onTextChanged(CharSequence mobileNumber, int start, int before, int count) {
        // This watcher is shared, so start and the other arguments describe whichever field
        // changed, while content is always the phone text.
        String content = phoneField.getContent();
        // Fires when a character is typed at index 11 of an 11-digit number, making it 12 long.
        // Typing a twelfth digit shows the illegal-number message, but only the first time.
        if (start == 11 && content.length() == 12 && !illegalWarned) {
            DialogUtils.showMessage(getActivity(), R.string.mobile_number_is_illegal);
            illegalWarned = true;
        }
        boolean isPhoneValid = registerPresenter.isPhoneValid(content);
        msgCodeField.setExtraButtonDependenceAllowed(isPhoneValid);
        if (canResend && isPhoneValid) {
            getVoiceCodeView.setEnabled(true);
            // With a valid phone number, commit is enabled only when the code, password and
            // confirmation are all non-empty. The nickname is left to validateRegisterInput.
            if (!TextUtils.isEmpty(msgCodeField.getContent())
                && !TextUtils.isEmpty(passwordField.getContent())
                && !TextUtils.isEmpty(passwordAgainField.getContent())) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        } else {
            getVoiceCodeView.setEnabled(false);
            commitButton.setEnabled(false);
        }
    }
}
