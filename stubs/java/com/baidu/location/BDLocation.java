/*
 * Stand-in for the Baidu location SDK (not served): see LocationClient.
 */
package com.baidu.location;

/** A fix; without a position both coordinates are the SDK's "none", 4.9E-324. */
public class BDLocation {
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;

    static BDLocation of(String position) {
        BDLocation location = new BDLocation();
        if (position != null && position.contains(",")) {
            String[] parts = position.split(",");
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
