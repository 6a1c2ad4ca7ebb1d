/*
 * Shows a one-button notice dialog with a title, optional content text and a sure button, and
 * reports the tap to a TipListener. Back and outside taps cannot cancel it, so the button is the
 * only way a user can close it. show() and hide() first check that the context is not a finishing
 * or destroyed activity before touching the window. The button's click path calls dismiss()
 * directly and skips that check.
 */
package com.quarinor.waterglass.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.waterglass.R;

public class TipDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private Button sureButton;
    /**
     * Holds the listener set by setConfirmDialog; while it is null a tap only dismisses.
     */
    private TipListener confirmDialog;

    public TipDialog(Context context) {
        super(context, R.style.dialog_style);
        setCanceledOnTouchOutside(false);
        // With cancel off, only the sure button or code calling hide or dismiss closes the dialog.
        setCancelable(false);
        initViews();
    }

    public TipDialog setSureText(int textId) {
        sureButton.setText(textId);
        return this;
    }

    void initViews() {
        setContentView(R.layout.layout_tip_dialog);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        contentView = (TextView) this.findViewById(R.id.tv_content);
        sureButton = (Button) this.findViewById(R.id.bt_sure);
        sureButton.setOnClickListener(this);
    }

    public void setConfirmDialog(TipListener confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    /**
     * Hides the content view; a later setContentText shows it again.
     */
    public TipDialog hideContent() {
        contentView.setVisibility(View.GONE);
        return this;
    }

    public TipDialog setTitleText(int textId) {
        titleView.setText(textId);
        return this;
    }

    public TipDialog setContentText(int textId) {
        contentView.setText(textId);
        if(contentView.getVisibility() != View.VISIBLE){
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    // Only dismiss while the owning activity is still alive
    @Override
    public void hide() {
        // && binds tighter than ||, so this passes for a non-activity context, or for an activity
        // that is not finishing and, on API 17 and later where isDestroyed exists, not destroyed.
        if (getContext() != null && (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing() && (Build.VERSION.SDK_INT < 17 || !((Activity) getContext()).isDestroyed()))) {
            if (isShowing()) {
                super.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.bt_sure:
                if (confirmDialog != null) {
                    confirmDialog.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    // Only show while the owning activity is still alive
    @Override
    public void show() {
        if (getContext() != null && (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing() && (Build.VERSION.SDK_INT < 17 || !((Activity) getContext()).isDestroyed()))) {
            if (!isShowing()) {
                super.show();
            }
        }
    }

    public interface TipListener {
        void onConfirm();
    }
}
