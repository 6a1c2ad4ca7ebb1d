/*
 * Inflates a settings-row layout into itself and keeps references to its title, content, arrow,
 * icon and switch child views. When built from XML, it reads the styled attributes into the fields
 * and then applies them all in one updateViews pass. In switch mode the switch replaces both the
 * arrow and the content text. After construction, only the content text and the switch listener
 * can be changed, and both calls go straight to the child views.
 */
package com.quarinor.waterglass.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.waterglass.R;

/**
 * com.quarinor.waterglass.common.views.
 *
 * @file 自定义设置项
 */
public class CustomTabView extends RelativeLayout {
    private String title;
    private String content;
    /**
     * These defaults only matter when attributes are parsed; the one-argument constructor never
     * calls updateViews, so the inflated layout's own visibility stays in place.
     */
    private boolean showArrow = true;
    private boolean showContent = true;

    private TextView titleView;
    private ImageView arrowView;
    private TextView contentView;
    private ImageView iconView;
    private int iconResId;
    private boolean showIcon = false;
    private boolean showSwitch = false;
    private SwitchView switchView;

    public CustomTabView(Context context) {
        super(context);
        // Only the inflated layout is set up here, with no attribute parsing, so the title, icon
        // and visibility flags are never applied to the child views.
        initViews(context);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // parseAttributes must run after initViews, because updateViews dereferences the child
        // view fields that initViews fills.
        parseAttributes(context, attrs);
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        parseAttributes(context, attrs);
    }

    private void updateViews() {
        titleView.setText(this.title);
        contentView.setVisibility(showContent ? VISIBLE : INVISIBLE);
        contentView.setText(this.content);
        iconView.setVisibility(this.showIcon ? VISIBLE : GONE);
        iconView.setImageResource(this.iconResId);
        // Switch mode overrides showArrow and showContent: the arrow and the content text become
        // GONE, so they take no space in the row.
        if (showSwitch) {
            switchView.setVisibility(VISIBLE);
            arrowView.setVisibility(GONE);
            contentView.setVisibility(GONE);
        } else {
            // INVISIBLE, unlike GONE, keeps the hidden view's space in the layout.
            arrowView.setVisibility(showArrow ? VISIBLE : INVISIBLE);
            contentView.setVisibility(showContent ? VISIBLE : INVISIBLE);
            switchView.setVisibility(GONE);
        }

    }

    private void initViews(Context context) {

        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_custom_tab_view, this, true);

        titleView = (TextView) findViewById(R.id.tv_title);
        arrowView = (ImageView) findViewById(R.id.iv_right_arrow);
        contentView = (TextView) findViewById(R.id.tv_content);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        switchView = (SwitchView) findViewById(R.id.switchView);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTabView);

        showArrow = ta.getBoolean(R.styleable.CustomTabView_showArrow, true);
        showContent = ta.getBoolean(R.styleable.CustomTabView_showContent, true);

        title = ta.getString(R.styleable.CustomTabView_title);
        content = ta.getString(R.styleable.CustomTabView_content);

        showIcon = ta.getBoolean(R.styleable.CustomTabView_showIcon, false);
        // If no icon attribute is given, the icon falls back to R.mipmap.tab_icon, but it is shown
        // only when showIcon is true.
        iconResId = ta.getResourceId(R.styleable.CustomTabView_icon, R.mipmap.tab_icon);

        showSwitch = ta.getBoolean(R.styleable.CustomTabView_showSwitch, false);

        updateViews();
    }

    /**
     * 获取content文本.
     */
    public String getContent() {
        // This reads the TextView, so it reflects later setContent calls; the content field only
        // holds the XML value.
        return contentView.getText().toString();
    }

    public SwitchView getSwitchView() {
        return switchView;
    }

    /**
     * 设置content文本.
     */
    public void setContent(int resId) {
        contentView.setText(resId);
    }

    /**
     * 设置content文本.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setOnSwitchStatusChangeListener(SwitchView.OnSwitchStatusChangeListener onSwitchStatusChangeListener) {
        // The listener is set on the switch whether or not the switch is visible.
        switchView.setOnSwitchStatusChangeListener(onSwitchStatusChangeListener);
    }

}
