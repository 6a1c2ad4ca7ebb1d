/*
 * Stand-in for BluetoothKit (not served), under the names the app calls. It talks to the devices in
 * Radio: the BLE devices in the phone's reach, such as the stand-in glass. Callbacks arrive on the
 * main thread, as with the library.
 */
package com.inuker.bluetooth.library;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The BLE devices within the phone's reach. */
public final class Radio {

    /** A BLE peripheral: its identity, advertising data and GATT table. */
    public interface Device {
        String getAddress();

        String getName();

        /** raw advertising data (advertising plus scan response) */
        byte[] getScanRecord();

        /** the characteristic's value, or null when there is no such readable characteristic */
        byte[] read(UUID service, UUID character);

        /** GATT status: 0 when written */
        int write(UUID service, UUID character, byte[] value);

        /** whether the characteristic can notify (it has a CCCD) */
        boolean canNotify(UUID service, UUID character);

        /** the phone connected (listener set) or disconnected (null) */
        void setListener(Listener listener);
    }

    /** What a device sends to the phone it is connected to. */
    public interface Listener {
        void onNotify(UUID service, UUID character, byte[] value);

        void onDisconnected();
    }

    private static final List<Device> devices = new ArrayList<>();

    public static synchronized void add(Device device) {
        devices.add(device);
    }

    public static synchronized List<Device> devices() {
        return new ArrayList<>(devices);
    }

    public static synchronized Device find(String mac) {
        for (Device device : devices) {
            if (device.getAddress().equals(mac)) {
                return device;
            }
        }
        return null;
    }

    private Radio() {
    }
}
