/*
 * Stand-in for BluetoothKit (not served), under the names the app calls. It talks to the devices in
 * Radio: the BLE devices in the phone's reach, such as the stand-in glass. Callbacks arrive on the
 * main thread, as with the library.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int BLUETOOTH_DISABLED = -5;
    public static final String ACTION_CONNECT_STATUS_CHANGED = "action.connect_status_changed";
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
    /** how long a connection takes to be made, as with a real glass */
    private static final long CONNECT_MILLIS = 600;

    private static Context context;
    private static final Map<String, Radio.Device> connected = new HashMap<>();
    private static final Map<String, BleNotifyResponse> notifications = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<BluetoothStateListener, BroadcastReceiver> stateReceivers = new HashMap<>();
    private Runnable searchEnd;
    private SearchResponse searching;

    public BluetoothClient(Context context) {
        BluetoothClient.context = context.getApplicationContext();
    }

    public static Context context() {
        return context;
    }

    public static synchronized boolean isConnected(String mac) {
        return connected.containsKey(mac);
    }

    public static synchronized String[] connectedAddresses() {
        return connected.keySet().toArray(new String[0]);
    }

    static boolean enabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private static void broadcast(String mac, int status) {
        context.sendBroadcast(new Intent(ACTION_CONNECT_STATUS_CHANGED).putExtra("extra.mac", mac).putExtra("extra.status", status));
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    if (state == BluetoothAdapter.STATE_OFF) {
                        for (String mac : connectedAddresses()) {
                            disconnect(mac);
                        }
                    }
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        stateReceivers.put(listener, receiver);
        BluetoothUtils.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        BroadcastReceiver receiver = stateReceivers.remove(listener);
        if (receiver != null) {
            BluetoothUtils.unregisterReceiver(receiver);
        }
    }

    /** reports the devices in reach, then stops after the request's duration */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        if (!enabled()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    response.onSearchStopped();
                }
            });
            return;
        }
        searching = response;
        main.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchStarted();
                for (Radio.Device device : Radio.devices()) {
                    // Every device from Radio is reported in one go with a fixed RSSI of -60,
                    // where the library reports each advertisement as it is scanned, with its
                    // measured signal strength.
                    response.onDeviceFounded(new SearchResult(device.getName(), device.getAddress(), -60, device.getScanRecord()));
                }
            }
        });
        searchEnd = new Runnable() {
            @Override
            public void run() {
                searching = null;
                response.onSearchStopped();
            }
        };
        main.postDelayed(searchEnd, request.getDuration());
    }

    public void stopSearch() {
        if (searching != null) {
            main.removeCallbacks(searchEnd);
            final SearchResponse response = searching;
            searching = null;
            main.post(new Runnable() {
                @Override
                public void run() {
                    response.onSearchCanceled();
                }
            });
        }
    }

    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        if (!enabled()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(BLUETOOTH_DISABLED, null);
                }
            });
            return;
        }
        final Radio.Device device = Radio.find(mac);
        if (device == null) {
            // An unknown address fails once, after the connect timeout; the retry count in the
            // options is not used here, unlike the library, which retries.
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(REQUEST_FAILED, null);
                }
            }, options.getConnectTimeout());
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean fresh;
                synchronized (BluetoothClient.class) {
                    fresh = connected.put(mac, device) == null;
                }
                if (fresh) {
                    device.setListener(new Radio.Listener() {
                        @Override
                        public void onNotify(final UUID service, final UUID character, final byte[] value) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    BleNotifyResponse listener = notifications.get(key(mac, service, character));
                                    if (listener != null) {
                                        listener.onNotify(service, character, value);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDisconnected() {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    disconnect(mac);
                                }
                            });
                        }
                    });
                    broadcast(mac, STATUS_CONNECTED);
                }
                response.onResponse(REQUEST_SUCCESS, new BleGattProfile(mac));
            }
        }, CONNECT_MILLIS);
    }

    public void disconnect(String mac) {
        Radio.Device device;
        synchronized (BluetoothClient.class) {
            device = connected.remove(mac);
            notifications.keySet().removeIf(k -> k.startsWith(mac + "/"));
        }
        if (device != null) {
            device.setListener(null);
            broadcast(mac, STATUS_DISCONNECTED);
        }
    }

    private static String key(String mac, UUID service, UUID character) {
        return mac + "/" + service + "/" + character;
    }

    private synchronized Radio.Device device(String mac) {
        return connected.get(mac);
    }

    /** enables the characteristic's notifications (it needs a CCCD) */
    public void notify(final String mac, UUID service, UUID character, final BleNotifyResponse response) {
        Radio.Device device = device(mac);
        final boolean ok = device != null && device.canNotify(service, character);
        if (ok) {
            synchronized (BluetoothClient.class) {
                notifications.put(key(mac, service, character), response);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED);
            }
        });
    }

    public void read(String mac, UUID service, UUID character, final BleReadResponse response) {
        Radio.Device device = device(mac);
        final byte[] value = device == null ? null : device.read(service, character);
        main.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(value == null ? REQUEST_FAILED : REQUEST_SUCCESS, value == null ? new byte[0] : value);
            }
        });
    }

    /** with response */
    public void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        Radio.Device device = device(mac);
        final int status = device == null ? REQUEST_FAILED : device.write(service, character, value) == 0 ? REQUEST_SUCCESS : REQUEST_FAILED;
        main.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(status);
            }
        });
    }
}
