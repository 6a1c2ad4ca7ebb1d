/*
 * Turns notifications from drinkRecordChar into drink records and uploads them in batches through
 * UpDrinkValueManager. Each accepted record is appended to parallel timestamp and value lists. A
 * record whose flag field is 0 triggers an upload at once; otherwise an upload fires 4000 ms after
 * the last record. onSubscribe moves the batch into the pending lists, onComplete drops it and
 * deletes saved failures, and onError hands it to saveFaildValue.
 */
package com.quarinor.waterglass.models.bluetooth;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.common.utils.RxUtil;
import com.quarinor.waterglass.models.bluetooth.manager.UpDrinkValueManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * handle uploading drinking values
 */
public class DrinkValueSyncer {
    // store the values before upload
    private List<String> timestamps = new ArrayList<>();
    /**
     * Hold the batch being uploaded, so records arriving meanwhile go into the emptied timestamps
     * and values lists.
     */
    private List<String> pendingTimestamps = new ArrayList<>();
    private List<String> values = new ArrayList<>();
    private List<String> pendingValues = new ArrayList<>();
    private long lastTime = 0;      // device time
    private int lastValue = 0;          // drinking value
    private String deviceMac;

    /**
     * True from the first accepted record of a batch until uploadDrinkValues runs. It gates the
     * start broadcast and the capture of deviceMac.
     */
    private boolean uploading = false;

    private void broadcastNotify(String key, String value) {
        Intent intent = new Intent();
        intent.setAction("NotifyAction");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(
                HomeApplication.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    // upload stored values
    private void uploadDrinkValues() {
        // Reset first so the next accepted record opens a new batch and reads the MAC again.
        uploading = false;
        broadcastNotify("NotifyUpdrink", "NotifyValueToPhoneOver");
        Log.d("xiucong.zou", "up drink data");
        UpDrinkValueManager.getInstance().upDrinkValue(timestamps, deviceMac, values)
                .compose(RxUtil.applySchedulers()).subscribe(new RxUtil.RxObserver(null) {

            @Override
            public void onSuccess(Object value) {
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // clear pending values
                pendingTimestamps.clear();
                pendingValues.clear();
                // clear all faild data
                UpDrinkValueManager.getInstance().deleteAllSave();
                broadcastNotify("NotifyUpdrink", "NotifyUpdrinkSuccess");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d("xiucong.zou", "notify error");
                // keep the failed values for a later upload
                UpDrinkValueManager.getInstance().saveFaildValue(pendingTimestamps, deviceMac, pendingValues);
                pendingTimestamps.clear();      // clear temp values
                pendingValues.clear();
                // The error path sends the same end value as onComplete, so receivers see one end
                // signal either way.
                broadcastNotify("NotifyUpdrink", "NotifyUpdrinkSuccess");
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                pendingTimestamps.addAll(timestamps);
                pendingValues.addAll(values);
                timestamps.clear();
                values.clear();
            }
        });
    }

    /**
     * Little-endian, low byte first: {0x10, 0x27, 0, 0} gives 10000. Four bytes with the top bit
     * set give a negative result, and an empty array gives 0.
     */
    public int bytesToInt(byte[] byteValue) {
        int length = byteValue.length;
        int total = 0;

        for (int i = 0; i < length; i++) {
            total |= (byteValue[i] & 0xff) << (8 * i);
        }
        return total;
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that creates this syncer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 110) {
                uploadDrinkValues();
            }
        }
    };

    // start listening to get the drinking values
    public void startListening() {
        final BleNotifyResponse response = new BleNotifyResponse() {

            @Override
            public void onResponse(int code) {
                Log.d("xiucong.zou", "notify time code:" + code);
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] payload) {
                // Payload layout: bytes 0-3 are the time, 4-5 the value and 6-9 the flag, all
                // little-endian. A shorter payload leaves the remaining fields zero, and bytes
                // past 9 are ignored, so a six-byte payload has flag 0 and uploads at once.
                byte[] timeBytes = new byte[4];
                byte[] valueBytes = new byte[4];
                byte[] flagBytes = new byte[4];
                for (int i = 0; i < payload.length; i++) {
                    if (i < 4) {
                        timeBytes[i] = payload[i];
                    } else if (i >= 4 && i < 6) {
                        valueBytes[i - 4] = payload[i];
                    } else if (i - 6 < flagBytes.length) {
                        flagBytes[i - 6] = payload[i];
                    }
                }
                lastTime = bytesToInt(timeBytes);
                // lastTime is a long, so this multiplication is done in long arithmetic and does
                // not overflow an int.
                lastTime = lastTime * 1000;
                lastValue = bytesToInt(valueBytes);

                // if bluetooth time error, value is invalid
                if ((lastTime < 100000000000L) || (lastValue > 5000)) {
                    // Rejected records are not stored and do not restart the 4000 ms wait.
                    return;
                }
                if (!uploading) {
                    uploading = true;
                    deviceMac = BluetoothController.getInstance().getConnectedMac();
                    broadcastNotify("NotifyUpdrink", "NotifyValueToPhoneStart");
                }

                timestamps.add(String.valueOf(lastTime));
                String data = String.valueOf(lastValue);
                values.add(data);

                int isFlush = bytesToInt(flagBytes);

                // Cancelling first restarts the wait on every record. Example: flags 1, 1, 0
                // upload all three records on the third; flags 1, 1 followed by silence upload
                // both records 4000 ms after the second.
                handler.removeMessages(110);
                if (isFlush == 0) {
                    uploadDrinkValues();
                } else {
                    handler.sendEmptyMessageDelayed(110, 4000);  // upload later if no more records arrive
                }

                Log.d("xiucong.zou", "time;" + lastTime + " value;" + lastValue + " status;" + isFlush);
            }
        };

        BluetoothController.getInstance().registerNotify(BleUuids.notifyService,
                BleUuids.drinkRecordChar, response);
    }

}
