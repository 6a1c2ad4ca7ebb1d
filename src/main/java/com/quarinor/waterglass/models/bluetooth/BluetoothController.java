/*
 * Wraps one BLE client in a lazily created singleton and sends every read, write and notify
 * registration to the MAC stored in connectedMac. connect merges overlapping requests for the same
 * MAC into one client attempt. On code 0 it stores the MAC, starts DrinkValueSyncer listening and
 * has BleConfigurator send its writes. The typed write helpers turn numbers into little-endian
 * byte arrays for the drink service characteristics. disconnectCurrent and a failed isConnected
 * check empty the stored MAC.
 */
package com.quarinor.waterglass.models.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.inuker.bluetooth.library.connect.a.b;
import com.inuker.bluetooth.library.connect.c.a_2;
import com.inuker.bluetooth.library.connect.c.d;
import com.inuker.bluetooth.library.connect.c.e;
import com.inuker.bluetooth.library.connect.c.h;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.quarinor.waterglass.HomeApplication;
import com.quarinor.waterglass.common.utils.DeviceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothController {
    private static BluetoothController instance;

    private BleConfigurator configurator;

    /**
     * Holds the callers waiting on an in-flight connect, keyed by MAC. A non-empty list means an
     * attempt for that MAC is already running.
     */
    private Map<String, List<a_2>> connectCallbacks = new HashMap<>();

    /**
     * Set from every connect result, failures included, and set to null by disconnectCurrent.
     */
    public static BleGattProfile gattProfile;

    /**
     * Static, and empty when no device is connected. isConnected and sendMode treat the empty
     * string as not connected.
     */
    private static String connectedMac = "";

    private com.inuker.bluetooth.library.a_2 bleClient;

    private DrinkValueSyncer syncer;

    /**
     * Runs inside getInstance before instance is assigned. The syncer and configurator
     * constructors must therefore not call getInstance, or a second controller would be built.
     */
    private BluetoothController() {
        if (bleClient == null) {
            bleClient = new com.inuker.bluetooth.library.a_2(HomeApplication.getInstance());
        }

        syncer = new DrinkValueSyncer();
        configurator = new BleConfigurator();
    }

    public static BluetoothController getInstance() {
        if (instance == null) {
            synchronized (BluetoothController.class) {
                if (instance == null) {
                    instance = new BluetoothController();
                }
            }
        }
        return instance;
    }

    public static void setConnectedMac(String id) {
        BluetoothController.connectedMac = id;
    }

    private com.inuker.bluetooth.library.a_2 getClient() {
        return bleClient;
    }

    private void startDataListening() {
        syncer.startListening();
    }

    private void startConfig() {
        configurator.sendConfig();
    }

    /**
     * Each bound is sent as {minute, hour}, so 8:30 to 22:00 sends {30, 8} and then {0, 22}. The
     * first write's callback forwards only non-zero codes, so response hears a success only from
     * the end-time write.
     */
    public void writeTimeRange(int startHour, int startMinute, int endHour, int endMinute, final h response) {
        byte[] startRange = {(byte) startMinute, (byte) startHour};
        byte[] endRange = {(byte) endMinute, (byte) endHour};
        writeCharacteristic(BleUuids.drinkServiceK, BleUuids.drinkCharL4, startRange, new h() {
            @Override
            public void a(int code) {
                if (code != 0) {
                    response.a(code);
                }
            }
        });
        writeCharacteristic(BleUuids.drinkServiceK, BleUuids.drinkCharL5, endRange, response);
    }

    /**
     * Each value is sent as two little-endian bytes, so 300 becomes {0x2C, 0x01}. As in
     * writeTimeRange, response receives only failures from the first write.
     */
    public void writeTwoValues(int value1, int value2, final h response) {
        writeCharacteristic(BleUuids.drinkServiceK, BleUuids.drinkCharL2, intToBytes(value1, 2), new h() {
            @Override
            public void a(int code) {
                if (code != 0) {
                    response.a(code);
                }
            }
        });
        writeCharacteristic(BleUuids.drinkServiceK, BleUuids.drinkCharL3, intToBytes(value2, 2), response);
    }

    public void writeValue(int value, h response) {
        writeCharacteristic(BleUuids.drinkServiceK, BleUuids.drinkCharL0, intToBytes(value, 2), response);
    }

    public void registerStateListener(b listener) {
        getClient().a(listener);
    }

    public void readDeviceInfo(e response) {
        readCharacteristic(BleUuids.deviceInfoService, BleUuids.softwareRevisionChar, response);
    }

    public void search(final SearchRequest request, final com.inuker.bluetooth.library.search.c.b listener) {
        getClient().a(request, listener);
    }

    public void disconnect(final String mac) {
        getClient().a(mac);
    }

    public void startTransfer(String url, Context context, com.inuker.bluetooth.library.a.a.a_2 callback) {
        new com.inuker.bluetooth.library.a.e(getClient(), getConnectedMac(), context, callback).a(url);
    }

    /**
     * Example: two calls for one MAC before the first result arrives start only one client
     * connect, and both responses get the same code and profile. The list is removed before the
     * listeners run, so a later call starts a fresh attempt.
     */
    public void connect(final String mac, final com.inuker.bluetooth.library.connect.options.BleConnectOptions options,
            final a_2 response) {
        if (connectCallbacks.containsKey(mac) && connectCallbacks.get(mac).size() != 0) {
            connectCallbacks.get(mac).add(response);
        } else {
            List<a_2> callbacks = new ArrayList<>();
            callbacks.add(response);
            connectCallbacks.put(mac, callbacks);
            getClient().a(mac, options, new a_2() {
                @Override
                public void a(int code, BleGattProfile profile) {
                    gattProfile = profile;
                    List<a_2> callbacks = connectCallbacks.get(mac);
                    connectCallbacks.remove(mac);
                    // These listeners run before connectedMac is updated, so getConnectedMac()
                    // inside them still returns the previous value.
                    for (a_2 listener : callbacks) {
                        listener.a(code, profile);
                    }
                    if (code == 0) {
                        // Set before the next two calls because both send their requests to
                        // getConnectedMac().
                        connectedMac = mac;
                        startDataListening();
                        startConfig();
                        DeviceController.getInstance().saveDeviceInfo(mac, "");
                    }
                }
            });
        }
    }

    // register notify
    public void registerNotify(UUID service, UUID character, d response) {
        getClient().a(getConnectedMac(), service, character, response);
    }

    public void readCharacteristic(UUID serviceUuid, UUID characterUuid, e response) {
        getClient().a(getConnectedMac(), serviceUuid, characterUuid, response);
    }

    public void writeCharacteristic(UUID service, UUID character, byte[] value, h response) {
        getClient().a(getConnectedMac(), service, character, value, response);
    }

    public void setSwitch(boolean isOn, h response) {
        byte[] value = {(byte) (isOn ? 1 : 0)};
        writeCharacteristic(BleUuids.drinkServiceK, BleUuids.drinkCharL1, value, response);
    }

    // convert int to bytes
    public byte[] intToBytes(int value, int bytesLength) {
        // Little-endian and truncating: the low byte comes first and bits above bytesLength*8 are
        // dropped, so 0x12345 with length 2 gives {0x45, 0x23}.
        byte[] src = new byte[bytesLength];
        for (int i = 0; i < bytesLength; i++) {
            src[i] = (byte) ((value >> 8 * i) & 0xFF);
        }
        return src;
    }

    /**
     * The client call receives the current MAC, so the clearing must stay after it.
     */
    public void disconnectCurrent() {
        getClient().a(getConnectedMac());
        connectedMac = "";
        gattProfile = null;
    }

    public final byte modeOff = 0;
    public final byte modeOn = 1;
    public final byte modeAuto = 2;

    /**
     * Does nothing when no MAC is stored, and ignores the write result.
     */
    private void sendMode(byte mode) {
        byte[] payload = {mode};
        if (!TextUtils.isEmpty(getConnectedMac())) {
            writeCharacteristic(BleUuids.configServiceS, BleUuids.configCharS1, payload, new h() {
                @Override
                public void a(int code) {
                }
            });
        }
    }

    public void sendModeOff() {
        sendMode(modeOff);
    }

    public void sendModeOn() {
        sendMode(modeOn);
    }

    public void sendModeAuto() {
        sendMode(modeAuto);
    }

    /**
     * 提醒水杯：新消息 02、点赞 03、加油 04，写入厂商特征；未连接时不做任何事
     */
    private void sendAlert(byte alert) {
        if (!TextUtils.isEmpty(getConnectedMac())) {
            writeCharacteristic(BleUuids.vendorServiceE, BleUuids.vendorCharF, new byte[]{alert}, new h() {
                @Override
                public void a(int code) {
                }
            });
        }
    }

    public void remindNewMessage() {
        sendAlert((byte) 2);
    }

    public void remindType100Message() {
        sendAlert((byte) 3);
    }

    public void remindType101Message() {
        sendAlert((byte) 4);
    }

    // read battery level
    public void readBatteryLevel(e response) {
        readCharacteristic(BleUuids.batteryService, BleUuids.batteryLevelChar, response);
    }

    /**
     * Writes all four bytes of value, low byte first, to drinkCharL6.
     */
    public void writeFourByteValue(int value, h response) {
        writeCharacteristic(BleUuids.drinkServiceK, BleUuids.drinkCharL6, intToBytes(value, 4), response);
    }

    public void unregisterStateListener(b listener) {
        getClient().b(listener);
    }

    public void stopScan() {
        getClient().a();
    }

    public String getConnectedMac() {
        return connectedMac;
    }

    /**
     * A stored MAC that fails the client check is cleared here, so later calls return false at the
     * empty-string test.
     */
    public boolean isConnected() {
        if (TextUtils.isEmpty(connectedMac)) {
            return false;
        }
        if (com.inuker.bluetooth.library.b.b.a(connectedMac)) {
            return true;
        }
        connectedMac = "";
        return false;
    }
}
