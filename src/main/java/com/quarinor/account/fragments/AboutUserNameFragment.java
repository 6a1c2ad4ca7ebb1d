/*
 * Shows a static help page about the account name. onCreateView inflates the layout and passes it
 * to setupView, which runs the base setup, looks up the text view and then fills in the title and
 * the help text.
 */
package com.quarinor.account.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.account.R;
import com.quarinor.account.base.BaseFragment;

public class AboutUserNameFragment extends BaseFragment {
    /**
     * 关于账号的介绍信息
     */
    private TextView infoView;

    @Override
    protected View setupView(View rootView) {
        super.setupView(rootView);

        infoView = (TextView) rootView.findViewById(R.id.tv_about_username_info);
        showUserInfo();
        return rootView;
    }

    /**
     * Needs infoView to be looked up already. The string resource is parsed as HTML so that its
     * markup renders as styled text.
     */
    protected void showUserInfo() {
        titleBar.setTitle(R.string.about_username);
        infoView.setText(Html.fromHtml(getString(R.string.about_user_info5)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.quarinor_account_fragment_about_username, container, false));
    }
}
