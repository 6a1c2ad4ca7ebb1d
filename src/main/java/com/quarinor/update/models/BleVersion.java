/*
 * Firmware version data carried as the data of a device check response. UpdateManager reads
 * fwDegree to decide on an automatic download, and AppUpdater downloads from fwUrl. Every field is
 * passed on to BleUpdateCallback.onResult for the caller to use.
 */
package com.quarinor.update.models;

public class BleVersion {

    private String fwContent;
    /**
     * A string compared with equals against "1" (start download) and "0"; it must be non-null on a
     * successful response.
     */
    private String fwDegree;
    private String fwMD5;
    private String fwMD5_other;
    private String fwReleaseDate;
    private String fwTitle;
    /**
     * The URL that AppUpdater.downloadFirmware hands to the downloader.
     */
    private String fwUrl;
    private String fwUrl_other;
    private String fwVersion;

    public String getFwContent() {
        return fwContent;
    }

    public String getFwDegree() {
        return fwDegree;
    }

    public String getFwMD5() {
        return fwMD5;
    }

    public String getFwMD5_other() {
        return fwMD5_other;
    }

    public String getFwReleaseDate() {
        return fwReleaseDate;
    }

    public String getFwTitle() {
        return fwTitle;
    }

    public String getFwUrl() {
        return fwUrl;
    }

    public String getFwUrl_other() {
        return fwUrl_other;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwContent(String fwContent) {
        this.fwContent = fwContent;
    }

    public void setFwDegree(String fwDegree) {
        this.fwDegree = fwDegree;
    }

    public void setFwMD5(String fwMD5) {
        this.fwMD5 = fwMD5;
    }

    public void setFwMD5_other(String fwMD5_other) {
        this.fwMD5_other = fwMD5_other;
    }

    public void setFwReleaseDate(String fwReleaseDate) {
        this.fwReleaseDate = fwReleaseDate;
    }

    public void setFwTitle(String fwTitle) {
        this.fwTitle = fwTitle;
    }

    public void setFwUrl(String fwUrl) {
        this.fwUrl = fwUrl;
    }

    public void setFwUrl_other(String fwUrl_other) {
        this.fwUrl_other = fwUrl_other;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }
}
