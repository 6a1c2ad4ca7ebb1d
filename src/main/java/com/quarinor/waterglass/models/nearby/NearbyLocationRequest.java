/*
 * Immutable latitude and longitude pair, set once in the constructor and exposed only through
 * getters.
 */
package com.quarinor.waterglass.models.nearby;

/**
 * 上传的位置：纬度和经度
 */
public class NearbyLocationRequest {
    private final double latitude;
    private final double longitude;

    public NearbyLocationRequest(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
