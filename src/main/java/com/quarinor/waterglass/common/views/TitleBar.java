package com.quarinor.waterglass.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.waterglass.R;

/**
 * 应用的标题栏：在账号模块标题栏（返回按钮、标题）之上可加右侧按钮
 */
public class TitleBar extends com.quarinor.account.widget.TitleBar {

    /**
     * 标题栏右侧的图标按钮
     */
    public abstract static class ButtonAction {
        private final int iconRes;

        public ButtonAction(int iconRes) {
            this.iconRes = iconRes;
        }

        public abstract void onClick(View view);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRightButton(final ButtonAction action) {
        ImageView button = new ImageView(getContext());
        button.setId(R.id.iv_title_right);
        button.setImageResource(action.iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick(v);
            }
        });
        int size = getResources().getDimensionPixelSize(R.dimen.title_bar_button);
        LayoutParams params = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(button, params);
    }
}
