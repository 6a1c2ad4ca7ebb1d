/*
 * Stand-in for the Baidu location SDK (not served): see LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan;

    /** the stand-in's positions are given in the type asked for */
    public void setCoorType(String coordinateType) {
    }

    /** in ms; under 1000 locates once */
    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void setLocationMode(LocationMode mode) {
    }
}
