/*
 * Stand-in for the smart glass (a device, not had here): a BLE peripheral with the glass's GATT
 * table.
 */
package com.quarinor.glass;

import com.inuker.bluetooth.library.Radio;
import com.quarinor.waterglass.models.bluetooth.BleUuids;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A BLE peripheral in the phone's reach (Radio) with the glass's GATT table. It keeps what the app writes (goal, reminder, temperatures,
 * clock), answers reads (battery, software revision), and records each drink with the time and the
 * volume: at once as a notification while the app listens, otherwise kept until the app, after
 * connecting and configuring it, writes 01 to the vendor characteristic. It takes new firmware over
 * the SUOTA service: the image's blocks, then end and reboot; a stand-in image is the text
 * "firmware <version>", which the glass then reports as its software revision.
 */
public class StandInGlass implements Radio.Device {
    private static final UUID SUOTA_MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    private static final UUID SUOTA_PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    private static final UUID SUOTA_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    private final String address;
    private final String name;
    private final Map<UUID, byte[]> written = new HashMap<>();
    private final List<byte[]> unsent = new ArrayList<>();
    private final java.io.ByteArrayOutputStream image = new java.io.ByteArrayOutputStream();
    private Radio.Listener phone;
    private boolean listening;
    public int battery = 80;
    public String softwareRevision = "1.2";

    /**
     * @param name what the glass advertises (given by its maker; may be empty)
     */
    public StandInGlass(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** Brings the glass within the phone's reach. */
    public StandInGlass inReach() {
        Radio.add(this);
        return this;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getName() {
        return name;
    }

    /** One advertising structure: the complete local name. */
    @Override
    public byte[] getScanRecord() {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[text.length + 2];
        record[0] = (byte) (text.length + 1);
        record[1] = 0x09;
        System.arraycopy(text, 0, record, 2, text.length);
        return record;
    }

    @Override
    public synchronized byte[] read(UUID service, UUID character) {
        if (BleUuids.batteryLevelChar.equals(character)) {
            return new byte[]{(byte) battery};
        }
        if (BleUuids.softwareRevisionChar.equals(character)) {
            return softwareRevision.getBytes(StandardCharsets.UTF_8);
        }
        return written.get(character);
    }

    @Override
    public synchronized int write(UUID service, UUID character, byte[] value) {
        written.put(character, value.clone());
        if (BleUuids.vendorChar.equals(character) && value.length > 0 && value[0] == 1) {
            sendUnsent();
        } else if (SUOTA_PATCH_DATA.equals(character)) {
            image.write(value, 0, value.length);
        } else if (SUOTA_MEM_DEV.equals(character) && value.length == 4) {
            int command = (value[0] & 0xff) | (value[1] & 0xff) << 8 | (value[2] & 0xff) << 16 | (value[3] & 0xff) << 24;
            if (command == 0xFD000000) {
                reboot();
            } else if ((command & 0xFF000000) == 0x13000000) {
                image.reset();
            }
        }
        return 0;
    }

    /** Starts the received firmware: a new software revision, and the phone loses the glass meanwhile. */
    private void reboot() {
        String text = new String(image.toByteArray(), StandardCharsets.UTF_8);
        if (text.startsWith("firmware ")) {
            softwareRevision = text.substring("firmware ".length());
        }
        if (phone != null) {
            Radio.Listener lost = phone;
            phone = null;
            lost.onDisconnected();
        }
    }

    @Override
    public synchronized boolean canNotify(UUID service, UUID character) {
        boolean drinks = BleUuids.drinkRecordChar.equals(character);
        listening |= drinks && phone != null;
        return drinks || SUOTA_STATUS.equals(character);
    }

    @Override
    public synchronized void setListener(Radio.Listener listener) {
        phone = listener;
        listening = false;
    }

    /** What the app last wrote to a characteristic, or null. */
    public synchronized byte[] written(UUID character) {
        return written.get(character);
    }

    /** The daily goal the app wrote (u16 LE), or -1. */
    public synchronized int goal() {
        byte[] value = written.get(BleUuids.drinkAmountChar);
        return value == null ? -1 : (value[0] & 0xff) | (value[1] & 0xff) << 8;
    }

    /** The person drinks ml from the glass now. */
    public synchronized void drink(int ml) {
        long seconds = System.currentTimeMillis() / 1000;
        byte[] record = new byte[10];
        for (int i = 0; i < 4; i++) {
            record[i] = (byte) (seconds >> (8 * i));
        }
        record[4] = (byte) ml;
        record[5] = (byte) (ml >> 8);
        unsent.add(record);
        if (listening) {
            sendUnsent();
        }
    }

    /** Sends the kept records; every one but the last says more follow. */
    private void sendUnsent() {
        if (phone == null || !listening) {
            return;
        }
        for (int i = 0; i < unsent.size(); i++) {
            byte[] record = unsent.get(i);
            record[6] = (byte) (i == unsent.size() - 1 ? 0 : 1);
            phone.onNotify(BleUuids.notifyService, BleUuids.drinkRecordChar, Arrays.copyOf(record, record.length));
        }
        unsent.clear();
    }
}
