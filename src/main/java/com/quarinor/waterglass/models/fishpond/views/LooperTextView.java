/*
 * A single-line ticker that cycles through tips by sliding one of two stacked text views up and
 * out while the other slides up into place. setTipList or setTipsDataList loads a list and starts
 * the first flip. After that, the end of each slide-in animation triggers the next flip until the
 * tips run out, and then the view hides itself. Tips are read from the last list element
 * backwards, and count decides which view receives the next tip.
 */
package com.quarinor.waterglass.models.fishpond.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LooperTextView extends FrameLayout {
    private Animation inAnimation, outAnimation;
    private TextView firstView, secondView;
    private long lastFlipTime;

    private List<CharSequence> tipList = new ArrayList<>();
    private List<TipMessage> tipItemList = new ArrayList<TipMessage>();
    private boolean isPlainTips = true;
    private int count = 0;
    private int index = 0;

    public LooperTextView(Context context) {
        super(context);
        initViews();
        initAnimations();
    }

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAnimations();
    }

    public LooperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAnimations();
    }

    /**
     * The percentages are fractions of the view's own height. Each slide waits 3000 ms and then
     * moves for 1000 ms, so a tip stays still for about three seconds.
     */
    private Animation createTranslateAnimation(float startPer, float endPer) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, startPer, Animation.RELATIVE_TO_SELF, endPer);
        animation.setDuration(1000);
        animation.setStartOffset(3000);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    private void initViews() {
        firstView = createTipView();
        secondView = createTipView();
        addView(secondView);
        addView(firstView);
    }

    private void initAnimations() {
        // inAnimation moves a view from its place up by one height, out of sight. outAnimation
        // moves a view from one height below up into place.
        inAnimation = createTranslateAnimation(0, -1);
        outAnimation = createTranslateAnimation(1, 0);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the slide-in drives the loop. Both animations end at the same moment, so
                // listening to one avoids a double flip.
                onFlipEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void onFlipEnd() {
        // Ignores an end that comes within 1000 ms of the last handled one. lastFlipTime starts at
        // 0, so the first end always passes.
        if (System.currentTimeMillis() - lastFlipTime >= 1000) {
            lastFlipTime = System.currentTimeMillis();
            if ((isPlainTips ? tipList.isEmpty() : tipItemList.isEmpty())
                    || TextUtils.isEmpty(firstView.getText())
                    || TextUtils.isEmpty(secondView.getText())) {
                setVisibility(GONE);
                return;
            }
            flip();
        }
    }

    private void flip() {
        // Even count: firstView gets the new tip and slides in while secondView slides out. Odd
        // count does the reverse.
        if (count % 2 == 0) {
            showNextTip(firstView);
            secondView.startAnimation(inAnimation);
            firstView.startAnimation(outAnimation);
            bringChildToFront(secondView);
        } else {
            showNextTip(secondView);
            firstView.startAnimation(inAnimation);
            secondView.startAnimation(outAnimation);
            bringChildToFront(firstView);
        }
        count++;
    }

    private void showNextTip(TextView targetView) {
        CharSequence currentTip = getNextTip();
        // On null, which is returned once the list is used up, the view keeps its old text.
        if (!TextUtils.isEmpty(currentTip)) {
            targetView.setText(currentTip);
        }
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    private TextView createTipView() {
        TextView tipView = new TextView(getContext());
        tipView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        tipView.setGravity(Gravity.CENTER);
        tipView.setLines(1);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipView.setTextColor(Color.parseColor("#4A4A4A"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return tipView;
    }

    private CharSequence getNextTip() {
        if (isPlainTips) {
            if (isListEmpty(tipList)) {
                return null;
            }
            // Consumes the tips backwards. With [A, B, C], setTipList shows C and then B, and the
            // next flip shows A. The flip after that finds index -1, clears the list and leaves
            // stale text. The next end then sees the empty list and hides the view.
            if (index >= 0) {
                return tipList.get(index--);
            } else {
                // This clears the caller's list in place, because the setter stores that reference
                // without copying it.
                tipList.clear();
                return null;
            }
        } else {
            if (isListEmpty(tipItemList)) {
                return null;
            }
            if (index >= 0) {
                // items of type 0 are skipped
                while (index >= 0 && (tipItemList.get(index).getType() == 0)) {
                    index--;
                }
                if (index < 0) {
                    return getNextTip();
                }
                return tipItemList.get(index--).getText();
            }
            tipItemList.clear();
            return null;
        }
    }

    /**
     * 设置tipsView需要显示的内容列表
     */
    public void setTipList(List<CharSequence> list) {
        tipList = list;
        isPlainTips = true;
        // count 1 makes the flip call below fill secondView and slide it in, after firstView has
        // received the last tip directly.
        count = 1;
        index = tipList.size() - 1;
        showNextTip(firstView);
        flip();
    }

    /**
     * 设置tipsView需要显示的内容列表
     */
    public void setTipsDataList(List<TipMessage> list) {
        tipItemList = list;
        isPlainTips = false;
        count = 1;
        // index starts at the last item, matching the backwards reading done by getNextTip.
        index = tipItemList.size() - 1;
        showNextTip(firstView);
        flip();
    }
}
