/*
 * Stand-in for BluetoothKit (not served), under the names the app calls (its build's obfuscated
 * names included). It talks to the devices in Radio: the BLE devices in the phone's reach, such as
 * the stand-in glass. Callbacks arrive on the main thread, as with the library.
 */
package com.inuker.bluetooth.library.b;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** BluetoothUtils */
public class b {

    private static Context context() {
        return com.inuker.bluetooth.library.a_2.context();
    }

    /** isBluetoothEnabled */
    public static boolean c() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** openBluetooth */
    public static boolean e() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }

    /** isDeviceConnected */
    public static boolean a(String mac) {
        return com.inuker.bluetooth.library.a_2.isConnected(mac);
    }

    /** getConnectedBluetoothLeDevices */
    public static List<BluetoothDevice> h() {
        List<BluetoothDevice> devices = new ArrayList<>();
        for (String mac : com.inuker.bluetooth.library.a_2.connectedAddresses()) {
            devices.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        }
        return devices;
    }

    /** registerReceiver */
    public static void a(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context().registerReceiver(receiver, filter);
        }
    }

    /** unregisterReceiver */
    public static void a(BroadcastReceiver receiver) {
        context().unregisterReceiver(receiver);
    }
}
