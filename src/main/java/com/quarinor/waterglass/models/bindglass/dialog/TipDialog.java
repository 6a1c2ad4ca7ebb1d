/*
 * Shows a message with a single button. The constructor inflates the layout, finds the text and
 * the button, and makes the button dismiss the dialog; setTip then fills in the message. The
 * one-argument constructor applies dialog_style.
 */
package com.quarinor.waterglass.models.bindglass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.waterglass.R;

public class TipDialog extends Dialog
{
    public TipDialog(Context context)
    {
        this(context, R.style.dialog_style);
    }

    public TipDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        // initViews must run first, because bindListeners uses the sureButton found there.
        initViews();
        bindListeners();
    }

    TextView tipText;
    Button sureButton;

    private void initViews()
    {
        setContentView(R.layout.dialog_blue_btn_style);
        tipText = (TextView) findViewById(R.id.tv_update_result_tip);
        sureButton = (Button) findViewById(R.id.btn_update_result_sure);
    }

    private void bindListeners()
    {
        sureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public void setTip(String tip)
    {
        tipText.setText(tip);
    }
}
