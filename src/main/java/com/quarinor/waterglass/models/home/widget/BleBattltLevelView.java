/*
 * Shows the cup's battery level as one of several icons and blinks a low battery icon, all on the
 * main thread. setBattleLevel picks the icon in steps of 20. At 20 or below it shows a toast and
 * starts a loop in which handler messages 1 and 2 post each other every 300 ms, swapping two icons
 * while lowBattery stays true. Showing the view puts up a fetching tip and hides the icon until
 * message 3 restores both a second later. Hiding or detaching the view clears the low battery
 * state, which ends the loop.
 */
package com.quarinor.waterglass.models.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.library.util.ToastUtils;
import com.quarinor.waterglass.R;

public class BleBattltLevelView extends LinearLayout {
    Context context;
    int batteryLevel = 0;
    /**
     * Gates the blink loop and stops a second low reading from starting a second loop; clearing it
     * ends the loop at its next message.
     */
    boolean lowBattery = false;
    ImageView levelImage;
    /**
     * Time in ms between icon swaps while blinking.
     */
    private final int delayMillis = 300;
    TextView tipText;
    // Messages 1 and 2 alternate the low battery icons to make it blink
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each branch rechecks lowBattery, so a false flag ends the chain even though the
            // queued message is still delivered.
            if (msg.what == 1 && lowBattery) {
                levelImage.setImageResource(R.mipmap.battle_level_0);
                handler.sendEmptyMessageDelayed(2, delayMillis);
            } else if (msg.what == 2 && lowBattery) {
                levelImage.setImageResource(R.mipmap.battle_level_1);
                handler.sendEmptyMessageDelayed(1, delayMillis);
            } else if (msg.what == 3) {
                tipText.setText("水杯电量");
                levelImage.setVisibility(View.VISIBLE);
            }
        }
    };

    public BleBattltLevelView(Context context) {
        this(context, null);
    }

    public BleBattltLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ble_battle_level, this, true);
        levelImage = (ImageView) findViewById(R.id.iv_battle_level);
        tipText = (TextView) findViewById(R.id.tv_battle_tip);
    }

    public void setBattleLevel(int level) {
        batteryLevel = level;
        // Levels of 20 or less count as low: 15 toasts on every call and starts the blink once,
        // while 50 falls to the above-40 branch and shows the third icon.
        if (level <= 20) {
            ToastUtils.showToastText(getContext(), "您的水杯电量过低，请尽快充电");
            // Only the first low reading starts the loop; later low readings only repeat the
            // toast.
            if (!lowBattery) {
                levelImage.setImageResource(R.mipmap.battle_level_1);
                handler.sendEmptyMessageDelayed(1, delayMillis);
            }
            lowBattery = true;
        } else {
            lowBattery = false;
            if (level > 80) {
                levelImage.setImageResource(R.mipmap.battle_level_5);
            } else if (level > 60) {
                levelImage.setImageResource(R.mipmap.battle_level_4);
            } else if (level > 40) {
                levelImage.setImageResource(R.mipmap.battle_level_3);
            } else if (level > 20) {
                levelImage.setImageResource(R.mipmap.battle_level_2);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            tipText.setText("水杯电量获取中...");
            levelImage.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(3, 1000);
        } else {
            // Hiding ends any blink at its next message and forgets the last level.
            lowBattery = false;
            batteryLevel = 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // the blink stops with the view; the next low level read starts it again
        lowBattery = false;
        // Removing every queued message also drops a pending message 3.
        handler.removeCallbacksAndMessages(null);
    }
}
