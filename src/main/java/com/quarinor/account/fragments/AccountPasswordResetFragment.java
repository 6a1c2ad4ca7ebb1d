/*
 * Changes the password using three fields for the old, new and confirmed password, with the reset
 * button enabled only while all three hold text. A click validates the input through
 * ChangePasswordPresenter and, if it passes, asks the presenter to change the password.
 * onCountChanged then shows a success toast and logs out. Bundle arguments can restyle the title
 * bar and the button.
 */
package com.quarinor.account.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.account.R;
import com.quarinor.account.base.BaseFragment;
import com.quarinor.account.callbacks.ProgressListener;
import com.quarinor.account.callbacks.StepListener;
import com.quarinor.account.manager.CloudAccountApi;
import com.quarinor.account.presenter.ChangePasswordPresenter;
import com.quarinor.account.utils.FragmentNavigator;
import com.quarinor.library.util.ResourceUtils;
import com.quarinor.account.utils.ToastUtils;
import com.quarinor.account.widget.TextField;

public class AccountPasswordResetFragment extends BaseFragment
        implements StepListener, ProgressListener {

    private TextField originPwdField;
    private TextField newPwdField;
    private TextField confirmPwdField;
    private Button resetButton;
    private ChangePasswordPresenter resetPresenter;
    /**
     * Kept as a field because initViews2 looks up views from it. onCreateView assigns it before
     * setupView runs.
     */
    private View rootView;

    /**
     * The button starts disabled, and one shared PasswordTextWatcher re-checks all three fields on
     * any change. The default back icon set here can later be replaced by the back_resid argument.
     */
    private void initViews2() {
        originPwdField = (TextField) rootView.findViewById(R.id.tf_origin_pwd);
        originPwdField.setSelected(true);
        newPwdField = (TextField) rootView.findViewById(R.id.tf_new_pwd);
        confirmPwdField = (TextField) rootView.findViewById(R.id.tf_confirm_pwd);

        resetButton = (Button) rootView.findViewById(R.id.bt_reset_pwd);
        resetButton.setEnabled(false);
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        resetButton.setOnClickListener(this);
        PasswordTextWatcher textWatcher = new PasswordTextWatcher();
        originPwdField.addTextWatcher(textWatcher);
        newPwdField.addTextWatcher(textWatcher);
        confirmPwdField.addTextWatcher(textWatcher);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setTitle(R.string.reset_login_password);
        initViews2();
        // Each argument is applied only when it is non-zero. Bundle.getInt returns 0 for a missing
        // key, so an absent key and an explicit 0 both keep the default style.
        if (getArguments() != null) {
            if (getArguments().getInt("back_color") != 0) {
                titleBar.setLeftTextColor(getArguments().getInt("back_color"));
            }
            if (getArguments().getInt("status_bar_color") != 0) {
                titleBar.setBackgroundColor(getArguments().getInt("status_bar_color"));
            }
            if (getArguments().getInt("back_resid") != 0) {
                titleBar.setLeftImageResource(getArguments().getInt("back_resid"));
            }
            if (getArguments().getInt("title_color") != 0) {
                titleBar.setTitleColor(getArguments().getInt("title_color"));
            }
            if (getArguments().getInt("button_bg") != 0) {
                resetButton.setBackground(getResources().getDrawable(getArguments().getInt("button_bg")));
            }
        }
        resetPresenter = new ChangePasswordPresenter(this, this);
    }

    @Override
    public void onStepChanged(int step) {

    }

    @Override
    public void onProgress(int progress) {
        ToastUtils.showToast(getActivity(), progress);
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    /**
     * After the success toast, the session is ended through CloudAccountApi.logout with the
     * application context.
     */
    @Override
    public void onCountChanged(int flag) {
        ToastUtils.showToast(getContext(), "重置成功");
        CloudAccountApi accountApi = CloudAccountApi.getInstance();
        accountApi.logout(getActivity().getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResId(getActivity(), "bt_reset_pwd")) {
            String originPwd = originPwdField.getContent();
            String newPwd = newPwdField.getContent();
            String again = confirmPwdField.getContent();

            // Returns -1 for valid input and otherwise a string resource id, which is shown as a
            // toast. When the new passwords differ, only the new-password field is cleared; that
            // change makes the watcher disable the button again.
            int errorCode = resetPresenter.validatePasswordChange(originPwd, newPwd, again);
            if (errorCode == R.string.twice_pwd_not_same) {
                newPwdField.clear();
            }
            if (errorCode != -1) {
                ToastUtils.showToast(getActivity(), errorCode);
            } else {
                resetPresenter.changePassword(originPwd, newPwd);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.quarinor_account_fragment_password_reset,
            null, false);
        return setupView(rootView);
    }

    class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // not used
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Reads all three fields instead of the changed text, because one watcher serves every
            // field. For example, with the old and new passwords filled but the confirmation
            // empty, the button stays disabled.
            if (!TextUtils.isEmpty(originPwdField.getContent())
                    && !TextUtils.isEmpty(newPwdField.getContent())
                    && !TextUtils.isEmpty(confirmPwdField.getContent())) {
                resetButton.setEnabled(true);
            } else {
                resetButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // not used
        }
    }
}
