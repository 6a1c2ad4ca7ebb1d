/*
 * Shows the cup's connection state (hidden, connecting or connected) and, over it, a data sync
 * hint with animated dots. updateStatus takes states 1 to 5. States 1 to 3 set the connection look
 * and are remembered in status; state 4 shows the sync hint and state 5 asks to hide it. The hint
 * closes only after both a one second handler delay and a state 5 call, whichever comes last. The
 * remembered connection state is then reapplied.
 */
package com.quarinor.waterglass.models.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.waterglass.R;

public class DeviceStatusView extends LinearLayout {
    /**
     * Starts at 0, so a sync that ends before any state from 1 to 3 redraws with 0, which matches
     * no branch and leaves the views as they are.
     */
    int status;
    private TextView loadingTip;
    private TextView syncText;
    private PointView pointView;
    private ImageView connectedIcon;
    private Context context;
    /**
     * Set by whichever of the timer and state 5 comes first, so the second one knows to finish;
     * each state 4 resets it.
     */
    private boolean delayElapsed;

    /**
     * Handler on the creating thread's looper; message 1 marks the end of the one second minimum
     * display time of the sync hint.
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // If state 5 already came, the sync is done, so the end of the delay closes the
                // hint by calling state 5 again.
                if (delayElapsed) {
                    updateStatus(5);
                }
                delayElapsed = true;
            }
        }
    };

    public DeviceStatusView(Context context) {
        this(context, null);
    }

    public DeviceStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_device_status_view, this, true);
        loadingTip = (TextView) findViewById(R.id.tv_loading_tip);
        syncText = (TextView) findViewById(R.id.tv_sync_drink_data);
        connectedIcon = (ImageView) findViewById(R.id.iv_connected);
        pointView = (PointView) findViewById(R.id.point_view);

        // Starts hidden until a connection state arrives.
        setVisibility(INVISIBLE);
    }

    public void updateStatus(int status) {
        // States 4 and 5 only show the sync hint; the last connection state is kept
        if (status != 4 && status != 5) {
            this.status = status;
        }
        if (status == 1) {
            setVisibility(INVISIBLE);
        } else if (status == 2) {
            setVisibility(VISIBLE);
            connectedIcon.setVisibility(GONE);
            loadingTip.setVisibility(VISIBLE);
            loadingTip.setText(R.string.device_connecting);
            pointView.setVisibility(VISIBLE);

        } else if (status == 3) {
            setVisibility(VISIBLE);
            connectedIcon.setVisibility(VISIBLE);
            loadingTip.setVisibility(VISIBLE);
            loadingTip.setText(R.string.device_connected);
            pointView.setVisibility(GONE);
        } else if (status == 4) {
            syncText.setVisibility(VISIBLE);
            connectedIcon.setVisibility(GONE);
            loadingTip.setVisibility(GONE);
            pointView.setVisibility(VISIBLE);
            delayElapsed = false;
            // Dropping a pending message 1 restarts the wait, e.g. two state 4 calls 500 ms apart
            // keep the hint until 1000 ms after the second one.
            statusHandler.removeMessages(1);
            statusHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (status == 5) {
            // The sync hint is hidden only after both the delay and the sync have finished
            if (delayElapsed) {
                syncText.setVisibility(GONE);
                pointView.setVisibility(GONE);
                // Reapplies the remembered connection state, e.g. 3 shows the connected icon and
                // text again.
                updateStatus(this.status);
            } else {
                delayElapsed = true;
            }
        }
    }
}
