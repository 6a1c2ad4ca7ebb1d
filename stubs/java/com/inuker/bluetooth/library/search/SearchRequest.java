/*
 * Stand-in for BluetoothKit (not served), under the names the app calls. It talks to the devices in
 * Radio: the BLE devices in the phone's reach, such as the stand-in glass. Callbacks arrive on the
 * main thread, as with the library.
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

    public static class Builder {
        private int duration = 10000;

        public Builder searchBluetoothLeDevice(int duration) {
            this.duration = duration;
            return this;
        }

        /** the scan runs times × duration */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            return searchBluetoothLeDevice(duration * times);
        }

        public SearchRequest build() {
            return new SearchRequest(duration);
        }
    }
}
