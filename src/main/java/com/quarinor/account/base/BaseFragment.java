/*
 * Gives fragments a shared setup path. setupView looks up the title bar, runs initTitleBar and
 * then initViews on the given root, and returns that same root. A single loading dialog is created
 * lazily and reused by every showLoading call.
 */
package com.quarinor.account.base;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarinor.account.R;
import com.quarinor.account.widget.LoadingDialog;
import com.quarinor.account.widget.TitleBar;

/**
 * 账号模块Fragment的基类：标题栏、加载对话框和键盘
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected TitleBar titleBar;
    private LoadingDialog loadingDialog;

    protected View setupView(View rootView) {
        // The root must contain a view with id title_bar. If it is missing, titleBar is null; if
        // it has another type, the cast throws ClassCastException.
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        initTitleBar(rootView);
        initViews();
        return rootView;
    }

    protected void initTitleBar(View rootView) {
    }

    protected void initViews() {
    }

    protected void showLoading(int messageId) {
        // Created on first use with the hosting activity and kept for later calls, so each
        // fragment holds at most one dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage(messageId).show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    protected void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
