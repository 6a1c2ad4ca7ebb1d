/*
 * Inflates the second guide page and returns it as is. initView calls bindEvents, an empty hook
 * that a subclass can override to attach listeners before the view is returned.
 */
package com.quarinor.account.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.account.R;

public class GuideSecondFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.quarinor_account_fragment_guide_second, container, false);
        return initView(rootView);
    }

    protected View initView(View rootView) {
        bindEvents();
        return rootView;
    }

    protected void bindEvents() {
    }
}
