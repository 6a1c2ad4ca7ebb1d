/*
 * Draws twelve copies of a line image as rays at 30-degree steps around one point, turning the
 * whole set by a rotation angle. The view is 1080 px wide and twice the image height tall, and the
 * image is drawn top-centred, so each copy runs from the top edge down to the centre.
 * startAnimation plays one two-second animation that moves the angle from 0 to 179 degrees and
 * redraws on each step.
 */
package com.quarinor.waterglass.models.mine.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quarinor.waterglass.R;

/**
 * 绕中心旋转的12条放射线条
 */
public class ShinningView extends View {
    private Context context;

    private float rotation = 0f;
    private int viewWidth; //固定宽度
    private int viewHeight; //线条高度*2

    private Bitmap lineBitmap;

    public ShinningView(Context context) {
        super(context);
        this.context = context;
        loadBitmap();
    }

    public ShinningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadBitmap();
    }

    public ShinningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadBitmap();
    }

    private void loadBitmap() {
        lineBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.oneline);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //12条直线
        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2); //围绕圆点容器中心旋转
        for (int i = 0; i < 12; i++) {
            canvas.rotate(30, viewWidth / 2, viewHeight / 2); //30度递增
            canvas.drawBitmap(lineBitmap, (viewWidth - lineBitmap.getWidth()) / 2, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A height of twice the image puts the pivot at the image's bottom edge; both sizes are
        // set whatever the spec allows.
        viewHeight = lineBitmap.getHeight() * 2;
        viewWidth = 1080;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void startAnimation() { //ValueAnimation 属性动画，一个循环旋转线条
        rotation = 0f;
        // Integer values 0 to 179 over 2000 ms with no repeat set, so each call plays once,
        // starting again from 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 179).setDuration(2000);
        valueAnimator.setTarget(this);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each step's int becomes the angle in degrees that onDraw uses.
                rotation = (int) animation.getAnimatedValue();
                Log.e("TAG", "the value is " + rotation);
                invalidate(); //更新动画，重绘UI
            }
        });
    }

}
