/*
 * A dialog whose content layout supplies its own close icon and title text. Both setContentView
 * overloads inflate or attach the content first and then look up the close icon, title view and
 * container by id, so those views exist only after one of them has run. Tapping the close icon
 * dismisses the dialog, and setTitle writes into the layout's title view.
 */
package com.quarinor.waterglass.models.fishpond.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.waterglass.R;

public class GameDialog extends Dialog {

    private ImageView closeIcon;
    private TextView titleView;
    private RelativeLayout viewContainer;

    public GameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookup runs after super.setContentView because findViewById searches only the
        // content just installed, and the layout must contain this id or setting the listener
        // fails.
        closeIcon = (ImageView) findViewById(R.id.closeIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        viewContainer = (RelativeLayout) findViewById(R.id.viewContainer);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findViewById(R.id.mVideoView);
        // Same binding as the layout-id overload, so callers get identical close and title
        // behaviour whichever overload they use.
        closeIcon = (ImageView) findViewById(R.id.closeIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        viewContainer = (RelativeLayout) findViewById(R.id.viewContainer);
    }

    @Override
    public void setTitle(int titleId) {
        // titleView is assigned only in setContentView, so this must be called after it.
        titleView.setText(titleId);
    }
}
