/*
 * Title bar inflated from its own layout into this RelativeLayout, with setters for the title text
 * and colour and for the back icon, its tint and its click handler. The default back click calls
 * onBackPressed only when the view's context is an Activity.
 */
package com.quarinor.account.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.account.R;

/**
 * 页面标题栏：左边返回按钮（默认执行页面的返回），中间标题
 */
public class TitleBar extends RelativeLayout {
    protected ImageView leftView;
    protected TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children here. The two lookups
        // below therefore find views only if that layout defines iv_back and tv_title.
        View.inflate(context, R.layout.quarinor_account_view_title_bar, this);
        leftView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        // setLeftClickListener replaces this listener, so a custom handler has to do any back
        // navigation itself.
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftView.setImageResource(resId);
    }

    public void setLeftTextColor(int color) {
        // Tints the back image with a colour filter; there is no text on the left side.
        leftView.setColorFilter(color);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }
}
