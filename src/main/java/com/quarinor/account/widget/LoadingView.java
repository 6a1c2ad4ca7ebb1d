/*
 * Plays a looping frame animation on an image view by stepping through eight drawables, each shown
 * for 100 ms. A main-thread Handler posts itself one message per frame while the running flag is
 * set. Setting the view VISIBLE starts the loop, and any other visibility or detaching from the
 * window clears the flag so the chain ends.
 */
package com.quarinor.account.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quarinor.account.R;

/**
 * 加载动画控件
 */
@SuppressLint("AppCompatCustomView")
public class LoadingView extends ImageView {
    // 动画每帧图片
    private int[] frames = {R.mipmap.quarinor_account_loading_1, R.mipmap.quarinor_account_loading_2
            , R.mipmap.quarinor_account_loading_3, R.mipmap.quarinor_account_loading_4
            , R.mipmap.quarinor_account_loading_5, R.mipmap.quarinor_account_loading_6
            , R.mipmap.quarinor_account_loading_7, R.mipmap.quarinor_account_loading_8};
    // 每帧持续时间
    private long frameDelay = 100;
    // 当前帧
    private int frameIndex = 0;
    // 是否在播放
    private boolean running = false;

    // 帧动画控制
    private Handler handler = new Handler() {
        // Each message moves to the next frame before drawing it, so the first frame drawn after
        // start is index 1. The index wraps around: at index 7 it becomes 8, which is reset to 0.
        @Override
        public void handleMessage(Message msg) {
            frameIndex++;
            if (frameIndex >= frames.length) {
                frameIndex = 0;
            }
            int resourceID = frames[frameIndex];
            setImageResource(resourceID);

            // 如果是运行状态开始下一帧
            if (running) {
                // Only one message is posted per frame, which keeps a single self-renewing chain
                // running.
                sendEmptyMessageDelayed(0, frameDelay);
            }
        }
    };

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The running check stops repeated VISIBLE calls from starting extra message chains.
     */
    private void start() {
        if (!running) {
            running = true;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Only the flag is cleared. A message that is already queued still draws one more frame, but
     * then it does not post another.
     */
    private void stop() {
        running = false;
    }

    /**
     * 可见性变更通知。动画控制。
     *
     * @param visibility 可见性
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animation.
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
