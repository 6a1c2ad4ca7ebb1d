/*
 * Extends the account module's title bar and uses its inherited leftView and titleView. The back
 * view stays hidden until an image is set, and a right-aligned LinearLayout holds the action
 * views. Text actions, icon buttons and an ActionListener all append to that container.
 * setActionListener clears the container first, while addAction and addRightButton only append.
 * setImmersive changes the top padding and a fixed height together so the bar can reach under the
 * status bar.
 */
package com.quarinor.waterglass.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.waterglass.R;

/**
 * 应用的标题栏：账号模块的标题栏（返回按钮、标题），返回按钮在设置图片后显示；右侧可加文字或图标按钮
 */
public class TitleBar extends com.quarinor.account.widget.TitleBar {

    /**
     * 标题栏右侧的文字按钮
     */
    public abstract static class TitleBarAction {
        /**
         * Read directly by TitleBar.addAction to set the button label.
         */
        private final String text;

        public TitleBarAction(String text) {
            this.text = text;
        }

        public abstract void performAction(View view);
    }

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

    /**
     * 标题栏右侧按钮的内容和点击
     */
    public interface ActionListener {
        String getActionText();

        /**
         * A nonzero icon resource makes setActionListener show an icon and ignore getActionText; 0
         * selects the text.
         */
        int getActionIconRes();

        void onActionClick(View view);
    }

    private final LinearLayout actions;
    /**
     * Opaque white by default; it applies to text actions added later and, through
     * setActionTextColor, to existing ones.
     */
    private int actionTextColor = 0xffffffff;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stays hidden until setLeftImageResource supplies an image.
        leftView.setVisibility(GONE);
        actions = new LinearLayout(context);
        actions.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Pinned to the right and as tall as the bar, so the action views stay vertically
        // centered.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(actions, params);
    }

    @Override
    public void setLeftImageResource(int resId) {
        super.setLeftImageResource(resId);
        leftView.setVisibility(VISIBLE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getCenterTitleView() {
        return titleView;
    }

    /**
     * 用自定义的视图代替居中的标题
     */
    public void setCustomTitle(View view) {
        // Each call adds another centered view without removing earlier ones; the title stays
        // hidden.
        titleView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(view, params);
    }

    /**
     * 沉浸式：标题栏延伸到状态栏下面，内容下移状态栏的高度，标题栏增高同样的高度
     */
    public void setImmersive(boolean immersive) {
        // Looks up the system status_bar_height dimension by name; if it is absent, id is 0 and
        // the top padding becomes 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = immersive && id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a fixed height is adjusted, since WRAP_CONTENT and MATCH_PARENT are negative.
        // Adding top minus the current padding keeps repeat calls stable: with a 63 px status bar
        // and height 168, true gives 231 and padding 63, a second true adds 0, and false brings it
        // back to 168.
        if (params != null && params.height > 0) {
            params.height += top - getPaddingTop();
        }
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
        // Icon buttons are ImageViews and keep their look.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (actions.getChildAt(i) instanceof TextView) {
                ((TextView) actions.getChildAt(i)).setTextColor(color);
            }
        }
    }

    private TextView addTextAction(String text, OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(actionTextColor);
        view.setGravity(Gravity.CENTER);
        // The horizontal padding widens the touch area; the height matches the bar.
        int padding = getResources().getDimensionPixelSize(R.dimen.title_bar_action_padding);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(listener);
        actions.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void addAction(final TitleBarAction action) {
        // The view is tagged with the action so that removeAction can find it through
        // findViewWithTag.
        addTextAction(action.text, new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        }).setTag(action);
    }

    public void removeAction(TitleBarAction action) {
        // Removes the first view with that tag; does nothing if the action was never added or was
        // cleared by setActionListener.
        View view = actions.findViewWithTag(action);
        if (view != null) {
            actions.removeView(view);
        }
    }

    public void setActionListener(final ActionListener listener) {
        // Clears every action view, including those from addAction and addRightButton, so only
        // this listener's view remains.
        actions.removeAllViews();
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(v);
            }
        };
        // The icon and text are read once here, so later changes in the listener do not update the
        // view.
        if (listener.getActionIconRes() != 0) {
            addIcon(listener.getActionIconRes(), click);
        } else {
            addTextAction(listener.getActionText(), click);
        }
    }

    private void addIcon(int iconRes, OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        button.setId(R.id.iv_title_right);
        button.setImageResource(iconRes);
        // CENTER shows the icon at its own size, centered and unscaled.
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(listener);
        // The width comes from title_bar_button; the height matches the bar.
        int size = getResources().getDimensionPixelSize(R.dimen.title_bar_button);
        actions.addView(button, new LinearLayout.LayoutParams(size, LayoutParams.MATCH_PARENT));
    }

    public void addRightButton(final ButtonAction action) {
        // Appends after the existing actions; only setActionListener clears it.
        addIcon(action.iconRes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick(v);
            }
        });
    }
}
