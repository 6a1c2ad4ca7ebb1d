/*
 * Stand-in for BluetoothKit (not served), under the names the app calls (its build's obfuscated
 * names included). It talks to the devices in Radio: the BLE devices in the phone's reach, such as
 * the stand-in glass. Callbacks arrive on the main thread, as with the library.
 */
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    final int duration;

    SearchRequest(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /** Builder */
    public static class a_2 {
        private int duration = 10000;

        /** searchBluetoothLeDevice(duration) */
        public a_2 a(int duration) {
            this.duration = duration;
            return this;
        }

        /** searchBluetoothLeDevice(duration, times): the scan runs times × duration */
        public a_2 a(int duration, int times) {
            return a(duration * times);
        }

        /** build */
        public SearchRequest a() {
            return new SearchRequest(duration);
        }
    }
}
