/*
 * Shows a fixed tip layout as a dialog. setContentView ignores the layout it is given and inflates
 * dialog_home_tip, uses its argument as the image for dialog_bg, and makes the cancel button
 * dismiss the dialog. setTipText looks up dialog_tip, so it must be called after setContentView.
 */
package com.quarinor.waterglass.models.home.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.waterglass.R;

public class TipDialog extends Dialog {
    /**
     * Uses the transparent dialog style by default.
     */
    public TipDialog(Context context) {
        this(context, R.style.dialog_transparent_style);
    }

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    //固定的布局，可以改变提示语
    public void setTipText(String text) {
        TextView textView = (TextView) findViewById(R.id.dialog_tip);
        textView.setText(text);
    }

    //固定的布局，传入的资源作为背景图片
    @SuppressLint("ResourceType")
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.dialog_home_tip);
        ImageView imageView = (ImageView) findViewById(R.id.dialog_bg);
        imageView.setImageResource(layoutResID);
        // Cancel only dismisses the dialog and fires no other callback.
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipDialog.this.dismiss();
            }
        });

    }

}
