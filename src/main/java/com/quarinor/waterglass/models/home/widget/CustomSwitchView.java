/*
 * Restyles the shared switch with its own thumb and two backgrounds, one for the week choice and
 * one for the month choice.
 */
package com.quarinor.waterglass.models.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quarinor.waterglass.R;
import com.quarinor.waterglass.common.views.SwitchView;

public class CustomSwitchView extends SwitchView {
    public CustomSwitchView(Context context) {
        super(context);
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyDefaultImages() {
        super.applyDefaultImages();
        switchThumb.setImageResource(R.mipmap.switch_round_enable);
        switchBackground.setImageResource(R.mipmap.switch_bg_week);
    }

    @Override
    protected void applyStateImages() {

        // A disabled switch and state 11 both show the week background, and any other enabled
        // state shows the month background; the thumb image is the same in all three cases.
        if (!isEnabled()) {
            switchThumb.setImageResource(R.mipmap.switch_round_enable);
            switchBackground.setImageResource(R.mipmap.switch_bg_week);
        } else {
            if (switchState == 11) {
                switchThumb.setImageResource(R.mipmap.switch_round_enable);
                switchBackground.setImageResource(R.mipmap.switch_bg_week);
            } else {
                switchThumb.setImageResource(R.mipmap.switch_round_enable);
                switchBackground.setImageResource(R.mipmap.switch_bg_month);
            }
        }
    }
}
