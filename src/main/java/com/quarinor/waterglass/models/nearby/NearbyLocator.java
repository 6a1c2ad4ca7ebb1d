/*
 * Wraps a single location client, shared through a lazily created holder instance, that asks for a
 * fix every 60000 ms once started. Each fix is uploaded with FriendManager.updateLocation, and the
 * registered LocationCallback hears about the upload. Failures call onLocationFailed while
 * needLoad is true, and the first completion calls onLocationReady and clears needLoad. stop
 * resets needLoad and drops the listener, so the next start and setListener pair gets one ready
 * call again.
 */
package com.quarinor.waterglass.models.nearby;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.db.friend.FriendManager;

public class NearbyLocator {
    private LocationClient locationClient;
    /**
     * True from construction or stop until the first completed upload; both callbacks check it.
     */
    private boolean needLoad = true;
    private LocationCallback listener;

    public static interface LocationCallback {
        void onLocationReady();

        void onLocationFailed();
    }

    public class NearbyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();    //获取经度信息
            NearbyLocationRequest request = new NearbyLocationRequest(latitude, longitude);
            // The result string is ignored; only failure and completion reach the listener.
            FriendManager.getInstance().updateLocation(request).compose(RxUtil.applySchedulers())
                    .subscribe(new RxUtil.RxObserver<String>(null, false) {
                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        protected void onFailure(String msg) {
                            super.onFailure(msg);
                            // Failure leaves needLoad set, so a later completed upload can still
                            // deliver onLocationReady.
                            if (needLoad) {
                                if (listener != null) {
                                    listener.onLocationFailed();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Clearing the flag before calling out makes onLocationReady fire once
                            // per start cycle, even though fixes keep arriving.
                            if (needLoad && listener != null) {
                                needLoad = false;
                                listener.onLocationReady();
                            }
                        }
                    });
        }
    }

    /**
     * Private: the only instance is built when InstanceHolder is first initialized, which is on
     * the first getInstance call.
     */
    private NearbyLocator() {
        locationClient = new LocationClient(HomeApplication.getInstance());
        locationClient.registerLocationListener(new NearbyLocationListener());
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setCoorType("bd09ll");
        clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 60000 ms between fixes, so an upload is sent about once a minute while started.
        clientOption.setScanSpan(60000);
        locationClient.setLocOption(clientOption);
    }

    private static class InstanceHolder {
        public static final NearbyLocator INSTANCE = new NearbyLocator();
    }

    public static NearbyLocator getInstance() {
        return NearbyLocator.InstanceHolder.INSTANCE;
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    /**
     * Fixes that arrive before setListener are still uploaded, but their callbacks see a null
     * listener and notify nobody.
     */
    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
        // Resetting here re-arms the one-time ready callback for the next start.
        this.needLoad = true;
        this.listener = null;
    }
}
