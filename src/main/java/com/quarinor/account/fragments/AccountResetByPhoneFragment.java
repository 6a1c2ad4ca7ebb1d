/*
 * Drives a password-reset screen where the user enters a mobile number, a verification code and a
 * new password twice. The fragment watches the mobile field itself to keep mobileValid current,
 * and a separate inputWatcher watches the other three fields. Both paths end in updateResetButton,
 * and the mobile path also enables or disables the voice-code link and the code field's extra
 * button. The presenter is created in initViews with this fragment for both of its constructor
 * arguments. It answers through the callback methods below, which hide loading, show messages,
 * start countdowns or navigate back. onCreateView assigns rootView before setupView runs, and
 * bindViews reads rootView.
 */
package com.quarinor.account.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.account.R;
import com.quarinor.account.base.BaseFragment;
import com.quarinor.account.callbacks.AccountEventListener;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.presenter.ResetPasswordPresenter;
import com.quarinor.account.utils.FragmentNavigator;
import com.quarinor.account.widget.TextField;
import com.quarinor.library.util.DialogUtils;
import com.quarinor.library.util.NetworkHelper;
import com.quarinor.account.utils.PhoneUtils;
import com.quarinor.library.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AccountResetByPhoneFragment extends BaseFragment
        implements TextWatcher, AccountEventListener, StepListener, TextField.OnExtraButtonClickListener {
    private View rootView;
    private TextField mobileField;
    private TextField msgCodeField;
    private TextField passwordField;
    private TextField passwordAgainField;
    private Button resetButton;
    private ResetPasswordPresenter resetPresenter;
    private TextView voiceCodeTip;
    private TextView getVoiceCodeView;
    private Timer countdownTimer;
    private boolean mobileValid;
    /**
     * Length of the mobile text just before an edit, kept so afterTextChanged can compare it with
     * mobileLengthAfter.
     */
    private int mobileLength;
    private int mobileLengthAfter;
    /**
     * Ensures the illegal-number message from afterTextChanged appears at most once per fragment
     * instance.
     */
    private boolean voiceTipShown = false;
    private List<View> viewList = new ArrayList<>();
    private boolean accountFlag;

    @Override
    protected void initViews() {
        super.initViews();

        bindViews();
        titleBar.setTitle(R.string.find_password);
        // The fragment is passed for both constructor arguments, so the presenter's progress and
        // result callbacks all land in the overrides below.
        resetPresenter = new ResetPasswordPresenter(this, this);

        getVoiceCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getVoiceCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice-code link checks the number format first and connectivity second, and
                // only then requests a code with false as the second argument.
                if (!PhoneUtils.isValidMobile(mobileField.getContent())) {
                    DialogUtils.showMessage(getActivity(), R.string.mobile_number_is_illegal);
                } else {
                    if (NetworkHelper.getInstance(getActivity()).isConnected()) {
                        resetPresenter.sendVerifyCodeForPhone(mobileField.getContent(), false);
                    } else {
                        DialogUtils.showMessage(getActivity(), R.string.account_disconnected_please_check);
                    }
                }
            }
        });
        // The link stays disabled until onTextChanged on the mobile field finds a valid number.
        getVoiceCodeView.setEnabled(false);
    }

    private void bindViews() {
        mobileField = rootView.findViewById(R.id.tf_mobile);
        msgCodeField = rootView.findViewById(R.id.tf_msg_code);
        passwordField = rootView.findViewById(R.id.tf_password);
        passwordAgainField = rootView.findViewById(R.id.tf_password_again);
        resetButton = rootView.findViewById(R.id.bt_reset_mobile);
        voiceCodeTip = rootView.findViewById(R.id.tv_voice_code_tip);
        getVoiceCodeView = rootView.findViewById(R.id.tv_get_voice_code);

        // The mobile field gets the fragment as its watcher, because its changes must recompute
        // validity. The other fields share inputWatcher, which only refreshes the reset button.
        msgCodeField.setOnExtraButtonClickListener(this);
        resetButton.setOnClickListener(this);
        mobileField.addTextWatcher(this);
        msgCodeField.addTextWatcher(inputWatcher);
        passwordField.addTextWatcher(inputWatcher);
        passwordAgainField.addTextWatcher(inputWatcher);
    }

    /**
     * Only onTextChanged does work here: every keystroke in the code or password fields re-runs
     * updateResetButton.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateResetButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Enables the button only when the code and both passwords are non-empty and mobileValid is
     * true. For example, a valid number with a code and one password, but an empty second
     * password, leaves it disabled. Whether the passwords match is left to validateResetInput in
     * onClick.
     */
    private void updateResetButton() {
        String msgCode = msgCodeField.getContent();
        String password = passwordField.getContent();
        String passwordAgain = passwordAgainField.getContent();

        if (!TextUtils.isEmpty(msgCode) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordAgain)
                && mobileValid) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }

    @Override
    public void onStepChanged(int step) {
        showLoading(step);
    }

    /**
     * Handles the registration-check result. On success the trimmed number is used to request the
     * reset code; otherwise loading is hidden and an unregistered message is shown.
     */
    @Override
    public void onToggle(boolean success) {
        if (success) {
            resetPresenter.requestResetCode(mobileField.getContent().trim());
        } else {
            hideLoading();
            DialogUtils.showMessage(getActivity(), R.string.account_is_unregistered);
        }
    }

    /**
     * When isMobile is true, the reset code is sent for the untrimmed number with false as the
     * second argument. Otherwise loading is hidden, the unregistered message is shown and flag is
     * kept in accountFlag.
     */
    @Override
    public void onDualToggle(boolean isMobile, boolean flag) {
        if (isMobile) {
            resetPresenter.sendResetCode(mobileField.getContent(), false);
        } else {
            hideLoading();
            DialogUtils.showMessage(getActivity(), R.string.account_is_unregistered);
            accountFlag = flag;
        }
    }

    /**
     * Records the length before each edit. An empty text returns early, so after the field is
     * cleared mobileLength keeps its last non-empty value.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        mobileLength = s.toString().length();
    }

    /**
     * Re-evaluates the number on every change, using the presenter's rule rather than PhoneUtils.
     * It then passes the result to the code field's extra button, the reset button and the voice
     * link.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = mobileField.getContent();
        mobileValid = resetPresenter.isPhoneValid(phone);
        msgCodeField.setExtraButtonDependenceAllowed(mobileValid);
        updateResetButton();
        if (mobileValid) {
            getVoiceCodeView.setEnabled(true);
        } else {
            getVoiceCodeView.setEnabled(false);
        }
    }

    /**
     * The message fires only when one edit takes the text from 11 to 12 characters, for example
     * typing a twelfth digit. Pasting a longer number in one step, or going from 12 to 13, does
     * not trigger it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            mobileLengthAfter = s.toString().length();
            if (mobileLength == 11 && mobileLengthAfter == 12) {
                if (!voiceTipShown) {
                    DialogUtils.showMessage(getActivity(), R.string.mobile_number_is_illegal);
                    voiceTipShown = true;
                }
            }
        }
    }

    /**
     * The button is matched by looking up its resource id by name. validateResetInput returns -1
     * when the input is acceptable, and otherwise a message resource id that is shown before
     * returning.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResId(getActivity(), "bt_reset_mobile")) {
            String phone = mobileField.getContent();
            String code = msgCodeField.getContent();
            String password = passwordField.getContent();
            String passwordAgain = passwordAgainField.getContent();

            int errorId = resetPresenter.validateResetInput(phone, code, password, passwordAgain);
            if (errorId != -1) {
                DialogUtils.showMessage(getActivity(), errorId);
                return;
            }

            if (NetworkHelper.getInstance(getActivity()).isConnected()) {
                resetPresenter.resetPassword(phone, code, password);
            } else {
                DialogUtils.showMessage(getActivity(), R.string.account_disconnected_please_check);
            }
        }
    }

    /**
     * index is shown as a message resource. The work is posted to the UI thread because this
     * callback may arrive off it, and it is skipped when the fragment has no activity.
     */
    @Override
    public void onSelect(int index) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                DialogUtils.showMessage(getActivity(), index);
            }
        });
    }

    /**
     * Runs after a voice code is requested successfully. It hides the link, shows the wait text
     * and arms a one-shot timer that brings the link back.
     */
    @Override
    public void onComplete() {
        voiceCodeTip.setText(R.string.wait_60_seconds);
        getVoiceCodeView.setVisibility(View.GONE);
        startCountdown();
    }

    /**
     * Schedules a single task 60000 ms later. The task cancels its own Timer so the timer thread
     * stops, then restores the tip text and link on the UI thread, but only if an activity is
     * still attached.
     */
    void startCountdown() {
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownTimer.cancel();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            voiceCodeTip.setText(R.string.can_not_get_msg_code_click);
                            getVoiceCodeView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 60000);
    }

    @Override
    public void onDismiss() {
        DialogUtils.showMessage(getActivity(), R.string.get_voice_code_fail);
    }

    /**
     * Shows the success message and then pops back through FragmentNavigator.
     */
    @Override
    public void onBack() {
        DialogUtils.showMessage(getActivity(), R.string.reset_success);
        FragmentNavigator.goBack(getActivity());
    }

    /**
     * Runs when the SMS code is sent. On the UI thread it hides loading, confirms success and
     * starts the code field's own resend countdown.
     */
    @Override
    public void onSkip() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                DialogUtils.showMessage(getActivity(), R.string.get_msg_code_success);
                msgCodeField.startCountDown();
            }
        });
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quarinor_account_fragment_account_reset_by_phone, container, false);
        return setupView(rootView);
    }

    /**
     * Cancels a pending voice-code countdown so its task does not run against views that are
     * already destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Handles the code field's extra button. It checks connectivity first, then the number format,
     * and only then asks the presenter whether the trimmed number is registered.
     */
    @Override
    public void onExtraButtonClick() {
        if (NetworkHelper.getInstance(getActivity()).isConnected()) {
            if (PhoneUtils.isValidMobile(mobileField.getContent())) {
                resetPresenter.checkPhoneRegistered(mobileField.getContent().trim());
            } else {
                DialogUtils.showMessage(getActivity(), R.string.mobile_number_is_illegal);
            }
        } else {
            DialogUtils.showMessage(getActivity(), R.string.account_disconnected_please_check);
        }
    }

    /**
     * errorId is a string resource id supplied by the presenter.
     */
    @Override
    public void onIndexChange(int errorId) {
        DialogUtils.showMessage(getActivity(), errorId);
    }
}
