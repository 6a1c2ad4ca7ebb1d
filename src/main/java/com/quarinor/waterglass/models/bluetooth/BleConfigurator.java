/*
 * Collects the writes a freshly connected device needs and runs them in order through one
 * BleCommandQueue. Values come from SystemSettingManager and the phone clock. The settings-based
 * writes are added only when settings exist, and the drink amount write only when the drink plan
 * is non-empty. The time write and the final vendor write are always added.
 */
package com.quarinor.waterglass.models.bluetooth;

import android.text.TextUtils;

import com.quarinor.waterglass.common.utils.TextFormatUtils;
import com.quarinor.waterglass.models.home.SystemSettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * handle configuration work when connected
 */
public class BleConfigurator {
    /**
     * One queue for the configurator's whole life; each sendConfig appends to it and starts it.
     */
    private BleCommandQueue chain;
    // 1:user 2:switch 3:suitable start time 4:suitable end time
    // 5:maximum value 6:minimum value
    private final int cmdDrinkAmount = 1;
    private final int cmdDrinkSwitch = 2;
    private final int cmdStartTime = 3;
    private final int cmdEndTime = 4;
    private final int cmdHigherTemp = 5;
    private final int cmdLowerTemp = 6;

    /**
     * Scratch list rebuilt by every sendConfig. The queue copies its entries, so clearing this
     * list does not touch writes already queued.
     */
    private List<BleCommand> commands;

    public BleConfigurator() {
        chain = new BleCommandQueue();
        commands = new ArrayList<>();
    }

    /**
     * Returns null for an unknown cmd. Settings text is parsed with Integer.valueOf or Byte.valueOf,
     * which throw NumberFormatException on non-numeric text or out-of-range values; the drink amount
     * goes out as two unsigned bytes, so up to 65535.
     */
    private byte[] buildPayload(int cmd) {
        byte[] payload = null;
        switch (cmd) {
            case cmdDrinkAmount:
                payload = intToBytes(Integer.valueOf(SystemSettingManager.getInstance().getDrinkPlan()),2);
                break;
            case cmdDrinkSwitch:
                payload = intToBytes((byte)(Byte.valueOf(SystemSettingManager.getInstance().getSettings()
                        .getData().getDrinkReminder().getDrinkReminderSwitch())), 1);
                break;
            case cmdStartTime:
                String startTime = SystemSettingManager.getInstance().getSettings().getData()
                        .getDrinkReminder().getStartTime();
                // Text in "HH:mm" form becomes {minute, hour}, so "21:05" gives {5, 21}, the same
                // order writeTimeRange uses.
                payload = new byte[]{
                        (byte)(Byte.valueOf(startTime.split(":")[1])),
                        (byte)(Byte.valueOf(startTime.split(":")[0]))
                };
                break;
            case cmdEndTime:
                String endTime = SystemSettingManager.getInstance().getSettings().getData()
                        .getDrinkReminder().getEndTime();
                payload = new byte[]{
                        (byte)(Byte.valueOf(endTime.split(":")[1])),
                        (byte)(Byte.valueOf(endTime.split(":")[0]))
                };
                break;
            case cmdHigherTemp:
                payload = intToBytes(Short.valueOf(SystemSettingManager.getInstance().getSettings()
                        .getData().getSuitableTemperatureSetting().getHigherTmp()), 2);
                break;
            case cmdLowerTemp:
                payload = intToBytes(Short.valueOf(SystemSettingManager.getInstance().getSettings()
                        .getData().getSuitableTemperatureSetting().getLowerTmp()), 2);
                break;
            default:
                break;
        }
        return payload;
    }

    // convert int to bytes
    private byte[] intToBytes(int value, int bytesLength) {
        // Same low-byte-first truncation as BluetoothController.intToBytes: 1000 with length 2
        // gives {0xE8, 0x03}.
        byte[] src = new byte[bytesLength];
        for (int i = 0; i < bytesLength; i++) {
            src[i] = (byte) ((value>>8*i) & 0xFF);
        }
        return src;
    }

    private byte[] buildTimePayload() {
        // bytes 0-1: year (little endian); 2: month; 3: day of month
        // 4: hour; 5: minute; 6: second; 7-9: 0
        byte[] timeBytes = new byte[10];
        // The splits below expect the date and time separated by a space, the date split by '-' in
        // year-month-day order and the time split by ':' in hour-minute-second order.
        String time = TextFormatUtils.formatDateTime(System.currentTimeMillis());

        timeBytes[9] = 0;
        timeBytes[8] = 0;
        timeBytes[7] = 0;
        timeBytes[6] = Byte.valueOf(time.split(" ")[1].split(":")[2]);
        timeBytes[5] = Byte.valueOf(time.split(" ")[1].split(":")[1]);
        timeBytes[4] = Byte.valueOf(time.split(" ")[1].split(":")[0]);
        timeBytes[3] = Byte.valueOf(time.split(" ")[0].split("-")[2]);
        timeBytes[2] = Byte.valueOf(time.split(" ")[0].split("-")[1]);
        short year = Short.valueOf(time.split(" ")[0].split("-")[0]);
        // Example: a year value of 4660 (0x1234) gives {0x34, 0x12}.
        timeBytes[0] = (byte)(year & 0xFF);
        timeBytes[1] = (byte)((year>>8) & 0xFF);
        return timeBytes;
    }

    public void sendConfig() {
        // Cleared so a second call does not resend the entries of the previous run.
        commands.clear();

        if(SystemSettingManager.getInstance().getSettings() != null) {
            if(!TextUtils.isEmpty(SystemSettingManager.getInstance().getDrinkPlan())) {
                commands.add(new BleCommand(BleUuids.drinkService,
                        BleUuids.drinkAmountChar, buildPayload(cmdDrinkAmount)));
            }

            commands.add(new BleCommand(BleUuids.drinkService,
                    BleUuids.drinkSwitchChar, buildPayload(cmdDrinkSwitch)));

            commands.add(new BleCommand(BleUuids.drinkService,
                    BleUuids.startTimeChar, buildPayload(cmdStartTime)));

            commands.add(new BleCommand(BleUuids.drinkService,
                    BleUuids.endTimeChar, buildPayload(cmdEndTime)));

            // The higher bound goes to higherTempChar and the lower bound to lowerTempChar.
            commands.add(new BleCommand(BleUuids.drinkService,
                    BleUuids.higherTempChar, buildPayload(cmdHigherTemp)));

            commands.add(new BleCommand(BleUuids.drinkService,
                    BleUuids.lowerTempChar, buildPayload(cmdLowerTemp)));
        }

        commands.add(new BleCommand(BleUuids.currentTimeService,
                BleUuids.currentTimeChar, buildTimePayload()));

        commands.add(new BleCommand(BleUuids.vendorService, BleUuids.vendorChar, new byte[]{0x01}));

        // If any write returns a non-zero code, the queue stops there, and later entries such as
        // the time write are not sent.
        chain.addCommands(commands).start();
    }
}
