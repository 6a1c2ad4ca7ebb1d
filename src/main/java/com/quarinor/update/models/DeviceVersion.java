/*
 * Holder for one device's name, id and current and new version strings, used as the element type
 * of DeviceVersionResponse's list.
 */
package com.quarinor.update.models;

public class DeviceVersion {
    private String currentVer;
    private String deviceId;
    private String name;
    private String newVer;

    public String getCurrentVer() {
        return currentVer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getNewVer() {
        return newVer;
    }

    public void setCurrentVer(String currentVer) {
        this.currentVer = currentVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewVer(String newVer) {
        this.newVer = newVer;
    }
}
