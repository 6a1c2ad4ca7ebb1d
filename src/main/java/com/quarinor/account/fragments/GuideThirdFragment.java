/*
 * Shows the last guide page, whose button marks the guide as seen, triggers a static token check,
 * opens AccountActivity and finishes the host activity. initView runs findViews before bindEvents
 * because the listener is attached to nextButton.
 */
package com.quarinor.account.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.account.R;
import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.presenter.LoginPresenter;
import com.quarinor.account.utils.UserPrefs;

public class GuideThirdFragment extends Fragment {
    private Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.quarinor_account_fragment_guide_third, container, false);
        return initView(rootView);
    }

    protected View initView(View rootView) {
        findViews(rootView);
        bindEvents();
        return rootView;
    }

    protected void bindEvents() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide flag is saved even when the fragment is detached. The token check and
                // navigation run only while an activity is attached, and finishing the current
                // activity after startActivity removes the guide from the back stack.
                UserPrefs.getInstance().markAppGuideShown();
                if (getActivity() != null) {
                    finishGuide();
                    Intent intent = new Intent(getActivity(), AccountActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Delegates to the static LoginPresenter.checkTokenStatus, which runs before AccountActivity
     * is started.
     */
    public void finishGuide() {
        LoginPresenter.checkTokenStatus();
    }

    protected void findViews(View rootView) {
        nextButton = rootView.findViewById(R.id.bt_go);
    }
}
