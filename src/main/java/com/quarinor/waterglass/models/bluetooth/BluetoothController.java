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

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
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
    private Map<String, List<BleConnectResponse>> connectCallbacks = new HashMap<>();

    /**
     * Set from every connect result, failures included, and set to null by disconnectCurrent.
     */
    public static BleGattProfile gattProfile;

    /**
     * Static, and empty when no device is connected. isConnected and sendMode treat the empty
     * string as not connected.
     */
    private static String connectedMac = "";

    private BluetoothClient bleClient;

    private DrinkValueSyncer syncer;

    /**
     * Runs inside getInstance before instance is assigned. The syncer and configurator
     * constructors must therefore not call getInstance, or a second controller would be built.
     */
    private BluetoothController() {
        if (bleClient == null) {
            bleClient = new BluetoothClient(HomeApplication.getInstance());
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

    private BluetoothClient getClient() {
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
    public void writeTimeRange(int startHour, int startMinute, int endHour, int endMinute, final BleWriteResponse response) {
        byte[] startRange = {(byte) startMinute, (byte) startHour};
        byte[] endRange = {(byte) endMinute, (byte) endHour};
        writeCharacteristic(BleUuids.drinkService, BleUuids.startTimeChar, startRange, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code != 0) {
                    response.onResponse(code);
                }
            }
        });
        writeCharacteristic(BleUuids.drinkService, BleUuids.endTimeChar, endRange, response);
    }

    /**
     * Each value is sent as two little-endian bytes, so 300 becomes {0x2C, 0x01}. As in
     * writeTimeRange, response receives only failures from the first write.
     */
    public void writeTwoValues(int value1, int value2, final BleWriteResponse response) {
        writeCharacteristic(BleUuids.drinkService, BleUuids.lowerTempChar, intToBytes(value1, 2), new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code != 0) {
                    response.onResponse(code);
                }
            }
        });
        writeCharacteristic(BleUuids.drinkService, BleUuids.higherTempChar, intToBytes(value2, 2), response);
    }

    public void writeValue(int value, BleWriteResponse response) {
        writeCharacteristic(BleUuids.drinkService, BleUuids.drinkAmountChar, intToBytes(value, 2), response);
    }

    public void registerStateListener(BluetoothStateListener listener) {
        getClient().registerBluetoothStateListener(listener);
    }

    public void readDeviceInfo(BleReadResponse response) {
        readCharacteristic(BleUuids.deviceInfoService, BleUuids.softwareRevisionChar, response);
    }

    public void search(final SearchRequest request, final SearchResponse listener) {
        getClient().search(request, listener);
    }

    public void disconnect(final String mac) {
        getClient().disconnect(mac);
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
            final BleConnectResponse response) {
        if (connectCallbacks.containsKey(mac) && connectCallbacks.get(mac).size() != 0) {
            connectCallbacks.get(mac).add(response);
        } else {
            List<BleConnectResponse> callbacks = new ArrayList<>();
            callbacks.add(response);
            connectCallbacks.put(mac, callbacks);
            getClient().connect(mac, options, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile profile) {
                    gattProfile = profile;
                    List<BleConnectResponse> callbacks = connectCallbacks.get(mac);
                    connectCallbacks.remove(mac);
                    // These listeners run before connectedMac is updated, so getConnectedMac()
                    // inside them still returns the previous value.
                    for (BleConnectResponse listener : callbacks) {
                        listener.onResponse(code, profile);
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
    public void registerNotify(UUID service, UUID character, BleNotifyResponse response) {
        getClient().notify(getConnectedMac(), service, character, response);
    }

    public void readCharacteristic(UUID serviceUuid, UUID characterUuid, BleReadResponse response) {
        getClient().read(getConnectedMac(), serviceUuid, characterUuid, response);
    }

    public void writeCharacteristic(UUID service, UUID character, byte[] value, BleWriteResponse response) {
        getClient().write(getConnectedMac(), service, character, value, response);
    }

    public void setSwitch(boolean isOn, BleWriteResponse response) {
        byte[] value = {(byte) (isOn ? 1 : 0)};
        writeCharacteristic(BleUuids.drinkService, BleUuids.drinkSwitchChar, value, response);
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
        getClient().disconnect(getConnectedMac());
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
            writeCharacteristic(BleUuids.configService, BleUuids.modeChar, payload, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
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
            writeCharacteristic(BleUuids.vendorService, BleUuids.vendorChar, new byte[]{alert}, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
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
    public void readBatteryLevel(BleReadResponse response) {
        readCharacteristic(BleUuids.batteryService, BleUuids.batteryLevelChar, response);
    }

    /**
     * Writes all four bytes of value, low byte first, to syncTimeChar.
     */
    public void writeFourByteValue(int value, BleWriteResponse response) {
        writeCharacteristic(BleUuids.drinkService, BleUuids.syncTimeChar, intToBytes(value, 4), response);
    }

    public void unregisterStateListener(BluetoothStateListener listener) {
        getClient().unregisterBluetoothStateListener(listener);
    }

    public void stopScan() {
        getClient().stopSearch();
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
        if (BluetoothUtils.isDeviceConnected(connectedMac)) {
            return true;
        }
        connectedMac = "";
        return false;
    }
}
