/*
 * Stand-in for BluetoothKit (not served), under the names the app calls (its build's obfuscated
 * names included). It talks to the devices in Radio: the BLE devices in the phone's reach, such as
 * the stand-in glass. Callbacks arrive on the main thread, as with the library.
 */
package com.inuker.bluetooth.library.search;

public class SearchResult {
    /** rssi */
    public int rssi;
    /** scanRecord */
    public byte[] c;
    private final String name;
    private final String address;

    public SearchResult(String name, String address, int rssi, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.c = scanRecord;
    }

    /** getName */
    public String a() {
        return name == null || name.isEmpty() ? "NULL" : name;
    }

    /** getAddress */
    public String b() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && ((SearchResult) o).address.equals(address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }
}
