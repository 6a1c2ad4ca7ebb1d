/*
 * Serializable holder for one app version check result, filled through plain setters with no
 * validation. UpdateManager reads ret and verType to decide whether to show an update dialog and
 * reads verName for its text. AppUpdater downloads from verDown.
 */
package com.quarinor.update.models;

import java.io.Serializable;

public class AppVersion implements Serializable {

    /**
     * An int, so an instance whose ret was never set reads 0, which UpdateManager treats as an
     * available update.
     */
    private int ret;
    private String id;
    /**
     * Kept as a string; UpdateManager compares it to "1".
     */
    private String verType;
    private String verCode;
    private String verName;
    private String verTime;
    private String verInfos;
    /**
     * Download URL handed unchanged to FirmwareDownloader.downloadApk.
     */
    private String verDown;

    public String getId() {
        return id;
    }

    public int getRet() {
        return ret;
    }

    public String getVerCode() {
        return verCode;
    }

    public String getVerDown() {
        return verDown;
    }

    public String getVerInfos() {
        return verInfos;
    }

    public String getVerName() {
        return verName;
    }

    public String getVerTime() {
        return verTime;
    }

    public String getVerType() {
        return verType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public void setVerDown(String verDown) {
        this.verDown = verDown;
    }

    public void setVerInfos(String verInfos) {
        this.verInfos = verInfos;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public void setVerTime(String verTime) {
        this.verTime = verTime;
    }

    public void setVerType(String verType) {
        this.verType = verType;
    }

    @Override
    public String toString() {
        // Prints every field, with null fields shown as null.
        return "AppVersion{" +
                "ret=" + ret +
                ", id='" + id + '\'' +
                ", verType='" + verType + '\'' +
                ", verCode='" + verCode + '\'' +
                ", verName='" + verName + '\'' +
                ", verTime='" + verTime + '\'' +
                ", verInfos='" + verInfos + '\'' +
                ", verDown='" + verDown + '\'' +
                '}';
    }
}
