/*
 * Stand-in for the Baidu location SDK (not served), with the members the app calls. The phone's
 * position is the device's part: it comes from the setting quarinor.location ("latitude,longitude");
 * without it the phone has no fix and the listener gets the SDK's "no position" (4.9E-324 for both).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Locates the phone every scan span while started, telling the listener on the main thread. */
public class LocationClient {
    /** where the phone is: "latitude,longitude" */
    public static final String POSITION = "quarinor.location";

    private final Handler main = new Handler(Looper.getMainLooper());
    private BDAbstractLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onReceiveLocation(BDLocation.of(System.getProperty(POSITION)));
            }
            if (option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** the first fix comes at once */
    public void start() {
        if (!started) {
            started = true;
            main.post(locate);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(locate);
    }
}
