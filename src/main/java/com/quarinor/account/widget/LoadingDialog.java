/*
 * A modal loading dialog that shows a spinner icon and an optional message. Its show and hide
 * overrides keep the icon's visibility matched to the dialog's state, and cancelling the dialog
 * finishes its host activity.
 */
package com.quarinor.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.account.R;

/**
 * 通用加载动画对话框
 */

public class LoadingDialog extends Dialog {

    TextView messageView;
    ImageView loadingIcon;

    public LoadingDialog(Context context) {
        super(context, R.style.QuarinorAccount_ZLDialog);
        // Only a back press can cancel the dialog, so touching outside it does not trigger the
        // cancel listener below.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * The message view is made visible only after text is set, and the dialog is returned so calls
     * can be chained.
     */
    public LoadingDialog setMessage(int resid) {
        messageView.setText(resid);
        if (messageView.getVisibility() != View.VISIBLE) {
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    void initViews() {
        setContentView(R.layout.quarinor_account_layout_loading_dialog);
        messageView = (TextView) findViewById(R.id.tv_loading_dialog);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);

        // If the dialog was built with an Activity context, a cancel closes that activity too.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Hiding is routed to dismiss, so the dialog's window is removed rather than kept hidden. The
     * isShowing check makes repeated calls harmless.
     */
    @Override
    public void hide() {
        if (isShowing()) {
            super.dismiss();
        }
        // Setting the icon to GONE is what stops a LoadingView's frame loop, if the icon is one.
        loadingIcon.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
        // Making the icon VISIBLE restarts the frame loop of a LoadingView icon.
        loadingIcon.setVisibility(View.VISIBLE);
    }
}
