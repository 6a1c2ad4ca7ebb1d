/*
 * Stand-in for BluetoothKit (not served), under the names the app calls. It talks to the devices in
 * Radio: the BLE devices in the phone's reach, such as the stand-in glass. Callbacks arrive on the
 * main thread, as with the library.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    /** notifications enabled (0) or not */
    void onResponse(int code);

    void onNotify(UUID service, UUID character, byte[] value);
}
