/*
 * Wraps a list of DeviceVersion entries.
 */
package com.quarinor.update.models;

import java.util.List;

public class DeviceVersionResponse {
    List<DeviceVersion> deviceList;

    /**
     * Returns the field's own list reference, not a copy.
     */
    public List<DeviceVersion> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceVersion> deviceList) {
        this.deviceList = deviceList;
    }
}
