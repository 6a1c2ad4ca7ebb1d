/*
 * Stand-in for the Baidu location SDK (not served): see LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan;

    /** setCoorType: the stand-in's positions are given in the type asked for */
    public void a(String coordinateType) {
    }

    /** setScanSpan, in ms; under 1000 locates once */
    public void a(int millis) {
        scanSpan = millis;
    }

    public void setLocationMode(LocationMode mode) {
    }
}
