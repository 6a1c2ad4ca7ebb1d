/*
 * An ImageView that spins its image while visible. setVisibility is the only place where the
 * rotation starts or stops; the two setters only choose the image.
 */
package com.quarinor.waterglass.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.quarinor.waterglass.common.utils.DisplayUtils;

/**
 * 加载动画：可见时旋转一张图片
 */
public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingBitmap(int resId) {
        setImageResource(resId);
    }

    /**
     * 使用缩放到 width x height (dp) 的图片
     */
    public void setLoadingScaleBitmap(int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // width and height are in dp and converted with DisplayUtils.dpToPx, so 24 dp at density 2
        // gives 48 px. decodeResource has already density-scaled the source.
        setImageBitmap(Bitmap.createScaledBitmap(bitmap, DisplayUtils.dpToPx(getContext(), width),
                DisplayUtils.dpToPx(getContext(), height), true));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A fresh animation is built on every VISIBLE call, so repeating the call restarts the
        // spin at 0 degrees.
        if (visibility == View.VISIBLE) {
            // A pivot of 0.5, 0.5 relative to the view turns it around its center.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            // Linear interpolation keeps a constant speed of one turn per second, with no pause
            // between repeats.
            rotate.setInterpolator(new LinearInterpolator());
            startAnimation(rotate);
        } else {
            // Stops the endless animation for both INVISIBLE and GONE.
            clearAnimation();
        }
    }
}
