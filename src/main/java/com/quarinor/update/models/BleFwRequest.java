/*
 * Request parameters for the device firmware check, handed unchanged by
 * UpdateManager.checkBleVersion to FirmwareDownloader.checkBleVersion. It has only plain accessors
 * with no validation, so any field left unset stays null.
 */
package com.quarinor.update.models;

public class BleFwRequest {
    private String deviceType;
    private String hardwareVersion;
    private String mac;
    private String productID;
    private String softwareVersion;

    public String getDeviceType() {
        return deviceType;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getProductID() {
        return productID;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
