/*
 * A two-state switch built from a background image and a thumb image stacked in a FrameLayout.
 * setSwitchStatus stores the state, moves the thumb by changing its gravity and refreshes the
 * background. A click inverts the state through setSwitchStatus and then notifies the listener.
 * Subclasses can override applyDefaultImages and applyStateImages to use other images.
 */
package com.quarinor.waterglass.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarinor.waterglass.R;

/**
 * 开关：状态 10 为开启，11 为关闭；点击切换并通知监听者
 */
public class SwitchView extends FrameLayout implements View.OnClickListener {
    public static final int SWITCH_ON = 10;
    public static final int SWITCH_OFF = 11;

    public interface OnSwitchStatusChangeListener {
        void onSwitchStatusChange(SwitchView switchView, int status);
    }

    protected ImageView switchBackground;
    protected ImageView switchThumb;
    /**
     * Any value other than SWITCH_ON is treated as off, both when drawing and by isSwitchOn.
     */
    protected int switchState = SWITCH_OFF;
    private OnSwitchStatusChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchBackground = new ImageView(context);
        // Both children are added before setSwitchStatus runs, because it casts the thumb's layout
        // params to FrameLayout params.
        addView(switchBackground, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        switchThumb = new ImageView(context);
        addView(switchThumb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        applyDefaultImages();
        // Places the thumb on the left; the listener is still null at this point.
        setSwitchStatus(SWITCH_OFF);
        setOnClickListener(this);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
    protected void applyDefaultImages() {
        switchThumb.setImageResource(R.mipmap.switch_thumb);
        switchBackground.setImageResource(R.mipmap.switch_off);
    }

    protected void applyStateImages() {
        switchBackground.setImageResource(switchState == SWITCH_ON ? R.mipmap.switch_on : R.mipmap.switch_off);
    }

    public void setSwitchStatus(int status) {
        // No listener call happens here, so programmatic changes such as setChecked stay silent.
        switchState = status;
        ((LayoutParams) switchThumb.getLayoutParams()).gravity =
                Gravity.CENTER_VERTICAL | (status == SWITCH_ON ? Gravity.RIGHT : Gravity.LEFT);
        // The thumb slides by gravity only, RIGHT when on and LEFT otherwise; requestLayout
        // applies the new gravity.
        switchThumb.requestLayout();
        applyStateImages();
    }

    public boolean isSwitchOn() {
        return switchState == SWITCH_ON;
    }

    public void setChecked(boolean checked) {
        setSwitchStatus(checked ? SWITCH_ON : SWITCH_OFF);
    }

    public void setOnSwitchStatusChangeListener(OnSwitchStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener is told after the state and images change, and it receives the new status.
        setSwitchStatus(isSwitchOn() ? SWITCH_OFF : SWITCH_ON);
        if (listener != null) {
            listener.onSwitchStatusChange(this, switchState);
        }
    }
}
