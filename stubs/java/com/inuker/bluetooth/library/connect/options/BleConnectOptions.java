/*
 * Stand-in for BluetoothKit (not served), under the names the app calls (its build's obfuscated
 * names included). It talks to the devices in Radio: the BLE devices in the phone's reach, such as
 * the stand-in glass. Callbacks arrive on the main thread, as with the library.
 */
package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {
    final int connectRetry;
    final int serviceDiscoverRetry;
    final int connectTimeout;
    final int serviceDiscoverTimeout;

    BleConnectOptions(a_2 builder) {
        connectRetry = builder.connectRetry;
        serviceDiscoverRetry = builder.serviceDiscoverRetry;
        connectTimeout = builder.connectTimeout;
        serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** Builder */
    public static class a_2 {
        int connectRetry;
        int serviceDiscoverRetry;
        int connectTimeout = 30000;
        int serviceDiscoverTimeout = 30000;

        /** setConnectRetry */
        public a_2 a(int retry) {
            connectRetry = retry;
            return this;
        }

        /** setServiceDiscoverRetry */
        public a_2 b(int retry) {
            serviceDiscoverRetry = retry;
            return this;
        }

        /** setConnectTimeout */
        public a_2 c(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        /** setServiceDiscoverTimeout */
        public a_2 d(int timeout) {
            serviceDiscoverTimeout = timeout;
            return this;
        }

        /** build */
        public BleConnectOptions a() {
            return new BleConnectOptions(this);
        }
    }
}
