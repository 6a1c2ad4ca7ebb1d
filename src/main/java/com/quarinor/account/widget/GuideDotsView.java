/*
 * Shows three dot images as a page indicator for a guide screen. The constructors inflate the dot
 * layout into this view and look up the dots, and setCurrentIndex then swaps each dot between the
 * selected and unselected image.
 */
package com.quarinor.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarinor.account.R;

public class GuideDotsView extends LinearLayout {

    private ImageView dotFirst;
    private ImageView dotSecond;
    private ImageView dotThird;

    public GuideDotsView(Context context) {
        super(context);
        init();
    }

    public GuideDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Both constructors call this, so the dot fields are set before setCurrentIndex can run. The
     * inflated children are attached to this layout.
     */
    public void init() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        View.inflate(getContext(), R.layout.quarinor_account_view_guide_dots, this);
        dotFirst = findViewById(R.id.iv_first);
        dotSecond = findViewById(R.id.iv_second);
        dotThird = findViewById(R.id.iv_third);
    }

    /**
     * Index 0, 1 or 2 marks that dot as selected and the other two as unselected. Any other index,
     * such as -1 or 3, leaves all three unselected.
     */
    public void setCurrentIndex(int currentIndex) {
        dotFirst.setImageResource(currentIndex == 0 ? R.mipmap.quarinor_account_guide_dot_selected : R.mipmap.quarinor_account_guide_dot_unselected);
        dotSecond.setImageResource(currentIndex == 1 ? R.mipmap.quarinor_account_guide_dot_selected : R.mipmap.quarinor_account_guide_dot_unselected);
        dotThird.setImageResource(currentIndex == 2 ? R.mipmap.quarinor_account_guide_dot_selected : R.mipmap.quarinor_account_guide_dot_unselected);
    }
}
