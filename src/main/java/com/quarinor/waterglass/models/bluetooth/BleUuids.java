/*
 * Holds the service, characteristic and descriptor UUIDs used to address the device. Entries of
 * the form 0000xxxx-0000-1000-8000-00805f9b34fb are 16-bit values expanded with the Bluetooth base
 * UUID. The ones for current time, battery, device information and the 0x2902 descriptor are
 * Bluetooth SIG assigned numbers. In the notify, drink and config groups, members share every
 * digit except the last byte: the service ends in 00 and its characteristics count up from 01.
 */
package com.quarinor.waterglass.models.bluetooth;

import java.util.UUID;

/**
 * define all BLE service and charateristic uuids
 */
public class BleUuids {

    public static final UUID currentTimeService = UUID
            .fromString("00001805-0000-1000-8000-00805f9b34fb");

    /**
     * BleConfigurator writes its ten-byte time payload here on every configuration run.
     */
    public static final UUID currentTimeChar = UUID
            .fromString("00002a2b-0000-1000-8000-00805f9b34fb");

    // battery service
    public static final UUID batteryService = UUID
            .fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /**
     * readBatteryLevel reads this characteristic.
     */
    public static final UUID batteryLevelChar = UUID
            .fromString("00002a19-0000-1000-8000-00805f9b34fb");

    /**
     * BleConfigurator writes the single byte 0x01 to vendorChar as the last step of each
     * configuration run.
     */
    public static final UUID vendorService = UUID
            .fromString("00000000-7863-7570-7068-69636f6d6d00");
    public static final UUID vendorChar = UUID
            .fromString("00000000-7863-7570-7068-69636f6d6d01");

    // notify service
    public static final UUID notifyService = UUID
            .fromString("00000020-7863-7570-7068-69636F6D6D00");
    /**
     * DrinkValueSyncer subscribes to this characteristic to receive drink records.
     */
    public static final UUID drinkRecordChar = UUID
            .fromString("00000020-7863-7570-7068-69636F6D6D01");
    public static final UUID notifyChar1 = UUID
            .fromString("00000020-7863-7570-7068-69636F6D6D02");
    public static final UUID notifyChar2 = UUID
            .fromString("00000020-7863-7570-7068-69636F6D6D03");

    // drink value service
    public static final UUID drinkService = UUID
            .fromString("00000040-7863-7570-7068-69636F6D6D00");
    /**
     * Writes to the seven characteristics below: the drink amount takes two bytes (writeValue and
     * the drink plan), the switch one byte (setSwitch and the reminder switch), the two temperatures
     * two bytes each, the start and end times {minute, hour}, and the sync time four bytes.
     */
    public static final UUID drinkAmountChar = UUID
            .fromString("00000040-7863-7570-7068-69636F6D6D01");
    public static final UUID drinkSwitchChar = UUID
            .fromString("00000040-7863-7570-7068-69636F6D6D02");
    public static final UUID lowerTempChar = UUID
            .fromString("00000040-7863-7570-7068-69636F6D6D03");
    public static final UUID higherTempChar = UUID
            .fromString("00000040-7863-7570-7068-69636F6D6D04");
    public static final UUID startTimeChar = UUID
            .fromString("00000040-7863-7570-7068-69636F6D6D05");
    public static final UUID endTimeChar = UUID
            .fromString("00000040-7863-7570-7068-69636F6D6D06");
    public static final UUID syncTimeChar = UUID
            .fromString("00000040-7863-7570-7068-69636F6D6D07");

    // config service
    public static final UUID configService = UUID
            .fromString("00000050-7863-7570-7068-69636F6D6D00");
    /**
     * sendMode writes one mode byte here, either 0, 1 or 2.
     */
    public static final UUID modeChar = UUID
            .fromString("00000050-7863-7570-7068-69636F6D6D01");

    // OTA service
    public static final UUID suotaService = UUID
            .fromString("0000fef5-0000-1000-8000-00805f9b34fb");

    /**
     * These 128-bit values share no common prefix with each other or with the groups above.
     */
    public static final UUID suotaMemDevChar = UUID
            .fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static final UUID suotaGpioMapChar = UUID
            .fromString("724249f0-5eC3-4b5f-8804-42345af08651");
    public static final UUID suotaMemInfoChar = UUID
            .fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    public static final UUID suotaPatchLenChar = UUID
            .fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static final UUID suotaPatchDataChar = UUID
            .fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public static final UUID suotaServStatusChar = UUID
            .fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

    /**
     * Standard descriptor through which a client turns on notifications for a characteristic.
     */
    public static final UUID clientConfigDescriptor = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID deviceInfoService = UUID
            .fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID serialNumberChar = UUID
            .fromString("00002A25-0000-1000-8000-00805f9b34fb");
    public static final UUID modelNumberChar = UUID
            .fromString("00002A24-0000-1000-8000-00805f9b34fb");
    public static final UUID manufacturerNameChar = UUID
            .fromString("00002A29-0000-1000-8000-00805f9b34fb");
    public static final UUID firmwareRevisionChar = UUID
            .fromString("00002A26-0000-1000-8000-00805f9b34fb");
    public static final UUID hardwareRevisionChar = UUID
            .fromString("00002A27-0000-1000-8000-00805f9b34fb");
    /**
     * readDeviceInfo reads this characteristic from deviceInfoService.
     */
    public static final UUID softwareRevisionChar = UUID
            .fromString("00002A28-0000-1000-8000-00805f9b34fb");
    public static final UUID systemIdChar = UUID
            .fromString("00002A23-0000-1000-8000-00805f9b34fb");
    public static final UUID regulatoryCertChar = UUID
            .fromString("00002A2A-0000-1000-8000-00805f9b34fb");
    public static final UUID pnpIdChar = UUID
            .fromString("00002A50-0000-1000-8000-00805f9b34fb");
}
