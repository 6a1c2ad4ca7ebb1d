package com.quarinor.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that setFractionX translates horizontally by the specified proportion of its own width.
 */
public class FractionTranslateLinearLayout extends LinearLayout {

    // the last information of its width, it will be set when onSizeChanged called;
    private int width;

    // the fraction of width to display, compute its width * fraction as translation
    private float fractionX;
    private OnLayoutTranslateListener listener;

    public FractionTranslateLinearLayout(Context context) {
        super(context);
    }

    public FractionTranslateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionTranslateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getFractionX() {
        return fractionX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        this.width = w;
        super.onSizeChanged(w, h, oldW, oldH);
    }

    public void setFractionX(float fractionX) {
        this.fractionX = fractionX;

        // setX take px as param, so we should multiply width with fraction
        // evaluate the result base on last information of it
        float x = width > 0 ? width * fractionX : 0;
        setX(x);

        // hide it when 100% translation, otherwise make sure it is fully opaque
        if (fractionX == 1f || fractionX == -1f) {
            setAlpha(0);
        } else if (fractionX < 1f || fractionX > -1f) {
            if (getAlpha() != 1f) {
                setAlpha(1f);
            }
        }

        if (listener != null) {
            listener.onTranslate(this, fractionX);
        }
    }

    public void setOnLayoutTranslateListener(OnLayoutTranslateListener listener) {
        this.listener = listener;
    }

    public interface OnLayoutTranslateListener {

        void onTranslate(FractionTranslateLinearLayout layout, float fraction);
    }
}
