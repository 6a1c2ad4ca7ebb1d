/*
 * A LinearLayout whose touch dispatch depends on its own visibility.
 */
package com.quarinor.waterglass.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 不可见时不接收触摸的 LinearLayout（时间选择区域隐藏后滚轮不再响应）
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When INVISIBLE or GONE it returns false without calling super, so no child sees the
        // event and it counts as unhandled.
        return getVisibility() == VISIBLE && super.dispatchTouchEvent(event);
    }
}
